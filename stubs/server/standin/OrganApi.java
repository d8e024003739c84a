package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in of institution binding (user/bindorg): the logged-in user binds to one of the seeded
 * institutions (Store.institutions, from data/institutions.json) by its account and password, by
 * the position sent (within the institution's radius) or, with an empty body, by the caller's IP
 * address (within one of its ranges). The binding is what user/orgstatus (AccountApi) reports.
 * Failures carry an errorcode that the app's tips.json explains.
 */
class OrganApi {

    private final Store store;

    OrganApi(StandInServer server, Store store) {
        this.store = store;
        server.onApp("user/bindorg", this::bind);
    }

    private StandInServer.Reply bind(StandInServer.Call call) {
        String user = store.userOf(call.header("usertoken"));
        if (user == null) {
            return StandInServer.Reply.fail("请先登录");
        }
        JsonObject org;
        String code;
        String message;
        if (!call.text("orgname").isEmpty()) {
            org = find(call.text("orgname"), call.text("orgpwd"));
            code = "2001";
            message = "机构帐号或密码错误";
        } else if (!call.text("latitude").isEmpty() || !call.text("longitude").isEmpty()) {
            org = near(call.text("latitude"), call.text("longitude"));
            code = "2002";
            message = "所在位置没有可关联的机构";
        } else {
            org = byIp(call.remote);
            code = "2003";
            message = "所在IP没有可关联的机构";
        }
        if (org == null) {
            JsonObject reply = new JsonObject();
            reply.addProperty("result", false);
            reply.addProperty("errorcode", code);
            reply.addProperty("message", message);
            return StandInServer.Reply.json(reply);
        }
        JsonObject binding = new JsonObject();
        binding.addProperty("orgname", org.get("orgname").getAsString());
        binding.addProperty("unitname", org.get("unitname").getAsString());
        binding.addProperty("days", org.get("days").getAsInt());
        Store.Records bindings = store.records("orgBindings");
        synchronized (bindings) {
            bindings.deleteAll(user);
            bindings.insertOrUpdate(user, binding);
        }
        return StandInServer.Reply.ok("unitname", org.get("unitname").getAsString());
    }

    private JsonObject find(String orgname, String orgpwd) {
        for (JsonElement e : store.institutions) {
            JsonObject org = e.getAsJsonObject();
            if (org.get("orgname").getAsString().equals(orgname) && org.get("orgpwd").getAsString().equals(orgpwd)) {
                return org;
            }
        }
        return null;
    }

    /** The institution whose circle holds the position, or null (also for an unreadable one). */
    private JsonObject near(String latitude, String longitude) {
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(latitude);
            lon = Double.parseDouble(longitude);
        } catch (NumberFormatException e) {
            return null;
        }
        for (JsonElement e : store.institutions) {
            JsonObject org = e.getAsJsonObject();
            if (distanceKm(lat, lon, org.get("latitude").getAsDouble(), org.get("longitude").getAsDouble())
                    <= org.get("radiusKm").getAsDouble()) {
                return org;
            }
        }
        return null;
    }

    /** Great-circle distance on a sphere of the earth's mean radius. */
    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The institution with an IPv4 range (a.b.c.d/bits) holding the address, or null. */
    private JsonObject byIp(String address) {
        long ip = ipv4(address);
        for (JsonElement e : store.institutions) {
            JsonObject org = e.getAsJsonObject();
            for (JsonElement range : org.getAsJsonArray("ips")) {
                String[] parts = range.getAsString().split("/");
                long mask = (0xFFFFFFFFL << (32 - Integer.parseInt(parts[1]))) & 0xFFFFFFFFL;
                if (ip >= 0 && (ip & mask) == (ipv4(parts[0]) & mask)) {
                    return org;
                }
            }
        }
        return null;
    }

    private static long ipv4(String address) {
        String[] octets = address.split("\\.");
        if (octets.length != 4) {
            return -1;
        }
        long ip = 0;
        for (String octet : octets) {
            ip = ip << 8 | Integer.parseInt(octet);
        }
        return ip;
    }
}
