package standin;

import com.google.gson.JsonObject;

/**
 * Stand-in of the history service for a logged-in user: recording a searched word
 * (user/noninsearchrecord/insertorupdate, one record per word) and an opened entry
 * (user/noninbrowserecord/insertorupdate, one record per itemid; a revisit replaces the old one
 * with a new time), listing either newest first (getlist, 1-based page of rows), deleting one by
 * its id (deletebyid/{id}) and all of them (delete). Kept in Store.records("queryHistory") and
 * records("browseHistory").
 */
class HistoryApi {

    private final Store store;

    HistoryApi(StandInServer server, Store store) {
        this.store = store;
        server.onApp("user/noninsearchrecord/insertorupdate", this::insertQuery);
        server.onApp("user/noninbrowserecord/insertorupdate", this::insertBrowse);
        for (String[] area : new String[][]{{"noninsearchrecord", "queryHistory"}, {"noninbrowserecord", "browseHistory"}}) {
            String kind = area[1];
            server.onApp("user/" + area[0] + "/getlist", call -> list(call, kind));
            server.onApp("user/" + area[0] + "/deletebyid/*", call -> delete(call, kind));
            server.onApp("user/" + area[0] + "/delete", call -> deleteAll(call, kind));
        }
    }

    private StandInServer.Reply list(StandInServer.Call call, String kind) {
        String user = store.userOf(call.header("usertoken"));
        if (user == null) {
            return StandInServer.Reply.fail("请先登录");
        }
        return StandInServer.Reply.ok("data", Store.Records.page(store.records(kind).of(user),
                number(call.text("page"), 1), number(call.text("rows"), 10)));
    }

    private StandInServer.Reply delete(StandInServer.Call call, String kind) {
        String user = store.userOf(call.header("usertoken"));
        if (user == null) {
            return StandInServer.Reply.fail("请先登录");
        }
        if (!store.records(kind).delete(user, number(call.rest, -1))) {
            return StandInServer.Reply.fail("没有这条记录");
        }
        return StandInServer.Reply.ok();
    }

    private StandInServer.Reply deleteAll(StandInServer.Call call, String kind) {
        String user = store.userOf(call.header("usertoken"));
        if (user == null) {
            return StandInServer.Reply.fail("请先登录");
        }
        store.records(kind).deleteAll(user);
        return StandInServer.Reply.ok();
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private StandInServer.Reply insertQuery(StandInServer.Call call) {
        String user = store.userOf(call.header("usertoken"));
        if (user == null) {
            return StandInServer.Reply.fail("请先登录");
        }
        JsonObject row = new JsonObject();
        row.addProperty("word", call.text("word"));
        store.records("queryHistory").insertOrUpdate(user, row, "word");
        return StandInServer.Reply.ok();
    }

    private StandInServer.Reply insertBrowse(StandInServer.Call call) {
        String user = store.userOf(call.header("usertoken"));
        if (user == null) {
            return StandInServer.Reply.fail("请先登录");
        }
        JsonObject row = new JsonObject();
        for (String field : new String[]{"head", "language", "snapshotdigest", "itemid", "interprelang", "isneedauthen"}) {
            row.addProperty(field, call.text(field));
        }
        store.records("browseHistory").insertOrUpdate(user, row, "itemid");
        return StandInServer.Reply.ok();
    }
}
