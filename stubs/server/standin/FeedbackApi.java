package standin;

import com.google.gson.JsonObject;

/**
 * Stand-in of the feedback service (user/suggestion/insert): keeps each non-empty suggestion,
 * under the logged-in user or, for a guest, under "".
 */
class FeedbackApi {

    FeedbackApi(StandInServer server, Store store) {
        server.onApp("user/suggestion/insert", call -> {
            String content = call.text("content").trim();
            if (content.isEmpty()) {
                return StandInServer.Reply.fail("请输入内容");
            }
            String user = store.userOf(call.header("usertoken"));
            JsonObject suggestion = new JsonObject();
            suggestion.addProperty("content", content);
            store.records("suggestions").insertOrUpdate(user == null ? "" : user, suggestion);
            return StandInServer.Reply.ok();
        });
    }
}
