/*
 * BackendServer: a small, working stand-in for the services the Slambook app talks to but which
 * cannot be reached here:
 *   - the app's own REST backend (ApiService plus the two OkHttp multipart posts
 *     update-Profile and update-Profile-Details) under /datingapp/public/api/,
 *   - the stored uploads under /datingapp/public/images/<file name>,
 *   - the SMS gateway that delivers one-time codes (an in-memory outbox, also printed to stdout),
 *   - the push service's send call, /fcm/send (an in-memory outbox).
 * Everything is kept in memory except uploaded files, which are written to a data folder. Nothing
 * is canned: every answer is computed from what was sent and stored. Uses only the JDK and Gson.
 *
 * Run: java -cp <classes>:<gson jar> backend.BackendServer [port]   (default 8089)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    public static final String API = "/datingapp/public/api/";
    public static final String IMAGES = "/datingapp/public/images/";

    /** A text message the SMS gateway "sent". */
    public record Sms(String mobile, String code, String text) { }
    /** A report filed through the block call. */
    public record Report(String reporterId, String reason, String reportedUserId) { }
    /** A message handed to the push service. */
    public record Push(String to, Map<String, String> data, boolean delivered) { }

    private static final class User {
        String id, name, fcmToken, email, mobile, dob, gender, religion, motherTongue, city,
                profession, relationshipStatus, lookingFor, website, facebook, instagram, tiktok,
                youtube, bio, profileImage;
        final List<String> photos = new ArrayList<>();
        Integer postId;                                  // assigned with the first photos
        final Set<String> likedBy = new LinkedHashSet<>(); // likes of this user's post
        final Set<String> blocked = new HashSet<>();       // users this user has blocked
    }

    private record Part(String name, String filename, byte[] data) {
        String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    private static final class HttpError extends RuntimeException {
        final int status;
        HttpError(int status, String msg) { super(msg); this.status = status; }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private final Map<String, User> users = new LinkedHashMap<>();   // by id
    private final Map<String, String> tokens = new HashMap<>();      // bearer token -> user id
    private final Map<String, String> pendingCodes = new HashMap<>(); // mobile -> latest unused code
    private final List<Sms> smsOutbox = new ArrayList<>();
    private final List<Report> reports = new ArrayList<>();
    private final List<Push> pushOutbox = new ArrayList<>();
    private int nextUserId = 1, nextPostId = 1001, nextFile = 1;

    /** Binds to the loopback interface on the given port (0 = any free port); call start(). */
    public BackendServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        if (!dataDir.isDirectory() && !dataDir.mkdirs()) throw new IOException("cannot create " + dataDir);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts a server on the port with a fresh temporary data folder. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port, Files.createTempDirectory("backend-stub").toFile());
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("BackendServer listening on " + s.baseUrl() + " (api " + s.baseUrl()
                + API.substring(1) + ", uploads in " + s.dataDir + ")");
    }

    // ---- what tests can read -------------------------------------------------------------

    public int port() { return server.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }
    public File dataDir() { return dataDir; }
    public synchronized List<Sms> smsOutbox() { return new ArrayList<>(smsOutbox); }
    public synchronized List<Report> reports() { return new ArrayList<>(reports); }
    public synchronized List<Push> pushOutbox() { return new ArrayList<>(pushOutbox); }

    /** The latest code texted to the number (used or not), or null. */
    public synchronized String lastCode(String mobile) {
        for (int i = smsOutbox.size() - 1; i >= 0; i--)
            if (smsOutbox.get(i).mobile().equals(mobile)) return smsOutbox.get(i).code();
        return null;
    }

    // ---- HTTP plumbing -------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(IMAGES)) { serveImage(ex, path.substring(IMAGES.length())); return; }
            byte[] body;
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); } // outside the lock
            Object answer;
            synchronized (this) {
                if (path.equals("/fcm/send")) answer = fcmSend(ex, body);
                else if (path.startsWith(API)) answer = api(ex, body, path.substring(API.length()).replaceAll("/+$", ""));
                else throw new HttpError(404, "Not found: " + path);
            }
            send(ex, 200, answer);
        } catch (HttpError e) {
            send(ex, e.status, Map.of("errorMsg", e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, Map.of("errorMsg", "Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        File f = new File(dataDir, name);
        if (!ex.getRequestMethod().equals("GET") || !name.matches("[A-Za-z0-9._-]+") || name.startsWith(".") || !f.isFile())
            throw new HttpError(404, "No such image: " + name);
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = switch (ext) {
            case "jpg", "jpeg" -> "image/jpeg";
            case "png" -> "image/png";
            case "gif" -> "image/gif";
            case "webp" -> "image/webp";
            case "bmp" -> "image/bmp";
            default -> "application/octet-stream";
        };
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, f.length() == 0 ? -1 : f.length());
        try (OutputStream out = ex.getResponseBody()) { Files.copy(f.toPath(), out); }
    }

    private static Map<String, String> urlEncoded(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Form fields of a POST (url-encoded body) or the query of a GET. */
    private static Map<String, String> params(HttpExchange ex, byte[] body) {
        if (ex.getRequestMethod().equals("GET")) return urlEncoded(ex.getRequestURI().getRawQuery());
        return urlEncoded(new String(body, StandardCharsets.UTF_8));
    }

    private static JsonObject jsonBody(byte[] body) {
        try {
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) { }
        throw new HttpError(400, "Expected a JSON object body");
    }

    private static final Pattern NAME = Pattern.compile("(?i);\\s*name\\s*=\\s*\"?([^\";]*)\"?");
    private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename\\s*=\\s*\"?([^\";]*)\"?");

    /** Splits a multipart/form-data body into its parts. */
    private static List<Part> multipart(HttpExchange ex, byte[] b) {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!m.find()) throw new HttpError(400, "Expected multipart/form-data");
        String boundary = m.group(1);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break; // closing delimiter
            int end = indexOf(b, next, start), hEnd = indexOf(b, blank, start - 2);
            if (end < 0 || hEnd < 0 || hEnd > end) break;
            String headers = new String(b, start, Math.max(0, hEnd - start), StandardCharsets.UTF_8);
            String name = null, filename = null;
            for (String line : headers.split("\r\n")) {
                if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) continue;
                Matcher n = NAME.matcher(line), f = FILENAME.matcher(line);
                if (n.find()) name = n.group(1);
                if (f.find()) filename = f.group(1);
            }
            if (name != null) parts.add(new Part(name, filename, Arrays.copyOfRange(b, hEnd + 4, end)));
            pos = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- the API -------------------------------------------------------------------------

    private Object api(HttpExchange ex, byte[] body, String call) throws IOException {
        String method = ex.getRequestMethod();
        boolean get = switch (call) {
            case "images", "update", "search-post", "profile-details", "get-block-status" -> true;
            case "send-otp", "login", "delete-account", "change-mobile-number", "likes", "block",
                    "get-users-fcm-tokens", "block-status", "update-Profile", "update-Profile-Details" -> false;
            default -> throw new HttpError(404, "Unknown call: " + call);
        };
        if (!method.equals(get ? "GET" : "POST")) throw new HttpError(405, "Use " + (get ? "GET" : "POST") + " for " + call);
        if (call.equals("send-otp")) return sendOtp(params(ex, body));
        if (call.equals("login")) return login(params(ex, body));
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : null;
        User me = token == null ? null : users.get(tokens.get(token));
        if (me == null) throw new HttpError(401, "Unauthenticated: missing or unknown bearer token");
        return switch (call) {
            case "update-Profile" -> updatePhotos(me, multipart(ex, body));
            case "update-Profile-Details" -> Map.of("success", updateDetails(me, multipart(ex, body), token));
            case "get-users-fcm-tokens" -> fcmTokens(jsonBody(body));
            default -> plainCall(call, me, token, params(ex, body));
        };
    }

    private Object plainCall(String call, User me, String token, Map<String, String> p) {
        return switch (call) {
            case "delete-account" -> deleteAccount(me, p);
            case "change-mobile-number" -> changeMobile(me, p);
            case "update" -> Map.of("success", userJson(me, token));
            case "images" -> Map.of("photos_url", new ArrayList<>(me.photos));
            case "search-post" -> searchPosts(me, p.get("keyword"), p.get("max_id"));
            case "likes" -> toggleLike(me, p.get("id"));
            case "block" -> report(me, p);
            case "profile-details" -> List.of(profile(user(p.get("user_id"))));
            case "block-status" -> setBlock(me, p.get("to_user_id"), p.get("status"));
            case "get-block-status" -> blockStatus(me, p.get("to_user_id"));
            default -> throw new HttpError(404, "Unknown call: " + call);
        };
    }

    private User user(String id) {
        User u = id == null ? null : users.get(id.trim());
        if (u == null) throw new HttpError(404, "No such user: " + id);
        return u;
    }

    private User userByMobile(String mobile) {
        for (User u : users.values()) if (Objects.equals(u.mobile, mobile)) return u;
        return null;
    }

    private static String trim(String s) { return s == null ? null : s.trim(); }

    private Map<String, String> sendOtp(Map<String, String> p) {
        String mobile = trim(p.get("mobile"));
        if (mobile == null || mobile.isEmpty()) throw new HttpError(422, "The mobile field is required");
        String code = String.format("%04d", random.nextInt(10000));
        pendingCodes.put(mobile, code);
        String text = code + " is your Slambook verification code.";
        smsOutbox.add(new Sms(mobile, code, text));
        System.out.println("[sms] to " + mobile + ": " + text);
        return Map.of("successMsg", "OTP sent to " + mobile);
    }

    /** Checks and, when right, consumes the latest code sent to the number. */
    private boolean useCode(String mobile, String otp) {
        if (mobile == null || otp == null || !otp.trim().equals(pendingCodes.get(mobile))) return false;
        pendingCodes.remove(mobile);
        return true;
    }

    private Map<String, Object> login(Map<String, String> p) {
        String mobile = trim(p.get("mobile"));
        if (!useCode(mobile, p.get("otp"))) throw new HttpError(401, "Invalid code");
        User u = userByMobile(mobile);
        if (u == null) {
            u = new User();
            u.id = String.valueOf(nextUserId++);
            u.mobile = mobile;
            u.fcmToken = "fcm-" + randomHex(16);
            users.put(u.id, u);
        }
        String token = randomHex(32);
        tokens.put(token, u.id);
        return Map.of("success", userJson(u, token));
    }

    private Map<String, String> deleteAccount(User me, Map<String, String> p) {
        String mobile = trim(p.get("mobile"));
        if (!Objects.equals(mobile, me.mobile)) return Map.of("errorMsg", "This is not your mobile number");
        if (!useCode(mobile, p.get("otp"))) return Map.of("errorMsg", "Invalid code");
        users.remove(me.id);
        tokens.values().removeIf(me.id::equals);
        for (User u : users.values()) { u.likedBy.remove(me.id); u.blocked.remove(me.id); }
        return Map.of("successMsg", "Account deleted");
    }

    private Map<String, String> changeMobile(User me, Map<String, String> p) {
        String mobile = trim(p.get("mobile"));
        User owner = userByMobile(mobile);
        if (owner != null && owner != me) return Map.of("errorMsg", "This mobile number is already in use");
        if (!useCode(mobile, p.get("otp"))) return Map.of("errorMsg", "Invalid code");
        me.mobile = mobile;
        String fcm = trim(p.get("fcm_token"));
        if (fcm != null && !fcm.isEmpty()) me.fcmToken = fcm;
        return Map.of("successMsg", "Mobile number changed");
    }

    private Map<String, Object> userJson(User u, String token) {
        return map("id", u.id, "name", u.name, "fcm_token", u.fcmToken, "likes", String.valueOf(u.likedBy.size()),
                "email", u.email, "mobile", u.mobile, "date_Of_Birth", u.dob, "gender", u.gender, "city", u.city,
                "profession", u.profession, "looking_For", u.lookingFor, "website", u.website,
                "facebook", u.facebook, "instagram", u.instagram, "tiktok", u.tiktok, "youtube", u.youtube,
                "bio", u.bio, "profile_image", u.profileImage, "token", token, "photos_url", new ArrayList<>(u.photos));
    }

    /** An ordered JSON object from key, value pairs (values may be null). */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Writes an uploaded file under a fresh unique name and returns that name. */
    private String store(Part part) throws IOException {
        String ext = ".jpg";
        if (part.filename() != null) {
            Matcher m = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(part.filename());
            if (m.find()) ext = "." + m.group(1).toLowerCase(Locale.ROOT);
        }
        String name = "img" + (nextFile++) + "-" + randomHex(6) + ext;
        Files.write(new File(dataDir, name).toPath(), part.data());
        return name;
    }

    private Map<String, Object> updateDetails(User me, List<Part> parts, String token) throws IOException {
        for (Part part : parts) {
            if (part.name().equals("profile_image")) {
                if (part.data().length > 0) me.profileImage = store(part);
                continue;
            }
            String v = part.text();
            switch (part.name()) {
                case "name" -> me.name = v;
                case "email" -> me.email = v;
                case "age" -> me.dob = v;
                case "gender" -> me.gender = v;
                case "religion" -> me.religion = v;
                case "mother_tounge" -> me.motherTongue = v;
                case "city" -> me.city = v;
                case "profession" -> me.profession = v;
                case "relationship_Status" -> me.relationshipStatus = v;
                case "looking_For" -> me.lookingFor = v;
                case "website" -> me.website = v;
                case "youtube" -> me.youtube = v;
                case "facebook" -> me.facebook = v;
                case "instagram" -> me.instagram = v;
                case "tiktok" -> me.tiktok = v;
                case "bio" -> me.bio = v;
                default -> { } // unknown fields are ignored
            }
        }
        return userJson(me, token);
    }

    private Map<String, String> updatePhotos(User me, List<Part> parts) throws IOException {
        List<Part> images = new ArrayList<>();
        for (Part p : parts) if (p.name().equals("image[]") && p.filename() != null) images.add(p);
        if (images.isEmpty()) throw new HttpError(422, "No image[] file was sent");
        me.photos.clear();
        for (Part p : images) me.photos.add(store(p));
        if (me.postId == null) me.postId = nextPostId++;
        return Map.of("success", "Photos updated (" + me.photos.size() + ")");
    }

    private List<Map<String, Object>> searchPosts(User me, String keyword, String maxId) {
        long after;
        try { after = maxId == null || maxId.isBlank() ? 0 : Long.parseLong(maxId.trim()); }
        catch (NumberFormatException e) { throw new HttpError(422, "max_id must be a number"); }
        String kw = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        List<User> hits = new ArrayList<>();
        for (User u : users.values()) {
            if (u == me || u.photos.isEmpty() || u.postId == null || u.postId <= after) continue;
            if (kw.isEmpty() || contains(u.name, kw) || contains(u.bio, kw)) hits.add(u);
        }
        hits.sort(Comparator.comparing(u -> u.postId));
        List<Map<String, Object>> out = new ArrayList<>();
        for (User u : hits.subList(0, Math.min(10, hits.size())))
            out.add(map("id", String.valueOf(u.postId), "user_id", u.id, "name", u.name, "bio", u.bio,
                    "photos_url", new ArrayList<>(u.photos), "likes", String.valueOf(u.likedBy.size()),
                    "selfLike", u.likedBy.contains(me.id)));
        return out;
    }

    private static boolean contains(String s, String lowerKeyword) {
        return s != null && s.toLowerCase(Locale.ROOT).contains(lowerKeyword);
    }

    private Map<String, String> toggleLike(User me, String postId) {
        User owner = null;
        for (User u : users.values())
            if (u.postId != null && !u.photos.isEmpty() && String.valueOf(u.postId).equals(trim(postId))) owner = u;
        if (owner == null) throw new HttpError(404, "No such post: " + postId);
        boolean liked = owner.likedBy.add(me.id);
        if (!liked) owner.likedBy.remove(me.id);
        return Map.of("successMsg", liked ? "Liked" : "Unliked");
    }

    private Map<String, String> report(User me, Map<String, String> p) {
        User reported = user(p.get("blocked_user_id"));
        reports.add(new Report(me.id, p.get("reason"), reported.id));
        return Map.of("successMsg", "Reported");
    }

    private Map<String, Object> profile(User u) {
        return map("id", u.postId == null || u.photos.isEmpty() ? null : String.valueOf(u.postId), "user_id", u.id,
                "name", u.name, "bio", u.bio, "city", u.city, "looking_For", u.lookingFor, "profession", u.profession,
                "email", u.email, "website", u.website, "youtube", u.youtube, "facebook", u.facebook,
                "instagram", u.instagram, "tiktok", u.tiktok, "photos_url", picture(u));
    }

    private static String picture(User u) { return u.photos.isEmpty() ? u.profileImage : u.photos.get(0); }

    private List<Map<String, Object>> fcmTokens(JsonObject body) {
        JsonElement ids = body.get("user_ids");
        if (ids == null || !ids.isJsonArray()) throw new HttpError(422, "user_ids must be a list");
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : ids.getAsJsonArray()) {
            User u = e.isJsonPrimitive() ? users.get(e.getAsString().trim()) : null;
            if (u == null) continue;
            out.add(map("id", Long.parseLong(u.id), "name", u.name, "fcm_token", u.fcmToken,
                    "profile_image", picture(u), "phone_number", u.mobile));
        }
        return out;
    }

    private Map<String, String> setBlock(User me, String toUserId, String status) {
        User other = user(toUserId);
        if ("Block".equalsIgnoreCase(trim(status))) me.blocked.add(other.id);
        else if ("Unblock".equalsIgnoreCase(trim(status))) me.blocked.remove(other.id);
        else throw new HttpError(422, "status must be Block or Unblock");
        return Map.of("success", "success");
    }

    private Map<String, Object> blockStatus(User me, String toUserId) {
        User other = toUserId == null ? null : users.get(toUserId.trim());
        if (other == null || !other.blocked.contains(me.id)) return Map.of();
        return Map.of("success", Map.of("user_id", other.id, "status", "Block"));
    }

    // ---- push service --------------------------------------------------------------------

    private Map<String, Object> fcmSend(HttpExchange ex, byte[] raw) {
        // Accepts any POST without checking a server-key Authorization header, unlike the FCM
        // legacy send endpoint, which answers 401 when the key is missing or invalid.
        if (!ex.getRequestMethod().equals("POST")) throw new HttpError(405, "Use POST");
        JsonObject body = jsonBody(raw);
        JsonElement toEl = body.get("to");
        // Reads only a single "to" target. A "registration_ids" list is not read, so such a
        // request counts as one unknown target, whereas FCM answers with one result per listed
        // token.
        String to = toEl == null || toEl.isJsonNull() ? null : toEl.getAsString();
        Map<String, String> data = new LinkedHashMap<>();
        JsonElement d = body.get("data");
        if (d != null && d.isJsonObject())
            for (Map.Entry<String, JsonElement> e : d.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                data.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        boolean known = false;
        for (User u : users.values()) if (to != null && to.equals(u.fcmToken)) known = true;
        pushOutbox.add(new Push(to, data, known));
        return map("multicast_id", Math.abs(random.nextLong()), "success", known ? 1 : 0, "failure", known ? 0 : 1,
                "results", List.of(known ? Map.of("message_id", "0:" + randomHex(8)) : Map.of("error", "NotRegistered")));
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
