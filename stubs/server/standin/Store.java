package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's state: accounts (seeded from data/accounts.json), login tokens, SMS codes
 * and per-user records, all in memory for the life of the server.
 */
public class Store {

    /** username -> account object as in data/accounts.json */
    public final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    /** usertoken -> username */
    public final Map<String, String> tokens = new LinkedHashMap<>();
    /** phone number -> the last SMS code issued for it (authcode); there is no SMS here */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, Records> records = new LinkedHashMap<>();
    /** The newest release the update host offers (data/update.json). */
    public final JsonObject release = load("update.json").getAsJsonObject();
    /** The institutions a user can bind to (data/institutions.json). */
    public final JsonArray institutions = load("institutions.json").getAsJsonArray();

    Store() {
        for (JsonElement account : load("accounts.json").getAsJsonArray()) {
            JsonObject a = account.getAsJsonObject();
            accounts.put(a.get("username").getAsString(), a);
        }
    }

    /** Reads data/name beside this class. */
    public static JsonElement load(String name) {
        try (InputStream in = Store.class.getResourceAsStream("data/" + name)) {
            if (in == null) {
                throw new IllegalStateException("missing stand-in data file data/" + name);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public synchronized String issueToken(String username) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, username);
        return token;
    }

    /** The user a usertoken belongs to, or null. */
    public synchronized String userOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    public synchronized void dropToken(String token) {
        tokens.remove(token);
    }

    /** Adds a new account with no third-party bindings and returns it. */
    public synchronized JsonObject addAccount(String username, String password, String email, String phone) {
        JsonObject account = new JsonObject();
        account.addProperty("username", username);
        account.addProperty("password", password);
        account.addProperty("email", email);
        account.addProperty("phone", phone);
        account.add("thirdBindings", new JsonArray());
        account.addProperty("headurl", "");
        accounts.put(username, account);
        return account;
    }

    public synchronized void dropTokensOf(String username) {
        tokens.values().removeIf(username::equals);
    }

    /** The record list of the given kind ("bookmarks", "queryHistory", ...). */
    public synchronized Records records(String kind) {
        return records.computeIfAbsent(kind, k -> new Records());
    }

    /**
     * Records of one kind for all users, each with an id, its username and a time; a record whose
     * unique fields match an existing one of the same user replaces it.
     */
    public static final class Records {
        private final List<JsonObject> rows = new ArrayList<>();
        private long nextId = 1;

        public synchronized JsonObject insertOrUpdate(String username, JsonObject row, String... uniqueFields) {
            for (JsonObject old : new ArrayList<>(rows)) {
                if (!old.get("username").getAsString().equals(username)) {
                    continue;
                }
                boolean same = uniqueFields.length > 0;
                for (String field : uniqueFields) {
                    same &= String.valueOf(old.get(field)).equals(String.valueOf(row.get(field)));
                }
                if (same) {
                    rows.remove(old);
                }
            }
            row.addProperty("id", nextId++);
            row.addProperty("username", username);
            row.addProperty("time", now());
            rows.add(row);
            return row;
        }

        /** The user's records matching field=value pairs (null value = any), newest first. */
        public synchronized List<JsonObject> of(String username, String... fieldValues) {
            List<JsonObject> result = new ArrayList<>();
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject row = rows.get(i);
                boolean match = row.get("username").getAsString().equals(username);
                for (int f = 0; f + 1 < fieldValues.length; f += 2) {
                    JsonElement value = row.get(fieldValues[f]);
                    match &= fieldValues[f + 1] == null
                            || (value != null && fieldValues[f + 1].equals(value.getAsString()));
                }
                if (match) {
                    result.add(row);
                }
            }
            return result;
        }

        /** {"total":N,"rows":[...]} for 1-based page of size pageSize. */
        public static JsonObject page(List<JsonObject> all, int page, int pageSize) {
            JsonArray rows = new JsonArray();
            int from = Math.max(0, (page - 1) * pageSize);
            for (int i = from; i < all.size() && i < from + pageSize; i++) {
                rows.add(all.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", all.size());
            data.add("rows", rows);
            return data;
        }

        public synchronized boolean delete(String username, long id) {
            return rows.removeIf(r -> r.get("id").getAsLong() == id && r.get("username").getAsString().equals(username));
        }

        /** Deletes the user's records matching field=value pairs; returns how many. */
        public synchronized int deleteAll(String username, String... fieldValues) {
            List<JsonObject> gone = of(username, fieldValues);
            rows.removeAll(gone);
            return gone.size();
        }
    }
}
