package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in of the subject-area customisation (user/profession) for a logged-in user: the user's
 * areas in their order (get: count and data), one more area (add: code, name, orders) and the
 * whole list at once (complete: a JSON array of {code,name,orders} that replaces it). Kept in
 * Store.records("professions"), one per code.
 */
class ProfessionApi {

    private final Store store;

    ProfessionApi(StandInServer server, Store store) {
        this.store = store;
        server.onApp("user/profession/get", this::get);
        server.onApp("user/profession/add", this::add);
        server.onApp("user/profession/complete", this::complete);
    }

    private StandInServer.Reply get(StandInServer.Call call) {
        String user = store.userOf(call.header("usertoken"));
        if (user == null) {
            return StandInServer.Reply.fail("请先登录");
        }
        List<JsonObject> mine = new ArrayList<>(store.records("professions").of(user));
        mine.sort(Comparator.comparingInt(row -> row.get("orders").getAsInt()));
        JsonArray data = new JsonArray();
        mine.forEach(data::add);
        return StandInServer.Reply.ok("count", mine.size(), "data", data);
    }

    private StandInServer.Reply add(StandInServer.Call call) {
        String user = store.userOf(call.header("usertoken"));
        if (user == null) {
            return StandInServer.Reply.fail("请先登录");
        }
        store.records("professions").insertOrUpdate(user, area(call.text("code"), call.text("name"), call.text("orders")), "code");
        return StandInServer.Reply.ok();
    }

    private StandInServer.Reply complete(StandInServer.Call call) {
        String user = store.userOf(call.header("usertoken"));
        if (user == null) {
            return StandInServer.Reply.fail("请先登录");
        }
        if (call.json == null || !call.json.isJsonArray()) {
            return StandInServer.Reply.fail("参数错误");
        }
        store.records("professions").deleteAll(user);
        for (JsonElement e : call.json.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            store.records("professions").insertOrUpdate(user, area(o.get("code").getAsString(), o.get("name").getAsString(),
                    o.get("orders").getAsString()), "code");
        }
        return StandInServer.Reply.ok();
    }

    private static JsonObject area(String code, String name, String orders) {
        JsonObject row = new JsonObject();
        row.addProperty("code", code);
        row.addProperty("name", name);
        int order;
        try {
            order = Integer.parseInt(orders.trim());
        } catch (NumberFormatException e) {
            order = 0;
        }
        row.addProperty("orders", order);
        return row;
    }
}
