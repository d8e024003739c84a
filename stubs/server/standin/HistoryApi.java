package standin;

import com.google.gson.JsonObject;

/**
 * Stand-in of the history service for a logged-in user: recording a searched word
 * (user/noninsearchrecord/insertorupdate, one record per word) and an opened entry
 * (user/noninbrowserecord/insertorupdate, one record per itemid; a revisit replaces the old one
 * with a new time). Kept in Store.records("queryHistory") and records("browseHistory").
 */
class HistoryApi {

    private final Store store;

    HistoryApi(StandInServer server, Store store) {
        this.store = store;
        server.onApp("user/noninsearchrecord/insertorupdate", this::insertQuery);
        server.onApp("user/noninbrowserecord/insertorupdate", this::insertBrowse);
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
