/*
 * Stands in for the app's remote server, which cannot be had here: every endpoint the app calls,
 * served on 127.0.0.1 with its own state in memory, answering from what each request sends.
 * Films and plans come from server-data.json; "{base}" in its links becomes this server's address.
 * Plain JDK + Gson, so it also runs outside Robolectric. Tests reach it through LocalServer.
 */
package com.app.filmywood.testsupport;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class FilmServer implements HttpHandler {

    /** The System property that holds the running server's base address, shared by every class loader. */
    static final String PROPERTY = "filmywood.server.base";
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /** The key string the app decrypts film links with (Constant.SECRET_KEY, never set: ""). */
    private static final String SECRET_KEY = "";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String base;
    private final JsonObject data;
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();  // id -> fields
    private final List<Map<String, String>> bookings = new ArrayList<>();
    private final Map<String, Map<String, String>> plans = new HashMap<>();       // user id -> subscription
    private final Map<String, String> orders = new HashMap<>();                   // order id -> amount
    private final Map<String, List<String>> clicks = new HashMap<>();             // "book:1" -> user ids
    private final Map<String, Map<String, String>> votes = new HashMap<>();       // film id -> user id -> yes/no
    private final Map<String, String> screenshots = new HashMap<>();              // user id -> payment id
    private int lastUser, lastOrder, lastBooking;
    private final List<String> noPrevious = new ArrayList<>();  // test-only: users shown no previous films
    private final List<String> emptyLogin = new ArrayList<>();  // test-only: mobiles whose login answers no user
    private final List<String> withAudio = new ArrayList<>();   // test-only: users sent films on the audio tab
    private String nowRunning = "";  // test-only: the film set_now_running chose ("" = the data's)
    private final List<String> failNext = new ArrayList<>();  // test-only: endpoints whose next call fails

    private FilmServer(String base, JsonObject data) {
        this.base = base;
        this.data = data;
    }

    /** Starts the server once per JVM (any class loader) and returns "http://127.0.0.1:PORT/api/". */
    static String start() {
        synchronized (System.getProperties()) {
            String running = System.getProperty(PROPERTY);
            if (running != null) return running;
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
                JsonObject data;
                try (InputStreamReader in = new InputStreamReader(
                        FilmServer.class.getResourceAsStream("/server-data.json"), StandardCharsets.UTF_8)) {
                    data = JsonParser.parseReader(in).getAsJsonObject();
                }
                server.createContext("/api/", new FilmServer(base, data));
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "local-server");
                    t.setDaemon(true);
                    return t;
                }));
                // started from a daemon thread, so the dispatcher thread it makes is a daemon too
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                System.setProperty(PROPERTY, base);
                return base;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("the local server did not start", e);
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/api/".length());
            if (name.equals("watch")) {
                String v = params(ex).getOrDefault("v", "");
                ex.getResponseHeaders().set("Location", base + "media/" + v + ".mp4");
                send(ex, 302, null, new byte[0]);
            } else if (name.startsWith("media/") && name.endsWith(".mp4")) {
                send(ex, 200, "video/mp4", MP4);
            } else if (name.startsWith("media/") && name.endsWith(".png")) {
                send(ex, 200, "image/png", png(name.substring(6)));
            } else {
                Map<String, String> p = params(ex);
                JsonObject answer;
                synchronized (this) {
                    answer = answer(name, p);
                }
                send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8",
                        (answer == null ? reply("0", "No such endpoint: " + name) : answer)
                                .toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    reply("0", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String name, Map<String, String> p) throws Exception {
        if (failNext.remove(name)) throw new IOException("Server error");  // answered with status 500
        String uid = p.getOrDefault("uid", p.getOrDefault("user_id", ""));
        String movieId = p.getOrDefault("movie_id", "");
        JsonObject film = film(movieId);
        switch (name) {
            case "user_register": return register(p);
            case "user_login": return login(p);
            case "check_is_update_password":
                return user(p.get("mobile")) == null ? reply("0", "This mobile number is not registered")
                        : reply("1", "Verify your mobile number to sign in on this device");
            case "change_password": {
                Map<String, String> u = user(p.get("mobile"));
                if (u == null) return reply("0", "This mobile number is not registered");
                u.put("device_id", p.getOrDefault("device_id", ""));
                return reply("1", "This device is now linked to your number");
            }
            case "user_profile_update": return updateProfile(p);
            case "upload_screenshot": {
                if (!users.containsKey(uid)) return reply("0", "User not found");
                if (p.getOrDefault("screenshot.bytes", "0").equals("0")) return reply("0", "Please attach the screenshot");
                screenshots.put(uid, p.getOrDefault("payment_id", ""));
                return reply("1", "Screenshot received. We will check your payment");
            }
            case "under_review": {
                JsonObject o = reply("1", "Review state");
                o.addProperty("under_review", screenshots.containsKey(uid) ? "1" : "0");
                return o;
            }
            case "now_running": case "previous": case "upcoming": {
                String list = name.equals("now_running") ? "now" : name;
                JsonArray films = new JsonArray();
                for (JsonElement f : data.getAsJsonArray("films")) {
                    boolean chosen = list.equals("now") && !nowRunning.isEmpty() ? str(f, "id").equals(nowRunning) : str(f, "list").equals(list);
                    if (chosen) films.add(filmJson(f.getAsJsonObject(), uid));
                }
                if (list.equals("previous") && noPrevious.contains(uid)) films = new JsonArray();
                JsonObject o = reply("1", films.size() + " films");
                o.addProperty("mobile_no", data.get("support_mobile").getAsString());
                o.add("data", films);
                return o;
            }
            case "set_now_running":  // test-only: movie_id becomes the now-running film ("" = back to the data's)
                nowRunning = movieId;
                return reply("1", "Now running: " + movieId);
            case "test_empty_login":  // test-only: this mobile's login answers success with no data
                emptyLogin.add(p.getOrDefault("mobile", ""));
                return reply("1", "Empty login for " + p.get("mobile"));
            case "test_fail_next":  // test-only: the next call of endpoint `name` fails
                failNext.add(p.getOrDefault("name", ""));
                return reply("1", "The next " + p.get("name") + " fails");
            case "test_no_previous":  // test-only: this user's previous films come back empty
                noPrevious.add(uid);
                return reply("1", "No previous films for " + uid);
            case "test_audio":  // test-only: this user's films come on the audio tab, with a theme tune
                withAudio.add(uid);
                return reply("1", "Audio tab for " + uid);
            case "movie_info": {
                JsonObject o = film == null ? reply("0", "Movie not found") : reply("1", "Movie details");
                o.addProperty("mobile_no", data.get("support_mobile").getAsString());
                if (film != null) o.add("data", filmJson(film, uid));
                return o;
            }
            case "movie_booked": {
                JsonObject o = film == null ? reply("0", "Movie not found") : reply("1", "Bookings of the movie");
                o.addProperty("booked", String.valueOf(bookingsOf(movieId, null)));
                return o;
            }
            case "click_book": case "click_trailer": {
                if (film == null) return reply("0", "Movie not found");
                clicks.computeIfAbsent(name.substring(6) + ":" + movieId, k -> new ArrayList<>()).add(uid);
                return reply("1", "Click recorded");
            }
            case "click_yes": case "click_no": {
                if (!users.containsKey(uid)) return reply("0", "Please sign in to vote");
                if (film == null) return reply("0", "Movie not found");
                Map<String, String> v = votes.computeIfAbsent(movieId, k -> new HashMap<>());
                if (v.containsKey(uid)) return reply("0", "You have already voted");
                v.put(uid, name.substring(6));
                return reply("1", "Thanks for your vote");
            }
            case "get_plans": return planList(uid);
            case "my_plans": {
                JsonObject o = reply("1", "Your plan");
                JsonArray list = new JsonArray();
                if (plans.containsKey(uid)) list.add(myPlan(plans.get(uid)));
                o.add("data", list);
                return o;
            }
            case "get_orderid": {
                String order = String.format("order_%06d%08X", ++lastOrder, RANDOM.nextInt());
                orders.put(order, p.getOrDefault("amount", ""));
                JsonObject o = reply("1", "Order created");
                o.addProperty("order_id", order);
                o.addProperty("amount", orders.get(order));
                return o;
            }
            case "subscribe_plan_razor": return subscribe(uid, p);
            case "booked": return book(uid, movieId, film, p);
            case "my_booking": {
                JsonArray list = new JsonArray();
                for (Map<String, String> b : bookings) {
                    if (!b.get("uid").equals(uid)) continue;
                    JsonObject f = film(b.get("movie_id"));
                    JsonObject o = filmJson(f, uid);
                    o.addProperty("movie", link(f, "movie"));  // the bookings screen reads this link as it is
                    o.addProperty("tot_booking", o.get("tot_booked").getAsString());
                    o.addProperty("movie_id", b.get("movie_id"));
                    for (String k : new String[]{"id", "order_id", "payment_id", "amount", "date"}) o.addProperty(k, b.get(k));
                    list.add(o);
                }
                JsonObject o = reply("1", list.size() + " bookings");
                o.add("data", list);
                return o;
            }
            default: return null;
        }
    }

    // ---- users

    private JsonObject register(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "").trim();
        if (mobile.isEmpty()) return reply("0", "Please enter your mobile number");
        if (user(mobile) != null) return reply("0", "This mobile number is already registered");
        Map<String, String> u = new LinkedHashMap<>();
        u.put("id", String.valueOf(++lastUser));
        for (String k : new String[]{"name", "email", "dob", "ticket_bookd"}) u.put(k, "");
        u.put("mobile", mobile);
        u.put("points", "0");
        for (String k : new String[]{"device_id", "ip", "player_id"}) u.put(k, p.getOrDefault(k, ""));
        users.put(u.get("id"), u);
        return withUser(reply("1", "Registered successfully"), u);
    }

    private JsonObject login(Map<String, String> p) {
        Map<String, String> u = user(p.get("mobile"));
        if (u == null) return reply("0", "This mobile number is not registered");
        if (emptyLogin.contains(u.get("mobile"))) return reply("1", "Logged in successfully");
        if (!u.get("device_id").equals(p.getOrDefault("device_id", ""))) {
            return reply("0", "This number is linked to another device");
        }
        u.put("ip", p.getOrDefault("ip", ""));
        return withUser(reply("1", "Logged in successfully"), u);
    }

    private JsonObject updateProfile(Map<String, String> p) {
        Map<String, String> u = users.get(p.getOrDefault("id", ""));
        if (u == null) return reply("0", "User not found");
        String mobile = p.getOrDefault("mobile", "").trim();
        Map<String, String> owner = user(mobile);
        if (owner != null && owner != u) return reply("0", "This mobile number is already registered");
        if (!mobile.isEmpty()) u.put("mobile", mobile);
        for (String k : new String[]{"name", "email", "ticket_bookd"}) u.put(k, p.getOrDefault(k, "").trim());
        return withUser(reply("1", "Profile updated successfully"), u);
    }

    private Map<String, String> user(String mobile) {
        for (Map<String, String> u : users.values()) {
            if (u.get("mobile").equals(mobile == null ? "" : mobile.trim())) return u;
        }
        return null;
    }

    private static JsonObject withUser(JsonObject o, Map<String, String> u) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "name", "email", "dob", "mobile", "ticket_bookd", "points"}) d.addProperty(k, u.get(k));
        o.add("data", d);
        return o;
    }

    // ---- films

    private JsonObject film(String id) {
        for (JsonElement f : data.getAsJsonArray("films")) {
            if (str(f, "id").equals(id)) return f.getAsJsonObject();
        }
        return null;
    }

    /** A film as the film screens read it; is_booked, click_book and the votes are the sender's. */
    private JsonObject filmJson(JsonObject f, String uid) throws Exception {
        JsonObject o = new JsonObject();
        String id = str(f, "id"), slug = str(f, "slug");
        for (String k : new String[]{"id", "title", "detail", "sinopsis", "time", "movie_type", "price",
                "sell_price", "button_name", "book_title"}) o.addProperty(k, str(f, k));
        LocalDateTime release = LocalDate.now().plusDays(f.get("release_days").getAsInt()).atTime(LocalTime.parse(str(f, "time")));
        o.addProperty("release_on", release.format(DMY));
        o.addProperty("status", release.isAfter(LocalDateTime.now()) ? "0" : "1");
        for (int i = 1; i <= 4; i++) o.addProperty("poster_" + i, base + "media/" + slug + "-" + i + ".png");
        JsonArray shots = new JsonArray();
        for (int i = 1; i <= f.get("shots").getAsInt(); i++) shots.add(base + "media/shot-" + slug + "-" + i + ".png");
        o.add("screen_shot", shots);
        o.addProperty("trailer", link(f, "trailer"));
        o.addProperty("fplex_srt", link(f, "youtube_trailer"));
        o.addProperty("youtube_trailer", link(f, "youtube_trailer"));
        o.addProperty("movie", encrypt(link(f, "movie")));
        o.addProperty("fplex_lng", encrypt(link(f, "youtube_movie")));
        JsonArray episodes = new JsonArray();
        for (JsonElement e : f.getAsJsonArray("episodes")) episodes.add(encrypt(e.getAsString().replace("{base}", base)));
        o.add("movie_links", episodes);
        o.addProperty("multi_episode_movie", episodes.size() > 1 ? 1 : 0);
        o.addProperty("video_play", link(f, "movie").isEmpty() && link(f, "trailer").isEmpty() ? "youtube" : "server");
        o.addProperty("tab", withAudio.contains(uid) ? "0" : "1");  // "0" makes the film page play `audio` at once
        for (String k : new String[]{"audio", "ad_poster"}) o.addProperty(k, "");
        if (withAudio.contains(uid)) o.addProperty("audio", base + "media/" + slug + "-theme.mp3");
        for (String k : new String[]{"round", "count_down"}) o.addProperty(k, "0");
        o.addProperty("show_button", "1");
        o.addProperty("tot_booked", String.valueOf(bookingsOf(id, null)));
        o.addProperty("is_booked", bookingsOf(id, uid) > 0 ? "1" : "0");
        List<String> booksClicks = clicks.getOrDefault("book:" + id, List.of());
        o.addProperty("click_book", booksClicks.contains(uid) ? "1" : "");
        o.addProperty("click_trailer", String.valueOf(clicks.getOrDefault("trailer:" + id, List.of()).size()));
        Map<String, String> v = votes.getOrDefault(id, Map.of());
        long yes = v.values().stream().filter("yes"::equals).count();
        // with a sender, click_yes is "0" until that user votes and "1" after (the app reads any
        // other value as "already voted"), click_no "1" when the vote was No; else the totals
        o.addProperty("click_yes", uid.isEmpty() ? String.valueOf(yes) : v.containsKey(uid) ? "1" : "0");
        o.addProperty("click_no", uid.isEmpty() ? String.valueOf(v.size() - yes) : "no".equals(v.get(uid)) ? "1" : "0");
        o.addProperty("tot_yes", String.valueOf(yes));
        o.addProperty("tot_no", String.valueOf(v.size() - yes));
        return o;
    }

    private String link(JsonObject f, String key) {
        return str(f, key).replace("{base}", base);
    }

    /** As util/CryptLib decrypts: Base64(random IV || AES/CBC/PKCS5Padding) under SHA-256 of the key. */
    private static String encrypt(String plain) throws Exception {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        byte[] key = MessageDigest.getInstance("SHA-256").digest(SECRET_KEY.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] all = new byte[16 + sealed.length];
        System.arraycopy(iv, 0, all, 0, 16);
        System.arraycopy(sealed, 0, all, 16, sealed.length);
        return Base64.getEncoder().encodeToString(all);
    }

    // ---- bookings

    private JsonObject book(String uid, String movieId, JsonObject film, Map<String, String> p) {
        if (!users.containsKey(uid)) return reply("0", "User not found");
        if (film == null) return reply("0", "Movie not found");
        String order = p.getOrDefault("order_id", ""), payment = p.getOrDefault("payment_id", "");
        if (!orders.containsKey(order)) return reply("0", "Unknown order id");
        if (payment.isEmpty()) return reply("0", "Payment id is missing");
        if (!digits(p.get("amount")).equals(digits(str(film, "button_name")))) {
            return reply("0", "The amount paid does not match the price of the film");
        }
        if (bookingsOf(movieId, uid) > 0) return reply("0", "You have already booked this film");
        orders.remove(order);
        Map<String, String> b = new LinkedHashMap<>();
        b.put("id", String.valueOf(++lastBooking));
        b.put("uid", uid);
        b.put("movie_id", movieId);
        b.put("order_id", order);
        b.put("payment_id", payment);
        b.put("amount", digits(p.get("amount")));
        b.put("date", LocalDate.now().toString());
        bookings.add(b);
        JsonObject o = reply("1", "Booking confirmed");
        o.addProperty("booking_id", b.get("id"));
        o.addProperty("tot_booked", String.valueOf(bookingsOf(movieId, null)));
        return o;
    }

    /** Bookings of a film, by one user or (uid null) by all. */
    private int bookingsOf(String movieId, String uid) {
        int n = 0;
        for (Map<String, String> b : bookings) {
            if (b.get("movie_id").equals(movieId) && (uid == null || b.get("uid").equals(uid))) n++;
        }
        return n;
    }

    // ---- plans

    private JsonObject plan(String id) {
        for (JsonElement p : data.getAsJsonArray("plans")) {
            if (str(p, "id").equals(id)) return p.getAsJsonObject();
        }
        return null;
    }

    private JsonObject planList(String uid) {
        Map<String, String> mine = plans.get(uid);
        boolean active = mine != null && myPlan(mine).get("plan_status").getAsString().equals("1");
        JsonArray list = new JsonArray();
        for (JsonElement p : data.getAsJsonArray("plans")) {
            JsonObject o = p.getAsJsonObject().deepCopy();
            o.addProperty("is_plan_purchased", active && mine.get("plan_id").equals(str(p, "id")) ? "1" : "0");
            list.add(o);
        }
        JsonObject o = reply("1", "Plans");
        o.addProperty("is_subscribed_user", active ? "1" : "0");
        o.add("data", list);
        return o;
    }

    private JsonObject subscribe(String uid, Map<String, String> p) {
        JsonObject plan = plan(p.getOrDefault("plan_id", ""));
        if (!users.containsKey(uid)) return reply("0", "User not found");
        if (plan == null) return reply("0", "Plan not found");
        if (p.getOrDefault("payment_id", "").isEmpty()) return reply("0", "Payment id is missing");
        try {
            if (new BigDecimal(p.getOrDefault("payment_value", "")).compareTo(new BigDecimal(str(plan, "discount_price"))) != 0) {
                return reply("0", "The amount paid does not match the plan price");
            }
        } catch (NumberFormatException e) {
            return reply("0", "The amount paid does not match the plan price");
        }
        Map<String, String> s = new HashMap<>();
        for (String k : new String[]{"plan_id", "order_id", "payment_id", "payment_gateway"}) s.put(k, p.getOrDefault(k, ""));
        s.put("start_date", p.getOrDefault("start_date", LocalDate.now().toString()));  // tests back-date a plan
        plans.put(uid, s);
        return reply("1", "Plan subscribed successfully");
    }

    /** The user's plan with its state today: plan_status "1" up to its end date, then "0" and "Expired". */
    private JsonObject myPlan(Map<String, String> s) {
        JsonObject o = plan(s.get("plan_id")).deepCopy();
        o.addProperty("plan_id", s.get("plan_id"));
        LocalDate start = LocalDate.parse(s.get("start_date"));
        LocalDate end = start.plusDays(Integer.parseInt(str(o, "plan_days")));
        long left = ChronoUnit.DAYS.between(LocalDate.now(), end);
        o.addProperty("start_date", start.toString());
        o.addProperty("end_date", end.toString());
        o.addProperty("plan_status", left >= 0 ? "1" : "0");
        o.addProperty("plan_remaining_days", left >= 0 ? String.valueOf(left) : "Expired");
        o.addProperty("days_remaining", left >= 0 ? String.valueOf(left) : "0");
        o.addProperty("payment_id", s.get("payment_id"));
        o.addProperty("order_id", s.get("order_id"));
        return o;
    }

    // ---- HTTP

    private static JsonObject reply(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null ? "" : e.getAsString();
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    /** Query and body parameters: url-encoded forms, or multipart (a file part gives its name and "NAME.bytes"). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split), content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                String name = between(head, "name=\""), file = between(head, "filename=\"");
                if (file != null) {
                    p.put(name, file);
                    p.put(name + ".bytes", String.valueOf(content.length()));
                } else if (name != null) {
                    p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            query = (query == null ? "" : query + "&") + new String(body, StandardCharsets.UTF_8);
        }
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static String between(String s, String start) {
        int i = s.indexOf(start);
        return i < 0 ? null : s.substring(i + start.length(), s.indexOf('"', i + start.length()));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
        ex.close();
    }

    // ---- media: a tiny mp4 (a file-type box only) and a plain gradient picture per name

    private static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private static byte[] png(String name) throws IOException {
        boolean shot = name.startsWith("shot-");
        int w = shot ? 320 : 240, h = shot ? 180 : 360, c = name.hashCode() | 0x404040;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) {
                int k = 255 - 170 * y / h;
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write((c >> 16 & 255) * k / 255);
                    z.write((c >> 8 & 255) * k / 255);
                    z.write((c & 255) * k / 255);
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(header);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        d.writeInt(body.length);
        d.writeBytes(type);
        d.write(body);
        d.writeInt((int) crc.getValue());
    }
}
