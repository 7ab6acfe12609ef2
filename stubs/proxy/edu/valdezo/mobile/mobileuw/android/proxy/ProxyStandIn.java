// A stand-in for the MobileProxy REST service that the app reads through ProxyServerRESTClient.
// A small HTTP server on 127.0.0.1 that answers every path the app reads from the JSON files
// in stubs/proxy/data. Keys starting with "_" in those files are the stand-in's own and never sent.
// Errors are [{"error":"..."}] with status 200, as the app reads them; repeated slashes count as one.
package edu.valdezo.mobile.mobileuw.android.proxy;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the seven JSON data sets once when built, then answers each request on a daemon thread
 * pool by splitting the request target into decoded non-empty segments, keying on the first two,
 * and passing them to answer, which picks the data set and helper for that path. Weblink paths
 * take a separate route: a known link redirects to a pages/ path, which returns a small HTML page
 * built from the link's title, url, phone and email. Bus answers are not stored but worked out
 * from the current time in America/Chicago: visits derives stop times from each route's headway
 * and stop offsets, and vehicles places buses by interpolating between stops. Event dates are
 * likewise shifted so that each event's "_day" counts from today, so the same files give current
 * dates on any day. A path that no case matches gets status 404 with an error array naming the
 * path.
 */
public class ProxyStandIn {

    private static final ZoneId ZONE = ZoneId.of("America/Chicago");
    private static final DateTimeFormatter SERVER_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss z", Locale.US);
    private static final DateTimeFormatter STOP_TIME = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
    private static final double EARTH_RADIUS_MILES = 3958.8;

    private final HttpServer server;
    private final ExecutorService pool;
    private final JSONArray people;
    private final JSONObject map, transit, events, news, video, weblinks;

    private ProxyStandIn(int port) throws IOException, JSONException {
        Path data = Path.of("stubs/proxy/data");
        people = new JSONArray(Files.readString(data.resolve("people.json")));
        map = new JSONObject(Files.readString(data.resolve("map.json")));
        transit = new JSONObject(Files.readString(data.resolve("transit.json")));
        events = new JSONObject(Files.readString(data.resolve("events.json")));
        news = new JSONObject(Files.readString(data.resolve("news.json")));
        video = new JSONObject(Files.readString(data.resolve("video.json")));
        weblinks = new JSONObject(Files.readString(data.resolve("weblinks.json")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "proxy-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes a free port. */
    public static ProxyStandIn start(int port) throws IOException {
        try {
            ProxyStandIn proxy = new ProxyStandIn(port);
            proxy.server.start();
            return proxy;
        } catch (JSONException e) {
            throw new IOException("Bad data file in stubs/proxy/data: " + e.getMessage(), e);
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Runs the stand-in on its own: the one argument is the port (8080 when none). */
    public static void main(String[] args) throws Exception {
        ProxyStandIn proxy = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Proxy stand-in at " + proxy.getBaseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // The request target as sent: a path that begins with "//" is no authority here.
            String target = ex.getRequestURI().toString();
            String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : null;
            List<String> p = new ArrayList<>();
            for (String s : target.replaceFirst("\\?.*", "").split("/")) {
                if (!s.isEmpty()) {
                    p.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
                }
            }
            String key = p.size() >= 2 ? p.get(0) + "/" + p.get(1) : "";
            if (key.equals("sharedservices/weblink") && p.size() == 3 && weblinks.has(p.get(2))) {
                ex.getResponseHeaders().set("Location", getBaseUrl() + "pages/" + p.get(2));
                send(ex, 302, "text/html", "");
            } else if (key.startsWith("pages/") && p.size() == 2 && weblinks.has(p.get(1))) {
                send(ex, 200, "text/html; charset=utf-8", page(weblinks.getJSONObject(p.get(1))));
            } else {
                Object answer;
                try {
                    answer = answer(key, p, query);
                } catch (RuntimeException e) {
                    answer = error("Bad request: " + e.getMessage());
                }
                if (answer == null) {
                    send(ex, 404, "application/json", error("No such path: " + ex.getRequestURI()).toString());
                } else {
                    send(ex, 200, "application/json; charset=utf-8", answer.toString());
                }
            }
        } catch (JSONException e) {
            send(ex, 500, "text/plain", "Bad data: " + e.getMessage());
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer to one path (its non-empty segments in p), or null for a path that is not served. */
    private Object answer(String key, List<String> p, String query) throws JSONException {
        String arg = p.size() > 2 ? p.get(2) : null;
        switch (key) {
            case "campusnews/feeds":
                return news.getJSONArray("feeds");
            case "campusnews/feedarticles":
                if (find(news.getJSONArray("feeds"), "campusNewsFeedId", arg) == null) {
                    return error("Unknown news feed: " + arg);
                }
                return select(news.getJSONArray("articles"), "_feed", arg);
            case "peopledirectory/people":
                return searchPeople(arg == null ? "" : arg);
            case "video/playlist":
                return arg != null && video.getJSONObject("playlists").has(arg)
                        ? video.getJSONObject("playlists").getJSONArray(arg) : error("Unknown video channel: " + arg);
            case "video/playlistvideos":
                return playlistVideos(query);
            case "metrotransit/routes":
                return publicList(transit.getJSONArray("routes"));
            case "metrotransit/routestops":
            case "metrotransit/routeshape":
            case "metrotransit/realtimevehicles":
                JSONObject route = find(transit.getJSONArray("routes"), "shortName", arg);
                if (route == null) {
                    return error("Unknown route: " + arg);
                }
                return key.endsWith("routestops") ? routeStops(route)
                        : key.endsWith("routeshape") ? routeShape(route) : vehicles(route, ZonedDateTime.now(ZONE));
            case "metrotransit/stops":
                if (p.size() != 8 || !p.get(2).equals("lat") || !p.get(4).equals("lon") || !p.get(6).equals("rad")) {
                    return null;
                }
                return stopsNear(Double.parseDouble(p.get(3)), Double.parseDouble(p.get(5)), Double.parseDouble(p.get(7)));
            case "metrotransit/stop":
            case "metrotransit/realtimestoptimes":
            case "metrotransit/stoptimes":
                JSONObject stop = find(transit.getJSONArray("stops"), "stopId", arg);
                if (stop == null) {
                    return error("Unknown stop: " + arg);
                }
                if (key.endsWith("/stop")) {
                    return new JSONArray().put(stop);
                }
                if (key.endsWith("realtimestoptimes")) {
                    return realTimeStopTimes(stop, ZonedDateTime.now(ZONE));
                }
                if (p.size() != 5 || !p.get(3).equals("duration")) {
                    return null;
                }
                return stopTimes(stop, ZonedDateTime.now(ZONE), Integer.parseInt(p.get(4)));
            case "campusmap/searchbygeoname":
                return searchBuildings(arg == null ? "" : arg);
            case "campusmap/showmefeedlist":
                return "1".equals(arg) ? map.getJSONArray("showMeFeeds") : error("Unknown feed list: " + arg);
            case "campusmap/searchbykeyword":
                return buildingsByKeyword(arg);
            case "campusmap/dininglocations":
                return map.getJSONArray("dining");
            case "campusmap/parkingavailability":
            case "campusmap/bcycleavailability":
                return availability(key.endsWith("parkingavailability"), arg);
            case "campuseventscalendar/categories":
                return events.getJSONArray("categories");
            case "campuseventscalendar/categoryevents":
                if (find(events.getJSONArray("categories"), "campusEventsCalendarCategoryId", arg) == null) {
                    return error("Unknown category: " + arg);
                }
                return eventsWhere(arg, null);
            case "campuseventscalendar/dateevents":
                LocalDate day = "today".equals(arg) ? LocalDate.now(ZONE)
                        : LocalDate.parse(arg == null ? "" : arg, DateTimeFormatter.BASIC_ISO_DATE);
                return eventsWhere(null, day);
            case "sharedservices/directionsurl":
                if (p.size() != 8 || !p.get(2).equals("start") || !p.get(4).equals("destination") || !p.get(6).equals("maptype")) {
                    return null;
                }
                return directions(p.get(3), p.get(5), p.get(7));
            case "sharedservices/weblink":
                return error("Unknown weblink: " + arg);
            default:
                return null;
        }
    }

    // --- helpers over the data ---

    private static JSONArray error(String message) {
        try {
            return new JSONArray().put(new JSONObject().put("error", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    /** A copy of o without the stand-in's own "_" keys. */
    private static JSONObject pub(JSONObject o) throws JSONException {
        JSONObject out = new JSONObject();
        for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            String k = keys.next();
            if (!k.startsWith("_")) {
                out.put(k, o.get(k));
            }
        }
        return out;
    }

    private static JSONArray publicList(JSONArray array) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject o : list(array)) {
            out.put(pub(o));
        }
        return out;
    }

    /** The first element whose key, as text, equals value. */
    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (JSONObject o : list(array)) {
            if (o.optString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static JSONArray select(JSONArray array, String key, String value) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject o : list(array)) {
            if (o.optString(key).equals(value)) {
                out.put(pub(o));
            }
        }
        return out;
    }

    private static boolean has(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** True when every word of the query is in the text, ignoring case; a blank query matches nothing. */
    private static boolean matches(String text, String query) {
        String[] words = query.trim().toLowerCase(Locale.US).split("\\s+");
        if (words[0].isEmpty()) {
            return false;
        }
        for (String w : words) {
            if (!text.toLowerCase(Locale.US).contains(w)) {
                return false;
            }
        }
        return true;
    }

    // --- people, map ---

    private JSONArray searchPeople(String query) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject o : list(people)) {
            String names = o.getString("fullName") + " " + o.getString("officialName") + " " + o.optString("preferredName");
            if (matches(names, query)) {
                out.put(o);
            }
        }
        return out;
    }

    private JSONArray searchBuildings(String query) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject o : list(map.getJSONArray("buildings"))) {
            if (matches(o.getString("name"), query)) {
                out.put(pub(o));
            }
        }
        return out;
    }

    private JSONArray buildingsByKeyword(String keyword) throws JSONException {
        if (find(map.getJSONArray("showMeFeeds"), "feedKeyword", keyword) == null) {
            return error("Unknown keyword: " + keyword);
        }
        JSONArray out = new JSONArray();
        for (JSONObject o : list(map.getJSONArray("buildings"))) {
            if (has(o.getJSONArray("_keywords"), keyword)) {
                out.put(pub(o));
            }
        }
        return out;
    }

    /** Parking {available} or bikes {bikes_available, docks_available} at a building, or {error}. */
    private JSONObject availability(boolean parking, String buildingNumber) throws JSONException {
        JSONObject b = find(map.getJSONArray("buildings"), "buildingNumber", buildingNumber);
        if (b == null) {
            return new JSONObject().put("error", "Unknown building: " + buildingNumber);
        }
        if (parking && b.has("_parking")) {
            return new JSONObject().put("available", b.getInt("_parking"));
        }
        if (!parking && b.has("_bikes")) {
            return new JSONObject().put("bikes_available", b.getInt("_bikes")).put("docks_available", b.getInt("_docks"));
        }
        return new JSONObject().put("error", (parking ? "No parking" : "No bike station") + " at building " + buildingNumber);
    }

    private static JSONArray directions(String start, String destination, String mapType) {
        String[] from = start.split(",");
        String[] to = destination.split(",");
        if (from.length != 2 || to.length != 2 || !"wdbr".contains(mapType) || mapType.length() != 1) {
            return error("Bad directions request: " + start + " to " + destination + " by " + mapType);
        }
        for (String n : new String[] {from[0], from[1], to[0], to[1]}) {
            Double.parseDouble(n);
        }
        String url = "https://maps.google.com/maps?saddr=" + start + "&daddr=" + destination + "&dirflg=" + mapType;
        try {
            return new JSONArray().put(new JSONObject().put("mapURL", url));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String page(JSONObject link) throws JSONException {
        String title = link.getString("title");
        return "<!DOCTYPE html>\n<html><head><title>" + title + "</title></head><body>\n<h1>" + title + "</h1>\n"
                + "<p><a href=\"" + link.getString("url") + "\">" + title + " website</a></p>\n"
                + "<p><a href=\"tel:" + link.getString("phone") + "\">Call " + link.getString("phone") + "</a></p>\n"
                + "<p><a href=\"mailto:" + link.getString("email") + "\">Email " + link.getString("email") + "</a></p>\n"
                + "</body></html>\n";
    }

    // --- events, video ---

    /** Events in a category, or on a day (America/Chicago), by start; each event's "_day" counts from today. */
    private JSONArray eventsWhere(String categoryId, LocalDate day) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : list(events.getJSONArray("events"))) {
            if (categoryId != null ? has(o.getJSONArray("_categories"), categoryId) : at(o, "_start").toLocalDate().equals(day)) {
                found.add(o);
            }
        }
        found.sort(Comparator.comparingInt((JSONObject o) -> o.optInt("_day")).thenComparing(o -> o.optString("_start")));
        JSONArray out = new JSONArray();
        for (JSONObject o : found) {
            out.put(pub(o).put("startDateInServerFormat", SERVER_DATE.format(at(o, "_start")))
                    .put("endDateInServerFormat", SERVER_DATE.format(at(o, "_end"))));
        }
        return out;
    }

    /** An event's start or end: "_day" days from today, at the "HH:mm" in key. */
    private static ZonedDateTime at(JSONObject event, String key) throws JSONException {
        return LocalDate.now(ZONE).plusDays(event.getInt("_day")).atTime(LocalTime.parse(event.getString(key))).atZone(ZONE);
    }

    private JSONArray playlistVideos(String query) throws JSONException {
        String url = null;
        for (String param : query == null ? new String[0] : query.split("&")) {
            if (param.startsWith("playListURL=")) {
                url = URLDecoder.decode(param.substring("playListURL=".length()), StandardCharsets.UTF_8);
            }
        }
        if (url == null) {
            return error("Missing playListURL");
        }
        for (JSONObject feed : list(video.getJSONObject("playlists").getJSONArray("UWMADISON"))) {
            if (feed.getString("contentURL").equals(url)) {
                return select(video.getJSONArray("videos"), "_playlist", url);
            }
        }
        return error("Unknown playlist: " + url);
    }

    // --- buses ---

    private JSONArray stopsNear(double lat, double lon, double radiusMiles) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : list(transit.getJSONArray("stops"))) {
            double d = miles(lat, lon, Double.parseDouble(s.getString("stopLatitude")), Double.parseDouble(s.getString("stopLongitude")));
            if (d <= radiusMiles) {
                found.add(s);
            }
        }
        found.sort(Comparator.comparingDouble(s -> miles(lat, lon,
                Double.parseDouble(s.optString("stopLatitude")), Double.parseDouble(s.optString("stopLongitude")))));
        return new JSONArray(found);
    }

    /** Great-circle distance in miles (haversine). */
    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(a));
    }

    private JSONArray routeStops(JSONObject route) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray stops = route.getJSONArray("_stops");
        for (int i = 0; i < stops.length(); i++) {
            out.put(find(transit.getJSONArray("stops"), "stopId", stops.getJSONArray(i).getString(0)));
        }
        return out;
    }

    private static JSONArray routeShape(JSONObject route) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject shape : list(route.getJSONArray("_shapes"))) {
            JSONArray points = shape.getJSONArray("points");
            for (int i = 0; i < points.length(); i++) {
                out.put(new JSONObject().put("shape_id", shape.getInt("id")).put("sequence", i + 1)
                        .put("lat", points.getJSONArray(i).getString(0)).put("lon", points.getJSONArray(i).getString(1)));
            }
        }
        return out;
    }

    /** A bus of one trip at one stop. */
    private static class Visit {
        JSONObject route;
        int sequence;
        long trip;
        ZonedDateTime time;
    }

    /**
     * The visits to a stop in [now, now + minutes). Every route runs all day: a trip leaves its first
     * stop every "_headway" minutes from midnight, and reaches each of its "_stops" [stopId, minutes]
     * that many minutes later.
     */
    private List<Visit> visits(JSONObject stop, ZonedDateTime now, int minutes) throws JSONException {
        ZonedDateTime midnight = now.toLocalDate().atStartOfDay(ZONE);
        long nowMinute = Duration.between(midnight, now).toMinutes();
        List<Visit> out = new ArrayList<>();
        for (JSONObject route : list(transit.getJSONArray("routes"))) {
            int headway = route.getInt("_headway");
            JSONArray stops = route.getJSONArray("_stops");
            for (int i = 0; i < stops.length(); i++) {
                if (stops.getJSONArray(i).getInt(0) != stop.getInt("stopId")) {
                    continue;
                }
                int offset = stops.getJSONArray(i).getInt(1);
                for (long k = Math.floorDiv(nowMinute - offset, headway); k * headway + offset < nowMinute + minutes; k++) {
                    long at = k * headway + offset;
                    if (at >= nowMinute) {
                        Visit v = new Visit();
                        v.route = route;
                        v.sequence = i + 1;
                        v.trip = k;
                        v.time = midnight.plusMinutes(at);
                        out.add(v);
                    }
                }
            }
        }
        out.sort(Comparator.comparing(v -> v.time));
        return out;
    }

    private static String vehicleOf(JSONObject route, long trip) throws JSONException {
        JSONArray vehicles = route.getJSONArray("_vehicles");
        return vehicles.getString((int) Math.floorMod(trip, (long) vehicles.length()));
    }

    private JSONArray stopTimes(JSONObject stop, ZonedDateTime now, int minutes) throws JSONException {
        if (minutes <= 0 || minutes > 1440) {
            return error("Duration must be 1 to 1440 minutes: " + minutes);
        }
        JSONArray out = new JSONArray();
        for (Visit v : visits(stop, now, minutes)) {
            DayOfWeek dow = v.time.getDayOfWeek();
            String service = dow == DayOfWeek.SATURDAY ? "SAT" : dow == DayOfWeek.SUNDAY ? "SUN" : "WKD";
            int tableId = v.route.getInt("tableId");
            out.put(new JSONObject()
                    .put("arrivalTime", STOP_TIME.format(v.time))
                    .put("departureTime", STOP_TIME.format(v.time))
                    .put("routeId", v.route.getInt("routeId"))
                    .put("routeURL", v.route.getString("url"))
                    .put("serviceId", service)
                    .put("stopId", stop.getInt("stopId"))
                    .put("stopSequence", v.sequence)
                    .put("shortName", v.route.getString("shortName"))
                    .put("tableId", tableId)
                    .put("tripHeadSign", v.route.getString("_headSign"))
                    .put("tripId", tableId * 1000 + Math.floorMod(v.trip, 1440L / v.route.getInt("_headway"))));
        }
        return out;
    }

    /** Real-time arrivals: the scheduled visits of the next hour, each with the bus that runs its trip. */
    private JSONArray realTimeStopTimes(JSONObject stop, ZonedDateTime now) throws JSONException {
        JSONArray out = new JSONArray();
        for (Visit v : visits(stop, now, 60)) {
            long minutes = Math.max(0, Duration.between(now, v.time).toMinutes());
            out.put(new JSONObject()
                    .put("arrivalTime", STOP_TIME.format(v.time))
                    .put("destination", v.route.getString("_headSign"))
                    .put("human", minutes == 0 ? "Due" : minutes + " min")
                    .put("minutes", String.valueOf(minutes))
                    .put("routeID", v.route.getString("shortName"))
                    .put("vehicleID", vehicleOf(v.route, v.trip)));
        }
        return out;
    }

    /** The buses on a route now: each trip under way, placed on the straight line between its last and next stop. */
    private JSONArray vehicles(JSONObject route, ZonedDateTime now) throws JSONException {
        double nowMinute = Duration.between(now.toLocalDate().atStartOfDay(ZONE), now).getSeconds() / 60.0;
        int headway = route.getInt("_headway");
        JSONArray stops = route.getJSONArray("_stops");
        int length = stops.getJSONArray(stops.length() - 1).getInt(1);
        JSONArray out = new JSONArray();
        for (long k = (long) Math.floor((nowMinute - length) / headway); k * headway <= nowMinute; k++) {
            double elapsed = nowMinute - k * headway;
            if (elapsed < 0 || elapsed >= length) {
                continue;
            }
            int i = 0;
            while (stops.getJSONArray(i + 1).getInt(1) <= elapsed) {
                i++;
            }
            JSONObject from = find(transit.getJSONArray("stops"), "stopId", stops.getJSONArray(i).getString(0));
            JSONObject to = find(transit.getJSONArray("stops"), "stopId", stops.getJSONArray(i + 1).getString(0));
            int t0 = stops.getJSONArray(i).getInt(1);
            double f = (elapsed - t0) / (stops.getJSONArray(i + 1).getInt(1) - t0);
            out.put(new JSONObject()
                    .put("direction", route.getString("_direction"))
                    .put("nextStop", to.getString("stopName"))
                    .put("vehicleID", vehicleOf(route, k))
                    .put("lat", along(from, to, "stopLatitude", f))
                    .put("lon", along(from, to, "stopLongitude", f)));
        }
        return out;
    }

    private static String along(JSONObject from, JSONObject to, String key, double f) throws JSONException {
        double a = Double.parseDouble(from.getString(key));
        double b = Double.parseDouble(to.getString(key));
        return String.format(Locale.US, "%.6f", a + (b - a) * f);
    }
}
