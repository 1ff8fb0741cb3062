package com.sellalia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the app's server, which can't be reached from here: a small working replacement of
 * its /api endpoints on 127.0.0.1, holding its deals, banners, locations, users and reviews from
 * stubs/server-data.json and keeping what it receives in memory. Every answer is gzip-encoded JSON
 * with Content-Type application/json, which the app's RestClient reads.
 * Start: mvn -q compile exec:java -Dexec.mainClass=com.sellalia.server.ApiServer -Dexec.args=PORT
 */
public class ApiServer {
    private static final String[] DEAL_STRINGS = { "title", "description", "short_description", "product_code",
            "desc_inclusions", "desc_exclusions", "photo_url", "price_type", "currency_code", "location_name",
            "details_url", "dest_covered", "flights_included", "advantage", "imp_notes", "itinerary", "package_type" };
    private static final String[] SUMMARY_KEYS = { "listing_id", "title", "product_code", "photo_url", "package_type",
            "deal_inclusions", "price", "location_code", "nights" };

    private final JsonObject data;
    private final Map<String, JsonObject> deals = new HashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final JsonArray received = new JsonArray();
    private int nextOrder = 1001;

    public ApiServer(String dataFile) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("deals")) {
            JsonObject deal = e.getAsJsonObject();
            for (String key : DEAL_STRINGS)
                if (!deal.has(key))
                    deal.addProperty(key, "");
            deals.put(deal.get("listing_id").getAsString(), deal);
        }
        for (JsonElement e : data.getAsJsonArray("users"))
            users.put(e.getAsJsonObject().get("email").getAsString().toLowerCase(), e.getAsJsonObject());
    }

    /** Starts on 127.0.0.1 at the given port (0 for a free one) and returns the port. */
    public int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** What the posting endpoints have received and kept, in order. */
    public synchronized JsonArray received() {
        return received;
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = new ApiServer("stubs/server-data.json");
        int port = api.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Server replacement on http://127.0.0.1:" + port + " (run the app with -Dsellalia.api=http://127.0.0.1:" + port + ")");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring("/api/".length());
        JsonObject body = new JsonObject();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        if (raw.length > 0)
            body = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonElement answer;
        try {
            answer = route(path, body);
        } catch (RuntimeException e) {
            answer = status("error", "Bad request: " + e.getMessage());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(answer.toString().getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        exchange.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = exchange.getResponseBody()) {
            bytes.writeTo(out);
        }
    }

    private JsonElement route(String path, JsonObject body) {
        String[] parts = path.split("/");
        switch (parts[0]) {
            case "deal":
                JsonObject deal = deals.get(parts[1]);
                return deal != null ? deal : status("error", "Deal not found");
            case "listing":
                return listing(parts[1], parts.length > 2 ? parts[2] : null);
            case "search":
                return search(body);
            case "home_banners":
                return result(data.getAsJsonArray("banners"));
            case "locations":
                return locations();
            case "login":
                return login(body);
            case "register":
                return register(body);
            case "reviews":
                return reviews(body);
            case "rate":
                return rate(body);
            case "enquiry":
                return keep(body, "Thank you, our travel expert will contact you shortly.", "name", "mobile_no", "email", "enquiry");
            case "feedback":
                if ("PostSale".equals(text(body, "type")))
                    return keep(body, "Thank you for your feedback.", "name", "mobile_no", "email", "sales_person");
                return keep(body, "Thank you for your feedback.", "name", "mobile_no", "email", "feedback");
            case "app_shared":
                return appShared(body);
            case "order":
                return order(body);
            default:
                return status("error", "Unknown request " + path);
        }
    }

    private JsonObject listing(String type, String code) {
        JsonArray list = new JsonArray();
        for (JsonObject deal : deals.values()) {
            boolean match = "all".equals(type) && code != null
                    ? deal.get("location_code").getAsString().equals(code)
                    : deal.get("package_type").getAsString().equalsIgnoreCase(decode(type));
            if (match)
                list.add(summary(deal));
        }
        return result(list);
    }

    private JsonObject search(JsonObject body) {
        String q = text(body, "q").toLowerCase();
        JsonArray list = new JsonArray();
        for (JsonObject deal : deals.values()) {
            String words = (text(deal, "title") + " " + text(deal, "location_name") + " " + text(deal, "package_type")).toLowerCase();
            int price = deal.get("price").getAsInt(), nights = deal.get("nights").getAsInt();
            if (words.contains(q) && inRange(body.getAsJsonArray("priceFilter"), price, 10000, 50000)
                    && inRange(body.getAsJsonArray("stayFilter"), nights, 1, 6))
                list.add(summary(deal));
        }
        return result(list);
    }

    /**
     * A value is the lower bound of a range as wide as step; the top value means that and above;
     * 0, or nothing checked, means any.
     */
    private static boolean inRange(JsonArray filter, int value, int step, int top) {
        if (filter == null || filter.size() == 0)
            return true;
        for (JsonElement e : filter) {
            int low = e.getAsJsonObject().get("value").getAsInt();
            if (low == 0 || (low >= top ? value >= low : value >= low && value < low + step))
                return true;
        }
        return false;
    }

    private JsonObject locations() {
        JsonObject answer = new JsonObject();
        for (String group : new String[] { "domestic", "international" }) {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray(group)) {
                JsonObject location = e.getAsJsonObject().deepCopy();
                int low = 0;
                for (JsonObject deal : deals.values())
                    if (deal.get("location_code").equals(location.get("location_code")))
                        low = low == 0 ? deal.get("price").getAsInt() : Math.min(low, deal.get("price").getAsInt());
                if (low > 0)
                    location.addProperty("lowPrice", low);
                list.add(location);
            }
            answer.add(group, list);
        }
        return answer;
    }

    private JsonObject login(JsonObject body) {
        JsonObject user = users.get(text(body, "login").toLowerCase());
        if (user == null || !user.has("password") || !user.get("password").getAsString().equals(text(body, "password")))
            return error("Invalid email or password");
        return session(user, null);
    }

    private JsonObject register(JsonObject body) {
        String email = text(body, "email").toLowerCase();
        boolean facebook = "Facebook".equals(text(body, "provider"));
        if (email.isEmpty() || text(body, "name").isEmpty() || (!facebook && text(body, "password").isEmpty()))
            return error("Name, email and password are required");
        JsonObject user = users.get(email);
        if (user != null) {
            // A Facebook user who signed up before is signed in again.
            if (facebook && "Facebook".equals(text(user, "provider")))
                return session(user, null);
            return error("This email address is already registered");
        }
        user = new JsonObject();
        user.addProperty("email", email);
        user.addProperty("name", text(body, "name"));
        user.addProperty("provider", text(body, "provider"));
        if (!facebook)
            user.addProperty("password", text(body, "password"));
        users.put(email, user);
        return session(user, "Welcome! " + data.get("signup_reward").getAsInt() + " reward points have been added to your account.");
    }

    private JsonObject session(JsonObject user, String reward) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.get("email").getAsString());
        JsonObject answer = status("success", null);
        answer.addProperty("auth_token", token);
        answer.addProperty("auth_name", text(user, "name"));
        answer.addProperty("auth_email", text(user, "email"));
        if (reward != null)
            answer.addProperty("reward_message", reward);
        return answer;
    }

    private JsonObject reviews(JsonObject body) {
        String email = sessions.get(text(body, "atoken"));
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("reviews")) {
            JsonObject review = e.getAsJsonObject();
            if (review.get("deal_id").getAsString().equals(text(body, "deal_id"))) {
                JsonObject shown = new JsonObject();
                for (String key : new String[] { "review", "review_by", "date_created", "rating" })
                    shown.add(key, review.get(key));
                shown.addProperty("myrating", review.get("email").getAsString().equals(email));
                list.add(shown);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("reviews", list);
        return answer;
    }

    private JsonObject rate(JsonObject body) {
        String email = sessions.get(text(body, "atoken"));
        if (email == null)
            return status("error", "Please login to rate this deal");
        if (!deals.containsKey(text(body, "deal_id")))
            return status("error", "Deal not found");
        int rating = Math.round(body.get("rating").getAsFloat());
        if (rating < 1 || rating > 5 || text(body, "review").trim().isEmpty())
            return status("error", "A rating of 1 to 5 and a review are required");
        JsonArray reviews = data.getAsJsonArray("reviews");
        for (int i = reviews.size() - 1; i >= 0; i--) {
            JsonObject old = reviews.get(i).getAsJsonObject();
            if (old.get("email").getAsString().equals(email) && old.get("deal_id").getAsString().equals(text(body, "deal_id")))
                reviews.remove(i);
        }
        JsonObject review = new JsonObject();
        review.addProperty("deal_id", text(body, "deal_id"));
        review.addProperty("email", email);
        review.addProperty("review_by", text(users.get(email), "name"));
        review.addProperty("review", text(body, "review"));
        review.addProperty("rating", String.valueOf(rating));
        review.addProperty("date_created", java.time.LocalDate.now().toString());
        reviews.add(review);
        return status("success", "Thank you for rating this deal.");
    }

    private JsonObject appShared(JsonObject body) {
        String email = sessions.get(text(body, "atoken"));
        if (email == null)
            return status("error", "Login to earn credits for sharing the app");
        JsonObject user = users.get(email);
        int credits = (user.has("credits") ? user.get("credits").getAsInt() : 0) + data.get("share_credits").getAsInt();
        user.addProperty("credits", credits);
        received.add(body);
        return status("success", "Thank you for sharing! You now have " + credits + " credits.");
    }

    private JsonObject order(JsonObject body) {
        if (sessions.get(text(body, "atoken")) == null)
            return status("error", "Please login to book");
        if (!deals.containsKey(text(body, "deal_id")))
            return status("error", "Deal not found");
        for (String key : new String[] { "name", "email", "mobile_no", "travel_date" })
            if (text(body, key).isEmpty())
                return status("error", key + " is required");
        if (body.getAsJsonArray("rooms").size() == 0 || body.get("booking_amount").getAsInt() <= 0)
            return status("error", "No rooms booked");
        String orderNum = "SL" + nextOrder++;
        body.addProperty("order_num", orderNum);
        received.add(body);
        JsonObject answer = status("success", "Order placed");
        answer.addProperty("order_num", orderNum);
        return answer;
    }

    /** Keeps a form's post when its fields are there and its token, if any, is known. */
    private JsonObject keep(JsonObject body, String message, String... required) {
        for (String key : required)
            if (text(body, key).trim().isEmpty())
                return status("error", key + " is required");
        if (!text(body, "atoken").isEmpty() && !sessions.containsKey(text(body, "atoken")))
            return status("error", "Your session has expired, please login again");
        received.add(body);
        return status("success", message);
    }

    private static JsonObject summary(JsonObject deal) {
        JsonObject summary = new JsonObject();
        for (String key : SUMMARY_KEYS)
            summary.add(key, deal.get(key));
        return summary;
    }

    private static JsonObject result(JsonArray list) {
        JsonObject answer = new JsonObject();
        answer.add("result", list);
        return answer;
    }

    private static JsonObject status(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        if (message != null)
            answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject error(String error) {
        JsonObject answer = status("error", null);
        answer.addProperty("error", error);
        return answer;
    }

    private static String text(JsonObject obj, String key) {
        return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsString() : "";
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (IOException e) {
            return value;
        }
    }
}
