package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in of the OData dictionary service: GET http://odata.example/odata/api/db/{tables} with
 * $select, $filter, $orderby, $skip and $top, answered from data/odata/{TABLE}.json (an array of
 * rows, each a column -> text object). The filter is evaluated over the rows (see Filter), then
 * sorted and paged; Count is the number of matches before paging.
 */
class ODataApi {

    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();

    ODataApi(StandInServer server) {
        server.on(new String[]{"odata.example"}, "/odata/api/db/*", this::query);
    }

    private synchronized List<Map<String, String>> table(String name) {
        if (!tables.containsKey(name)) {
            if (Store.class.getResource("data/odata/" + name + ".json") == null) {
                return null;
            }
            List<Map<String, String>> rows = new ArrayList<>();
            for (JsonElement e : Store.load("odata/" + name + ".json").getAsJsonArray()) {
                Map<String, String> row = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> cell : e.getAsJsonObject().entrySet()) {
                    row.put(cell.getKey(), cell.getValue().getAsString());
                }
                rows.add(row);
            }
            tables.put(name, rows);
        }
        return tables.get(name);
    }

    private StandInServer.Reply query(StandInServer.Call call) {
        long started = System.currentTimeMillis();
        int skip = number(call.query.get("$skip"), 0);
        int top = number(call.query.get("$top"), 20);
        List<String[]> matches = new ArrayList<>();
        try {
            Filter filter = Filter.parse(call.query.getOrDefault("$filter", ""));
            for (String name : call.rest.split(",")) {
                List<Map<String, String>> rows = table(name.trim());
                if (rows == null) {
                    return answer(1, "no such table: " + name, 0, skip, new JsonArray(), started);
                }
                for (int i = 0; i < rows.size(); i++) {
                    if (filter.matches(rows.get(i))) {
                        matches.add(new String[]{name.trim(), String.valueOf(i)});
                    }
                }
            }
        } catch (IllegalArgumentException badFilter) {
            return answer(2, badFilter.getMessage(), 0, skip, new JsonArray(), started);
        }
        List<Map<String, String>> found = new ArrayList<>();
        for (String[] m : matches) {
            Map<String, String> row = new LinkedHashMap<>(table(m[0]).get(Integer.parseInt(m[1])));
            row.put("\u0000table", m[0]);
            row.put("\u0000index", m[1]);
            found.add(row);
        }
        Filter.sort(found, call.query.getOrDefault("$orderby", ""));
        Set<String> columns = new LinkedHashSet<>();
        for (String column : call.query.getOrDefault("$select", "").split(",")) {
            if (!column.trim().isEmpty()) {
                columns.add(column.trim());
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = skip; i < found.size() && i < skip + top; i++) {
            Map<String, String> row = found.get(i);
            JsonObject r = new JsonObject();
            r.addProperty("Id", idOf(row));
            r.addProperty("Type", row.get("\u0000table"));
            JsonArray cells = new JsonArray();
            for (String column : columns) {
                JsonObject cell = new JsonObject();
                cell.addProperty("Name", column);
                cell.addProperty("Value", row.getOrDefault(column, ""));
                cells.add(cell);
            }
            r.add("Cells", cells);
            rows.add(r);
        }
        return answer(0, "", found.size(), skip, rows, started);
    }

    /** The row's ID, else its CODE, else table and position. */
    private static String idOf(Map<String, String> row) {
        for (String key : new String[]{"ID", "Id", "CODE"}) {
            if (row.containsKey(key) && !row.get(key).isEmpty()) {
                return row.get(key);
            }
        }
        return row.get("\u0000table") + "-" + row.get("\u0000index");
    }

    private static StandInServer.Reply answer(int error, String message, int count, int start, JsonArray rows,
                                              long started) {
        JsonObject o = new JsonObject();
        o.addProperty("Count", count);
        o.addProperty("Start", start);
        o.addProperty("ProcessingTime", (int) (System.currentTimeMillis() - started));
        o.addProperty("ErrorCode", error);
        o.addProperty("ErrorMessage", message);
        o.addProperty("Description", "");
        o.add("Info", new JsonArray());
        o.add("Rows", rows);
        return StandInServer.Reply.json(o);
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
