/*
 * Stand-in for the app's web API (the real service is not reachable from here): an HTTP server on
 * 127.0.0.1 answering every endpoint the app calls from its data file (stubs/api/data.json).
 * Sessions, playlist / bookmark toggles, new accounts and feedback live in memory.
 *
 * Every answer is {"status":{"success":bool,"message":"..."},"data":...}; a failure also has an
 * HTTP error code (400 bad parameter, 401 wrong login or no session, 404 unknown, 405 not POST,
 * 409 email taken), except a course outside the logged-in user's plan: HTTP 200, message "Course not
 * in plan". Parameters come from the query string and the POST form body. The session
 * (set as the "session" cookie at login / sign-up) is read from the "X-Session" header, the
 * "session" cookie or parameter. "images/..." of the data file are served as absolute URLs.
 *
 * Tests: new ApiServer(0, "stubs/api/data.json").start(); getPort(); stop(). Run: stubs/api/run.sh.
 */
package com.obsalia.apiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ApiServer {

    private final ObjectMapper mapper = new ObjectMapper();
    private final int port;
    private final File dataFile;
    /** One dispatcher thread answers the requests one at a time, so the state needs no locks. */
    private HttpServer server;

    private ArrayNode users;
    private ArrayNode categories;
    private ArrayNode courses;
    private ArrayNode assessmentResults;
    /** session token -> user ID */
    private final Map<String, Integer> sessions = new HashMap<>();
    /** "InPlaylist" / "Bookmarked" -> user ID (0: logged out) -> course IDs, first as in the data file */
    private final Map<String, Map<Integer, Set<Integer>>> marks = new HashMap<>();
    /** Every feedback received, oldest first. */
    public final List<JsonNode> feedback = Collections.synchronizedList(new ArrayList<JsonNode>());

    /** A failed call: HTTP code and status message. */
    static final class ApiException extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One call: method, parameters and session (changed by a login or logout). */
    static final class Call {
        final String method;
        final Map<String, String> params;
        String session;
        boolean sessionChanged;

        Call(String method, Map<String, String> params, String session) {
            this.method = method;
            this.params = params;
            this.session = session;
        }

        String param(String name) {
            return params.getOrDefault(name, "").trim();
        }

        String required(String name) throws ApiException {
            if (param(name).isEmpty()) throw new ApiException(400, "Missing parameter: " + name);
            return param(name);
        }
    }

    /** @param port 0 picks a free port (see getPort) */
    public ApiServer(int port, String dataFile) {
        this.port = port;
        this.dataFile = new File(dataFile);
    }

    /** Reads the data file and starts answering on 127.0.0.1. */
    public synchronized ApiServer start() throws IOException {
        JsonNode data = mapper.readTree(dataFile);
        users = ((ArrayNode) data.get("users")).deepCopy();
        categories = (ArrayNode) data.get("categories");
        courses = (ArrayNode) data.get("courses");
        assessmentResults = (ArrayNode) data.get("assessmentResults");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        log("listening on http://127.0.0.1:" + getPort() + "/ with " + dataFile);
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server != null ? server.getAddress().getPort() : port;
    }

    public static void main(String[] args) throws IOException {
        new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/api/data.json").start();
    }

    private static void log(String message) {
        System.out.println("[ApiServer] " + message);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        File image = new File(dataFile.getAbsoluteFile().getParentFile(), path);
        if (path.matches("images/[a-z0-9-]+\\.png") && image.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
            return;
        }
        ObjectNode answer = mapper.createObjectNode();
        ObjectNode status = answer.putObject("status");
        answer.putNull("data");
        int code = 200;
        Call call = null;
        try {
            String method = exchange.getRequestMethod().toUpperCase(Locale.ENGLISH);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if (!method.equals("GET")) {
                parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            }
            call = new Call(method, params, findSession(exchange, params));
            JsonNode data = dispatch(path, call);
            status.put("success", true).put("message", "OK");
            answer.set("data", data);
        } catch (ApiException e) {
            code = e.code;
            status.put("success", false).put("message", e.getMessage());
        } catch (Exception e) {
            code = 500;
            status.put("success", false).put("message", "Server error: " + e);
        }
        log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code);
        if (call != null && call.sessionChanged) {
            exchange.getResponseHeaders().add("Set-Cookie", call.session != null
                    ? "session=" + call.session + "; Path=/" : "session=; Path=/; Max-Age=0");
        }
        send(exchange, code, "application/json; charset=utf-8", mapper.writeValueAsBytes(answer));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String findSession(HttpExchange exchange, Map<String, String> params) {
        String header = exchange.getRequestHeaders().getFirst("X-Session");
        if (header != null && !header.isEmpty()) return header;
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String line : cookies) {
                for (String cookie : line.split(";")) {
                    String c = cookie.trim();
                    if (c.startsWith("session=") && c.length() > 8) return c.substring(8);
                }
            }
        }
        return params.get("session");
    }

    private JsonNode dispatch(String path, Call call) throws ApiException {
        String[] p = path.split("/");
        switch (p[0]) {
            case "login": return login(post(call));
            case "signup": return signup(post(call));
            case "user": return publicUser(currentUser(call));
            case "logout": return logout(post(call));
            case "categories": return categories(call);
            case "batch": return batch(call);
            case "search": return search(call);
            case "feedback": return feedback(post(call));
            case "course":
                if (p.length == 2) return courseJson(inPlan(findCourse(p[1]), call), call);
                if (p.length == 3 && (p[2].equals("playlist") || p[2].equals("bookmark"))) {
                    return toggle(post(call), p[2].equals("playlist") ? "InPlaylist" : "Bookmarked", p[1]);
                }
                break;
            case "courses":
                if (p.length == 3 && p[1].equals("author")) return coursesByAuthor(p[2], call);
                break;
            case "assessment":
                if (p.length == 3 && p[2].equals("results")) return assessmentResults(p[1], call);
                break;
        }
        throw new ApiException(404, "Unknown endpoint: " + path);
    }

    private static Call post(Call call) throws ApiException {
        if (!call.method.equals("POST")) throw new ApiException(405, "Use POST");
        return call;
    }

    private JsonNode login(Call call) throws ApiException {
        String email = call.required("email");
        String password = call.required("password");
        ObjectNode user = findUserByEmail(email);
        if (user == null || !user.path("Password").asText().equals(password)) {
            throw new ApiException(401, "Wrong email or password");
        }
        return startSession(call, user);
    }

    private JsonNode signup(Call call) throws ApiException {
        String email = call.required("email");
        String password = call.required("password");
        String firstName = call.required("firstName");
        String lastName = call.required("lastName");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiException(400, "Invalid email address");
        if (password.length() < 6) throw new ApiException(400, "Password must have at least 6 characters");
        if (findUserByEmail(email) != null) throw new ApiException(409, "An account with this email already exists");
        int id = 1;
        for (JsonNode u : users) id = Math.max(id, u.get("ID").asInt() + 1);
        ObjectNode user = users.addObject().put("ID", id).put("Email", email).put("Password", password)
                .put("Fullname", firstName + " " + lastName).put("Active", false)
                .put("CanDownload", false).put("Kiosk", false).put("KioskTimeoutSeconds", 0);
        return startSession(call, user);
    }

    private JsonNode startSession(Call call, ObjectNode user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.get("ID").asInt());
        call.session = token;
        call.sessionChanged = true;
        return publicUser(user).put("session", token);
    }

    private JsonNode logout(Call call) {
        sessions.remove(String.valueOf(call.session));
        call.session = null;
        call.sessionChanged = true;
        return null;
    }

    private ObjectNode currentUser(Call call) throws ApiException {
        Integer id = call.session != null ? sessions.get(call.session) : null;
        for (JsonNode u : users) {
            if (id != null && u.get("ID").asInt() == id) return (ObjectNode) u;
        }
        throw new ApiException(401, "Invalid session");
    }

    private ObjectNode findUserByEmail(String email) {
        for (JsonNode u : users) {
            if (u.path("Email").asText().equalsIgnoreCase(email)) return (ObjectNode) u;
        }
        return null;
    }

    /** The user without the password. */
    private static ObjectNode publicUser(ObjectNode user) {
        ObjectNode copy = user.deepCopy();
        copy.remove("Password");
        return copy;
    }

    /** ids: comma-separated CategoryTypeIDs (none: all); sort: Name or (By)CourseCount; direction: asc / desc. */
    private JsonNode categories(Call call) throws ApiException {
        Set<Integer> types = new HashSet<>();
        for (String id : call.param("ids").split(",")) {
            if (id.trim().isEmpty()) continue;
            try {
                types.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                throw new ApiException(400, "Bad category type id: " + id);
            }
        }
        List<JsonNode> list = new ArrayList<>();
        for (JsonNode c : categories) {
            if (types.isEmpty() || types.contains(c.get("CategoryTypeID").asInt())) list.add(c);
        }
        String sort = call.param("sort").toLowerCase(Locale.ENGLISH);
        Comparator<JsonNode> order = null;
        if (sort.endsWith("coursecount")) {
            order = Comparator.comparingInt(c -> c.get("CourseCount").asInt());
        } else if (sort.endsWith("name")) {
            order = Comparator.comparing(c -> c.get("Name").asText().toLowerCase(Locale.ENGLISH));
        } else if (!sort.isEmpty()) {
            throw new ApiException(400, "Unknown sort: " + call.param("sort"));
        }
        if (order != null) {
            list.sort(call.param("direction").equalsIgnoreCase("desc") ? order.reversed() : order);
        }
        return mapper.valueToTree(list);
    }

    /** requests: JSON array of {"endpoint", "params": {...}} (GETs); data: each one's data (null if it failed). */
    private JsonNode batch(Call call) throws ApiException {
        JsonNode requests = null;
        try {
            requests = mapper.readTree(call.required("requests"));
        } catch (IOException ignored) {
        }
        if (requests == null || !requests.isArray()) throw new ApiException(400, "requests must be a JSON array");
        ArrayNode results = mapper.createArrayNode();
        for (JsonNode request : requests) {
            Map<String, String> params = new LinkedHashMap<>();
            JsonNode given = request.path("params");
            for (Map.Entry<String, JsonNode> e : (Iterable<Map.Entry<String, JsonNode>>) given::fields) {
                params.put(e.getKey(), e.getValue().isValueNode() ? e.getValue().asText() : e.getValue().toString());
            }
            String endpoint = request.path("endpoint").asText().replaceAll("^/+|/+$", "");
            try {
                if (endpoint.equals("batch")) throw new ApiException(400, "batch inside batch");
                results.add(dispatch(endpoint, new Call("GET", params, call.session)));
            } catch (ApiException e) {
                log("batch: " + endpoint + " failed: " + e.getMessage());
                results.addNull();
            }
        }
        return results;
    }

    /** Courses whose title or description (without HTML tags) contains query, ignoring case. */
    private JsonNode search(Call call) {
        String query = call.param("query").toLowerCase(Locale.ENGLISH);
        ArrayNode found = mapper.createArrayNode();
        if (query.isEmpty()) return found;
        for (JsonNode c : courses) {
            String text = c.path("Title").asText() + " " + c.path("Description").asText().replaceAll("<[^>]*>", "");
            if (text.toLowerCase(Locale.ENGLISH).contains(query)) found.add(courseJson(c, call));
        }
        return found;
    }

    private JsonNode findCourse(String id) throws ApiException {
        for (JsonNode c : courses) {
            if (c.get("ID").asText().equals(id)) return c;
        }
        throw new ApiException(404, "No course " + id);
    }

    /** The course, unless the logged-in caller's plan leaves it out (user field NotInPlan: course IDs). */
    private JsonNode inPlan(JsonNode course, Call call) throws ApiException {
        if (call.session == null || !sessions.containsKey(call.session)) return course;
        for (JsonNode left : currentUser(call).path("NotInPlan")) {
            if (left.equals(course.get("ID"))) throw new ApiException(200, "Course not in plan");
        }
        return course;
    }

    /** The course with the caller's playlist and bookmark state and absolute image URLs. */
    private ObjectNode courseJson(JsonNode course, Call call) {
        ObjectNode copy = course.deepCopy();
        copy.put("InPlaylist", marks("InPlaylist", call).contains(course.get("ID").asInt()));
        copy.put("Bookmarked", marks("Bookmarked", call).contains(course.get("ID").asInt()));
        absoluteImages(copy);
        return copy;
    }

    /** The IDs of the courses the caller has marked (field InPlaylist or Bookmarked). */
    private Set<Integer> marks(String field, Call call) {
        Integer user = call.session != null ? sessions.get(call.session) : null;
        Map<Integer, Set<Integer>> byUser = marks.computeIfAbsent(field, f -> new HashMap<>());
        return byUser.computeIfAbsent(user != null ? user : 0, u -> {
            Set<Integer> set = new HashSet<>();
            for (JsonNode c : courses) if (c.path(field).asBoolean()) set.add(c.get("ID").asInt());
            return set;
        });
    }

    private void absoluteImages(JsonNode node) {
        if (node.isObject() && node.path("Image").asText().startsWith("images/")) {
            ((ObjectNode) node).put("Image", "http://127.0.0.1:" + getPort() + "/" + node.get("Image").asText());
        }
        for (JsonNode child : node) absoluteImages(child);
    }

    /** Flips the course in the logged-in caller's playlist or bookmarks. */
    private JsonNode toggle(Call call, String field, String courseId) throws ApiException {
        JsonNode course = findCourse(courseId);
        currentUser(call);
        Set<Integer> set = marks(field, call);
        if (!set.remove(course.get("ID").asInt())) set.add(course.get("ID").asInt());
        return courseJson(course, call);
    }

    private JsonNode coursesByAuthor(String authorId, Call call) {
        ArrayNode found = mapper.createArrayNode();
        for (JsonNode c : courses) {
            for (JsonNode a : c.path("Authors")) {
                if (a.path("ID").asText().equals(authorId)) {
                    found.add(courseJson(c, call));
                    break;
                }
            }
        }
        return found;
    }

    /** data: {"Status": "ok", "QuestionResults": [...]} for the assessment's resultsKey; Status "invalid key" for another key. */
    private JsonNode assessmentResults(String assessmentId, Call call) throws ApiException {
        String key = call.required("resultsKey");
        for (JsonNode r : assessmentResults) {
            if (r.path("AssessmentId").asText().equals(assessmentId) && r.path("ResultsKey").asText().equals(key)) {
                ObjectNode data = mapper.createObjectNode();
                data.set("Status", r.get("Status"));
                data.set("QuestionResults", r.get("QuestionResults"));
                return data;
            }
        }
        return mapper.createObjectNode().put("Status", "invalid key");
    }

    private JsonNode feedback(Call call) throws ApiException {
        ObjectNode entry = mapper.createObjectNode().put("subject", call.param("subject"))
                .put("message", call.required("message")).put("deviceInfo", call.param("deviceInfo"))
                .put("email", call.param("email"));
        entry.put("ID", feedback.size() + 1);
        feedback.add(entry);
        log("feedback " + entry);
        return entry;
    }
}
