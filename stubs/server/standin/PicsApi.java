package standin;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in of the picture hosts of the reference sources: GET /CRFDPIC/{path} on
 * refbook.imgs.example and pics.dicthub.example answers the picture data/pics/{path}, or 404 when
 * there is none.
 */
class PicsApi {

    PicsApi(StandInServer server) {
        server.on(new String[]{"refbook.imgs.example", "pics.dicthub.example"}, "/CRFDPIC/*", this::picture);
    }

    private StandInServer.Reply picture(StandInServer.Call call) throws IOException {
        if (call.rest.contains("..")) {
            return StandInServer.Reply.status(404, "no such picture");
        }
        try (InputStream in = PicsApi.class.getResourceAsStream("data/pics/" + call.rest)) {
            if (in == null) {
                return StandInServer.Reply.status(404, "no such picture: " + call.rest);
            }
            String type = call.rest.endsWith(".png") ? "image/png" : "image/jpeg";
            return StandInServer.Reply.bytes(type, in.readAllBytes());
        }
    }
}
