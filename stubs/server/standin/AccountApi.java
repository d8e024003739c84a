package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in of the account service: log in with user name and password or with a bound
 * third-party id, log out, register by phone (with an SMS code that is only kept here, see
 * smsCodes) or by user name and e-mail, change the password, bind a third-party id to a new or an
 * existing account, the server time, the institution status of the logged-in user, and the
 * account web pages (forgot password, user agreement) from data/pages.
 */
class AccountApi {

    private final Store store;
    private final Random random = new Random();

    AccountApi(StandInServer server, Store store) {
        this.store = store;
        server.on(StandInServer.APP_HOSTS, "/crfdmngr/time", call -> StandInServer.Reply.ok("data", Store.now()));
        server.onApp("accountlogin", this::login);
        server.onApp("thirdlogin", this::thirdLogin);
        server.onApp("user/orgstatus", this::orgStatus);
        server.onApp("user/logout", this::logout);
        server.onApp("isusernameexist", call -> StandInServer.Reply.ok("isExist", account(call.text("username")) != null));
        server.onApp("authcode", this::authCode);
        server.onApp("phoneregister", this::phoneRegister);
        server.onApp("register", this::register);
        server.onApp("user/changepassword", this::changePassword);
        server.onApp("thirdautogeneandbind", this::thirdBind);
        server.on(new String[]{"account.example"}, "/findPassword.htm", call -> page("findPassword.htm"));
        server.on(new String[]{"portal.example"}, "/elibregister/RegisterStruction.htm",
                call -> page("RegisterStruction.htm"));
    }

    /** The user of the call's usertoken, or null. */
    String user(StandInServer.Call call) {
        return store.userOf(call.header("usertoken"));
    }

    /** The account whose user name or phone number is name, or null. */
    private JsonObject account(String name) {
        if (store.accounts.containsKey(name)) {
            return store.accounts.get(name);
        }
        for (JsonObject account : store.accounts.values()) {
            if (!name.isEmpty() && name.equals(account.get("phone").getAsString())) {
                return account;
            }
        }
        return null;
    }

    private static boolean passwordOk(JsonObject account, String password) {
        return account != null && account.get("password").getAsString().equals(password);
    }

    private StandInServer.Reply login(StandInServer.Call call) {
        JsonObject account = store.accounts.get(call.text("username"));
        if (!passwordOk(account, call.text("password"))) {
            return StandInServer.Reply.fail("用户名或密码错误");
        }
        return loggedIn(account);
    }

    private StandInServer.Reply loggedIn(JsonObject account) {
        String username = account.get("username").getAsString();
        return StandInServer.Reply.ok("usertoken", store.issueToken(username), "username", username,
                "headurl", account.get("headurl").getAsString());
    }

    private StandInServer.Reply logout(StandInServer.Call call) {
        if (user(call) == null) {
            return StandInServer.Reply.fail("请先登录");
        }
        store.dropToken(call.header("usertoken"));
        return StandInServer.Reply.ok();
    }

    /** Issues a 6-digit code for the phone number; read it from Store.smsCodes (also printed). */
    private StandInServer.Reply authCode(StandInServer.Call call) {
        String phone = call.text("phonenum");
        if (!phone.matches("\\d{11}")) {
            return StandInServer.Reply.fail("手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (store) {
            store.smsCodes.put(phone, code);
        }
        System.out.println("[stand-in] SMS code for " + phone + ": " + code);
        return StandInServer.Reply.ok();
    }

    private StandInServer.Reply phoneRegister(StandInServer.Call call) {
        String phone = call.text("phonenum");
        synchronized (store) {
            if (call.text("code").isEmpty() || !call.text("code").equals(store.smsCodes.get(phone))) {
                return StandInServer.Reply.fail("验证码错误");
            }
            if (account(phone) != null) {
                return StandInServer.Reply.fail("该手机号已注册");
            }
            store.smsCodes.remove(phone);
            store.addAccount(phone, call.text("password"), "", phone);
        }
        return StandInServer.Reply.ok();
    }

    private StandInServer.Reply register(StandInServer.Call call) {
        String username = call.text("username");
        if (username.isEmpty() || call.text("password").isEmpty()) {
            return StandInServer.Reply.fail("用户名或密码为空");
        }
        synchronized (store) {
            if (account(username) != null) {
                return StandInServer.Reply.fail("用户名已存在");
            }
            store.addAccount(username, call.text("password"), call.text("email"), "");
        }
        return StandInServer.Reply.ok();
    }

    /** Changes the logged-in user's password and ends all of that user's logins. */
    private StandInServer.Reply changePassword(StandInServer.Call call) {
        String user = user(call);
        if (user == null) {
            return StandInServer.Reply.fail("请先登录");
        }
        JsonObject account = store.accounts.get(user);
        if (!user.equals(call.text("username")) || !passwordOk(account, call.text("password"))) {
            return StandInServer.Reply.fail("原密码错误");
        }
        if (call.text("newPassword").isEmpty()) {
            return StandInServer.Reply.fail("新密码为空");
        }
        account.addProperty("password", call.text("newPassword"));
        store.dropTokensOf(user);
        return StandInServer.Reply.ok();
    }

    /** The account the third-party id is bound to, or null. */
    private JsonObject boundAccount(String thirdname, String thirduserid) {
        for (JsonObject account : store.accounts.values()) {
            for (JsonElement binding : account.getAsJsonArray("thirdBindings")) {
                JsonObject b = binding.getAsJsonObject();
                if (b.get("thirdname").getAsString().equals(thirdname)
                        && b.get("thirduserid").getAsString().equals(thirduserid)) {
                    return account;
                }
            }
        }
        return null;
    }

    private static void bind(JsonObject account, String thirdname, String thirduserid) {
        JsonObject binding = new JsonObject();
        binding.addProperty("thirdname", thirdname);
        binding.addProperty("thirduserid", thirduserid);
        account.getAsJsonArray("thirdBindings").add(binding);
    }

    private StandInServer.Reply thirdLogin(StandInServer.Call call) {
        JsonObject account = boundAccount(call.text("thirdname"), call.text("thirduserid"));
        if (account != null) {
            return loggedIn(account);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", false);
        reply.addProperty("isExist", false);
        reply.addProperty("message", "该账号尚未绑定");
        return StandInServer.Reply.json(reply);
    }

    /**
     * Without a user name: makes an account for the third-party id (unless it is bound already),
     * binds it and logs in. With user name and password: binds the id to that account.
     */
    private StandInServer.Reply thirdBind(StandInServer.Call call) {
        String thirdname = call.text("thirdname");
        String thirduserid = call.text("thirduserid");
        if (thirdname.isEmpty() || thirduserid.isEmpty()) {
            return StandInServer.Reply.fail("第三方帐号信息不全");
        }
        synchronized (store) {
            JsonObject bound = boundAccount(thirdname, thirduserid);
            if (call.param("username") == null) {
                if (bound == null) {
                    int n = store.accounts.size();
                    while (store.accounts.containsKey(thirdname + "_" + n)) {
                        n++;
                    }
                    bound = store.addAccount(thirdname + "_" + n, UUID.randomUUID().toString(), "", "");
                    bind(bound, thirdname, thirduserid);
                }
                return loggedIn(bound);
            }
            JsonObject account = store.accounts.get(call.text("username"));
            if (!passwordOk(account, call.text("password"))) {
                return StandInServer.Reply.fail("用户名或密码错误");
            }
            if (bound != null && bound != account) {
                return StandInServer.Reply.fail("该第三方帐号已绑定其他帐号");
            }
            if (bound == null) {
                bind(account, thirdname, thirduserid);
            }
            return StandInServer.Reply.ok();
        }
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

    private static StandInServer.Reply page(String name) throws IOException {
        try (InputStream in = AccountApi.class.getResourceAsStream("data/pages/" + name)) {
            return StandInServer.Reply.text("text/html; charset=utf-8",
                    new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
