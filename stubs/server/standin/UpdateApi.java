package standin;

import com.google.gson.JsonObject;

import java.io.InputStream;

/**
 * Stand-in of the update host: mobiledict.xml describes the newest release (Store.release, seeded
 * from data/update.json) and its url points at the release's file, served from data/update/.
 */
class UpdateApi {
    static final String HOST = "update.dictionary.example";

    private final Store store;

    UpdateApi(StandInServer server, Store store) {
        this.store = store;
        server.on(new String[]{HOST}, "/mobiledict/mobiledict.xml", call -> xml());
        server.on(new String[]{HOST}, "/mobiledict/*", this::file);
    }

    private StandInServer.Reply xml() {
        JsonObject release;
        synchronized (store) {
            release = store.release.deepCopy();
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update>\n"
                + element("version-name", release.get("versionName").getAsString())
                + element("version-code", release.get("versionCode").getAsString())
                + element("version-force", release.get("force").getAsString())
                + element("info", release.get("info").getAsString())
                + element("url", "http://" + HOST + "/mobiledict/" + release.get("file").getAsString())
                + "</update>\n";
        return StandInServer.Reply.text("text/xml; charset=utf-8", xml);
    }

    private static String element(String name, String text) {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "  <" + name + ">" + escaped + "</" + name + ">\n";
    }

    private StandInServer.Reply file(StandInServer.Call call) throws Exception {
        if (call.rest.contains("/") || call.rest.contains("..")) {
            return StandInServer.Reply.status(404, "no such file: " + call.rest);
        }
        try (InputStream in = UpdateApi.class.getResourceAsStream("data/update/" + call.rest)) {
            if (in == null) {
                return StandInServer.Reply.status(404, "no such file: " + call.rest);
            }
            return StandInServer.Reply.bytes("application/vnd.android.package-archive", in.readAllBytes());
        }
    }
}
