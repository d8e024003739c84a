package standin;

import com.google.gson.JsonObject;

/**
 * Stand-in of the dictionary bookmark service (user/dictionarylabel) for a logged-in user: add an
 * entry (insert; the product division arrives as prodDiv and is listed as prod_div), ask whether
 * an entry is bookmarked (iscollectd), list them newest first (getlist, 1-based page of rows) and
 * delete one by its id (deletebyid/{id}) or all of them (delete). Kept in Store.records("bookmarks"),
 * one per itemid.
 */
class BookmarkApi {

    private final Store store;

    BookmarkApi(StandInServer server, Store store) {
        this.store = store;
        server.onApp("user/dictionarylabel/insert", this::insert);
        server.onApp("user/dictionarylabel/iscollectd", this::isCollected);
        server.onApp("user/dictionarylabel/getlist", this::list);
        server.onApp("user/dictionarylabel/deletebyid/*", this::delete);
        server.onApp("user/dictionarylabel/delete", this::deleteAll);
    }

    private StandInServer.Reply insert(StandInServer.Call call) {
        String user = store.userOf(call.header("usertoken"));
        if (user == null) {
            return StandInServer.Reply.fail("请先登录");
        }
        JsonObject row = new JsonObject();
        for (String field : new String[]{"itemid", "head", "language", "snapshotdigest"}) {
            row.addProperty(field, call.text(field));
        }
        row.addProperty("prod_div", call.text("prodDiv"));
        store.records("bookmarks").insertOrUpdate(user, row, "itemid");
        return StandInServer.Reply.ok();
    }

    private StandInServer.Reply isCollected(StandInServer.Call call) {
        String user = store.userOf(call.header("usertoken"));
        if (user == null) {
            return StandInServer.Reply.fail("请先登录");
        }
        return StandInServer.Reply.ok("iscollectd", !store.records("bookmarks").of(user, "itemid", call.text("itemid")).isEmpty());
    }

    private StandInServer.Reply list(StandInServer.Call call) {
        String user = store.userOf(call.header("usertoken"));
        if (user == null) {
            return StandInServer.Reply.fail("请先登录");
        }
        return StandInServer.Reply.ok("data", Store.Records.page(store.records("bookmarks").of(user),
                number(call.text("page"), 1), number(call.text("rows"), 10)));
    }

    private StandInServer.Reply delete(StandInServer.Call call) {
        String user = store.userOf(call.header("usertoken"));
        if (user == null) {
            return StandInServer.Reply.fail("请先登录");
        }
        if (!store.records("bookmarks").delete(user, number(call.rest, -1))) {
            return StandInServer.Reply.fail("没有这条收藏");
        }
        return StandInServer.Reply.ok();
    }

    private StandInServer.Reply deleteAll(StandInServer.Call call) {
        String user = store.userOf(call.header("usertoken"));
        if (user == null) {
            return StandInServer.Reply.fail("请先登录");
        }
        return StandInServer.Reply.ok("count", store.records("bookmarks").deleteAll(user));
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
