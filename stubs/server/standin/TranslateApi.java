package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in of the translation services: the licence check (transauthority), the per-user
 * translation history and translation bookmarks (translationhistory, translationlabel), and the
 * three translation engines (Google's translate_a/single, Baidu's trans/vip/translate, Youdao's
 * openapi /api). The engines translate word by word from the small bilingual glossary in
 * data/glossary.json (unknown words stay as they are) and answer in each engine's own reply shape.
 *
 * The licence check refuses (pass false) unless the caller (user name, or client id for a guest)
 * holds a licence record of kind "translateLicences" with at least as many characters left as it
 * asks for; no data file holds one, only a test may add it. A pass uses the characters up.
 */
class TranslateApi {

    private static final Pattern WORD = Pattern.compile("[\\p{IsHan}]|[\\p{L}\\p{N}']+|\\s+|.");

    private final Store store;
    /** language (zh, en, ...) -> lower-cased word -> entry */
    private final Map<String, Map<String, JsonObject>> glossary = new HashMap<>();

    TranslateApi(StandInServer server, Store store) {
        this.store = store;
        for (JsonElement e : Store.load("glossary.json").getAsJsonArray()) {
            JsonObject entry = e.getAsJsonObject();
            for (String language : entry.keySet()) {
                glossary.computeIfAbsent(language, k -> new HashMap<>())
                        .put(entry.get(language).getAsString().toLowerCase(), entry);
            }
        }
        server.onApp("transauthority", this::authority);
        server.onApp("translationhistory/insertorupdate", this::saveHistory);
        for (String kind : new String[]{"translationhistory", "translationlabel"}) {
            server.onApp("user/" + kind + "/insertorupdate", call -> save(call, kind));
            server.onApp("user/" + kind + "/getlist", call -> list(call, kind));
            server.onApp("user/" + kind + "/deletebyid/*", call -> deleteById(call, kind));
            server.onApp("user/" + kind + "/delete", call -> delete(call, kind));
        }
        server.on(new String[]{"translate.google.cn"}, "/translate_a/single", this::google);
        server.on(new String[]{"api.fanyi.baidu.com"}, "/api/trans/vip/translate", this::baidu);
        server.on(new String[]{"openapi.youdao.com"}, "/api", this::youdao);
    }

    private String user(StandInServer.Call call) {
        return store.userOf(call.header("usertoken"));
    }

    private StandInServer.Reply authority(StandInServer.Call call) {
        String subject = user(call) != null ? user(call) : call.text("clientid");
        int num = Integer.parseInt(call.text("num").isEmpty() ? "0" : call.text("num"));
        for (JsonObject licence : store.records("translateLicences").of(subject)) {
            int left = licence.get("chars").getAsInt();
            if (left >= num) {
                licence.addProperty("chars", left - num);
                return StandInServer.Reply.ok("pass", true);
            }
        }
        return StandInServer.Reply.ok("pass", false);
    }

    /** A logged-in user's history record, or a guest's usage log entry (client id and text). */
    private StandInServer.Reply saveHistory(StandInServer.Call call) {
        if (user(call) != null) {
            return save(call, "translationhistory");
        }
        if (call.text("clientid").isEmpty()) {
            return StandInServer.Reply.fail("请先登录");
        }
        JsonObject log = new JsonObject();
        log.addProperty("content", call.text("content"));
        store.records("guestTransLog").insertOrUpdate(call.text("clientid"), log);
        return StandInServer.Reply.ok();
    }

    private StandInServer.Reply save(StandInServer.Call call, String kind) {
        String user = user(call);
        if (user == null) {
            return StandInServer.Reply.fail("请先登录");
        }
        JsonObject row = new JsonObject();
        for (String field : new String[]{"type", "sourcelang", "destlang", "modified", "content", "contenthash", "digest"}) {
            row.addProperty(field, call.text(field));
        }
        store.records(kind).insertOrUpdate(user, row, "type", "contenthash");
        return StandInServer.Reply.ok();
    }

    private StandInServer.Reply list(StandInServer.Call call, String kind) {
        String user = user(call);
        if (user == null) {
            return StandInServer.Reply.fail("请先登录");
        }
        String type = call.text("type");
        List<JsonObject> rows = store.records(kind).of(user, "type", type.isEmpty() ? null : type);
        int page = Integer.parseInt(call.text("page").isEmpty() ? "1" : call.text("page"));
        int size = Integer.parseInt(call.text("rows").isEmpty() ? "10" : call.text("rows"));
        return StandInServer.Reply.ok("data", Store.Records.page(rows, page, size));
    }

    private StandInServer.Reply deleteById(StandInServer.Call call, String kind) {
        String user = user(call);
        if (user == null) {
            return StandInServer.Reply.fail("请先登录");
        }
        if (!call.rest.matches("\\d+") || !store.records(kind).delete(user, Long.parseLong(call.rest))) {
            return StandInServer.Reply.fail("记录不存在");
        }
        return StandInServer.Reply.ok();
    }

    private StandInServer.Reply delete(StandInServer.Call call, String kind) {
        String user = user(call);
        if (user == null) {
            return StandInServer.Reply.fail("请先登录");
        }
        String type = call.text("type");
        return StandInServer.Reply.ok("count", store.records(kind).deleteAll(user, "type", type.isEmpty() ? null : type));
    }

    /** [[[dst, src, null, null, 1] per sentence], null, source code] */
    private StandInServer.Reply google(StandInServer.Call call) {
        String q = call.text("q");
        String from = "auto".equals(call.text("sl")) ? detect(q) : call.text("sl");
        String to = target(from, call.text("tl"));
        JsonArray sentences = new JsonArray();
        Matcher sentence = Pattern.compile("[^.!?。！？\\n]*[.!?。！？\\n]*").matcher(q);
        while (sentence.find()) {
            if (sentence.group().isEmpty()) {
                continue;
            }
            JsonArray segment = new JsonArray();
            segment.add(translate(sentence.group(), from, to));
            segment.add(sentence.group());
            segment.add(JsonNull.INSTANCE);
            segment.add(JsonNull.INSTANCE);
            segment.add(1);
            sentences.add(segment);
        }
        JsonArray reply = new JsonArray();
        reply.add(sentences);
        reply.add(JsonNull.INSTANCE);
        reply.add(from.equals("zh") ? "zh-CN" : from);
        return StandInServer.Reply.json(reply);
    }

    /** {from, to, trans_result: [{src, dst} per line]}, or {error_code, error_msg}. */
    private StandInServer.Reply baidu(StandInServer.Call call) {
        // The stub reads no appid, salt or sign. The public Baidu translate API needs these and
        // answers with an error code when they are missing or wrong, so that error path never
        // occurs here; only the empty-parameter and auto-target checks below give errors.
        String q = call.text("q");
        if (q.isEmpty() || call.text("from").isEmpty() || call.text("to").isEmpty()) {
            return baiduError("54000", "PARAM_FROM_TO_OR_Q_EMPTY");
        }
        if ("auto".equals(call.text("to"))) {
            return baiduError("58001", "INVALID_TO_PARAM");
        }
        // Baidu's "auto" detects many languages, but here it only ever resolves to zh or en, so
        // any other source text is treated as English.
        String from = "auto".equals(call.text("from")) ? detect(q) : call.text("from");
        JsonArray results = new JsonArray();
        for (String line : q.split("\n")) {
            JsonObject result = new JsonObject();
            result.addProperty("src", line);
            result.addProperty("dst", translate(line, from, call.text("to")));
            results.add(result);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("from", from);
        reply.addProperty("to", call.text("to"));
        reply.add("trans_result", results);
        return StandInServer.Reply.json(reply);
    }

    private static StandInServer.Reply baiduError(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error_code", code);
        reply.addProperty("error_msg", message);
        return StandInServer.Reply.json(reply);
    }

    /** {errorCode, query, translation: [dst], l: "from2to"} */
    private StandInServer.Reply youdao(StandInServer.Call call) {
        // The stub reads no appKey, salt or sign, which Youdao's openapi requires and refuses with
        // an error code when they are missing or wrong; here the only error is 103 for an empty q.
        String q = call.text("q");
        JsonObject reply = new JsonObject();
        if (q.isEmpty()) {
            reply.addProperty("errorCode", "103");
            return StandInServer.Reply.json(reply);
        }
        String from = "auto".equals(call.text("from")) ? detect(q) : call.text("from");
        String to = target(from, call.text("to"));
        JsonArray translation = new JsonArray();
        translation.add(translate(q, from, to));
        reply.addProperty("errorCode", "0");
        reply.addProperty("query", q);
        reply.add("translation", translation);
        reply.addProperty("l", (from.equals("zh") ? "zh-CHS" : from) + "2" + (to.equals("zh") ? "zh-CHS" : to));
        return StandInServer.Reply.json(reply);
    }

    /** zh when the text has a Chinese character, else en. */
    private static String detect(String text) {
        return text.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) ? "zh" : "en";
    }

    /** The given target, or for auto the other one of zh and en. */
    private static String target(String from, String to) {
        return !"auto".equals(to) ? to : language(from).equals("zh") ? "en" : "zh";
    }

    /** An engine's language code as the glossary's key (zh-CN, zh-CHS -> zh; jp -> ja; ...). */
    private static String language(String code) {
        String c = code.toLowerCase();
        return c.startsWith("zh") ? "zh" : c.equals("jp") ? "ja" : c.equals("kor") ? "ko" : c.equals("fra") ? "fr" : c;
    }

    /** Word by word: Chinese by longest glossary match, other scripts by word; unknown words stay. */
    String translate(String text, String fromCode, String toCode) {
        String from = language(fromCode);
        String to = language(toCode);
        Map<String, JsonObject> words = glossary.getOrDefault(from, new HashMap<>());
        boolean spaced = !to.equals("zh") && !to.equals("ja") && !to.equals("ko");
        StringBuilder out = new StringBuilder();
        boolean lastWord = false;
        int i = 0;
        while (i < text.length()) {
            String token = null;
            if (from.equals("zh")) {
                for (int end = text.length(); end > i && token == null; end--) {
                    token = words.containsKey(text.substring(i, end)) ? text.substring(i, end) : null;
                }
            }
            if (token == null) {
                Matcher m = WORD.matcher(text);
                m.find(i);
                token = m.group();
            }
            i += token.length();
            JsonObject entry = words.get(token.toLowerCase());
            String word = entry != null && entry.has(to) ? entry.get(to).getAsString() : token;
            boolean isWord = Character.isLetterOrDigit(token.codePointAt(0));
            if (token.trim().isEmpty()) {
                if (spaced) {
                    out.append(token);
                }
                lastWord = false;
                continue;
            }
            if (spaced && isWord && lastWord) {
                out.append(' ');
            }
            out.append(word);
            lastWord = isWord;
        }
        return out.toString();
    }
}
