package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in of the account service: log in with user name and password or with a bound
 * third-party id, the server time, and the institution status of the logged-in user.
 */
class AccountApi {

    private final Store store;

    AccountApi(StandInServer server, Store store) {
        this.store = store;
        server.on(StandInServer.APP_HOSTS, "/crfdmngr/time", call -> StandInServer.Reply.ok("data", Store.now()));
        server.onApp("accountlogin", this::login);
        server.onApp("thirdlogin", this::thirdLogin);
        server.onApp("user/orgstatus", this::orgStatus);
    }

    /** The user of the call's usertoken, or null. */
    String user(StandInServer.Call call) {
        return store.userOf(call.header("usertoken"));
    }

    private StandInServer.Reply login(StandInServer.Call call) {
        JsonObject account = store.accounts.get(call.text("username"));
        if (account == null || !account.get("password").getAsString().equals(call.text("password"))) {
            return StandInServer.Reply.fail("用户名或密码错误");
        }
        return loggedIn(account);
    }

    private StandInServer.Reply loggedIn(JsonObject account) {
        String username = account.get("username").getAsString();
        return StandInServer.Reply.ok("usertoken", store.issueToken(username), "username", username,
                "headurl", account.get("headurl").getAsString());
    }

    private StandInServer.Reply thirdLogin(StandInServer.Call call) {
        for (JsonObject account : store.accounts.values()) {
            for (JsonElement binding : account.getAsJsonArray("thirdBindings")) {
                JsonObject b = binding.getAsJsonObject();
                if (b.get("thirdname").getAsString().equals(call.text("thirdname"))
                        && b.get("thirduserid").getAsString().equals(call.text("thirduserid"))) {
                    return loggedIn(account);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", false);
        reply.addProperty("isExist", false);
        reply.addProperty("message", "该账号尚未绑定");
        return StandInServer.Reply.json(reply);
    }

    private StandInServer.Reply orgStatus(StandInServer.Call call) {
        String user = user(call);
        if (user == null) {
            return StandInServer.Reply.fail("请先登录");
        }
        List<JsonObject> bindings = store.records("orgBindings").of(user);
        if (bindings.isEmpty()) {
            return StandInServer.Reply.fail("未关联机构");
        }
        JsonObject binding = bindings.get(0);
        return StandInServer.Reply.ok("orgname", binding.get("orgname").getAsString(),
                "unitname", binding.get("unitname").getAsString(),
                "time", binding.get("time").getAsString(), "days", binding.get("days").getAsInt());
    }
}
