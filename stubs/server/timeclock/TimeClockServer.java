// Stand-in for the time-clock server behind NetworkURL and AppClient, which can't be reached
// here: a small working server on this machine for every AppClient endpoint. Workspaces, offices,
// employees and their Slack codes come from a data file (timeclock-data.json); sessions and
// check-in/check-out records are kept in memory. It also serves each profile picture and
// workspace logo that the data file names, as the image file of that path beside the data file.
// The Slack sign-in itself is a plain stand-in: the code is in the data file.
package timeclock;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeClockServer {
    private static final String PREFIX = "/api/v1/";
    private static final Pattern SESSION = Pattern.compile("JSESSIONID=([^;\\s]+)");
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final JsonObject data;
    /** The folder of the data file, which holds the pictures and logos it names. */
    private final Path folder;
    private final HttpServer server;
    /** Session id to employee. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final List<Record> records = new ArrayList<>();

    /** One check-in, and its check-out once made (0 until then). */
    private static class Record {
        int id;
        int employee;
        long checkIn;
        long checkOut;
        double latitude;
        double longitude;
        double outLatitude;
        double outLongitude;
    }

    public TimeClockServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX, this::handle);
        server.createContext("/", this::image);
        folder = dataFile.toAbsolutePath().getParent();
    }

    /** Starts serving and returns the base URL to point the app at. */
    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        String route = exchange.getRequestMethod() + " " + path;
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            JsonElement read = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            JsonObject body = read.isJsonObject() ? read.getAsJsonObject() : new JsonObject();
            if (route.equals("POST clock/request-login/")) {
                requestLogin(exchange, body);
                return;
            }
            if (route.equals("POST clock/login/")) {
                login(exchange, body);
                return;
            }
            String sessionId = sessionId(exchange);
            JsonObject employee = sessionId == null ? null : sessions.get(sessionId);
            if (employee == null) {
                send(exchange, 401, error("not signed in"));
            } else if (route.equals("GET employee/BasicInformation/")) {
                send(exchange, 200, profile(employee));
            } else if (route.equals("POST logout/")) {
                sessions.remove(sessionId);
                send(exchange, 200, new JsonObject());
            } else if (route.equals("POST clock/check-in/")) {
                checkIn(exchange, employee, body);
            } else if (route.equals("PUT clock/check-out/")) {
                checkOut(exchange, employee, body);
            } else if (route.equals("GET clock/check-state/")) {
                send(exchange, 200, checkState(employee.get("id").getAsInt(),
                        Long.parseLong(query.get("outInPeriod")), Long.parseLong(query.get("lockPeriod"))));
            } else if (route.startsWith("GET employee/attendance-records/")) {
                attendance(exchange, employee, Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)),
                        Long.parseLong(query.get("fromDate")), Long.parseLong(query.get("toDate")));
            } else {
                send(exchange, 404, error("no such endpoint"));
            }
        } catch (RuntimeException e) {
            // A malformed body, or a missing or malformed parameter or field.
            send(exchange, 400, error("bad request"));
        }
    }

    /** A picture or logo that the data file names; any other path is 404. */
    private void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        List<String> named = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("employees")) {
            named.add(e.getAsJsonObject().get("profilePicture").getAsString());
        }
        for (JsonElement e : data.getAsJsonArray("workspaces")) {
            named.add(e.getAsJsonObject().get("logo").getAsString());
        }
        if (!exchange.getRequestMethod().equals("GET") || !named.contains(path)) {
            send(exchange, 404, error("no such file"));
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(folder.resolve(path.substring(1))));
    }

    /** The outcome is in the body's status: 200 with empID, 400 for missing input, 404 unknown. */
    private void requestLogin(HttpExchange exchange, JsonObject body) throws IOException {
        String email = text(body, "email");
        String workspace = text(body, "workspace");
        JsonObject answer = new JsonObject();
        if (email.isEmpty() || workspace.isEmpty()) {
            answer.addProperty("status", 400);
        } else {
            JsonObject employee = null;
            for (JsonElement e : data.getAsJsonArray("employees")) {
                JsonObject candidate = e.getAsJsonObject();
                if (candidate.get("email").getAsString().equalsIgnoreCase(email)
                        && candidate.get("workspace").getAsString().equalsIgnoreCase(workspace)) {
                    employee = candidate;
                }
            }
            answer.addProperty("status", employee == null ? 404 : 200);
            if (employee != null) {
                answer.addProperty("empID", employee.get("id").getAsInt());
            }
        }
        send(exchange, 200, answer);
    }

    /** Checks the Slack code of the employee; a match opens a session in a JSESSIONID cookie. */
    private void login(HttpExchange exchange, JsonObject body) throws IOException {
        JsonObject employee = employee(Integer.parseInt(text(body, "employeeNumber")));
        if (employee == null || !employee.get("slackCode").getAsString().equals(text(body, "slackCode"))) {
            send(exchange, 401, error("wrong Slack code"));
            return;
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, employee);
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=" + PREFIX + "; HttpOnly");
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 200);
        send(exchange, 200, answer);
    }

    private JsonObject profile(JsonObject employee) {
        JsonObject workspace = workspace(employee.get("workspace").getAsString());
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        JsonObject basicInformation = new JsonObject();
        basicInformation.addProperty("name", employee.get("name").getAsString());
        basicInformation.addProperty("email", employee.get("email").getAsString());
        basicInformation.addProperty("profilePicture", base + employee.get("profilePicture").getAsString());
        JsonObject tenant = new JsonObject();
        tenant.addProperty("name", workspace.get("name").getAsString());
        tenant.addProperty("logo", base + workspace.get("logo").getAsString());
        JsonObject answer = new JsonObject();
        answer.add("basicInformation", basicInformation);
        answer.add("tenant", tenant);
        answer.add("location", workspace.getAsJsonArray("offices"));
        return answer;
    }

    /** Opens a record; an older open one is left unclosed. */
    private void checkIn(HttpExchange exchange, JsonObject employee, JsonObject body) throws IOException {
        Record record = new Record();
        record.id = records.size() + 1;
        record.employee = employee.get("id").getAsInt();
        record.checkIn = System.currentTimeMillis();
        record.latitude = body.get("latitude").getAsDouble();
        record.longitude = body.get("longitude").getAsDouble();
        records.add(record);
        send(exchange, 200, recordJson(record));
    }

    /** Closes the employee's last record; 400 when it is already closed or there is none. */
    private void checkOut(HttpExchange exchange, JsonObject employee, JsonObject body) throws IOException {
        Record last = lastRecord(employee.get("id").getAsInt());
        if (last == null || last.checkOut != 0) {
            send(exchange, 400, error("not checked in"));
            return;
        }
        last.checkOut = System.currentTimeMillis();
        last.outLatitude = body.get("latitude").getAsDouble();
        last.outLongitude = body.get("longitude").getAsDouble();
        send(exchange, 200, recordJson(last));
    }

    /**
     * From the last record: a check-in or check-out younger than lockPeriod locks the clock
     * ("checked-in"/"checked-out", period = time left); an open check-in older than outInPeriod
     * no longer counts.
     */
    private JsonObject checkState(int employee, long outInPeriod, long lockPeriod) {
        Record last = lastRecord(employee);
        long now = System.currentTimeMillis();
        String state = "check-in";
        long period = 0;
        if (last != null && last.checkOut == 0 && now - last.checkIn < outInPeriod) {
            period = Math.max(0, lockPeriod - (now - last.checkIn));
            state = period > 0 ? "checked-in" : "check-out";
        } else if (last != null && last.checkOut != 0 && now - last.checkOut < lockPeriod) {
            period = lockPeriod - (now - last.checkOut);
            state = "checked-out";
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("State", state);
        answer.addProperty("period", period);
        return answer;
    }

    /** The employee's own records checked in between the two dates, one entry per UTC day. */
    private void attendance(HttpExchange exchange, JsonObject employee, int employeeId, long fromDate, long toDate)
            throws IOException {
        if (employee.get("id").getAsInt() != employeeId) {
            send(exchange, 403, error("not your records"));
            return;
        }
        TreeMap<Long, JsonObject> days = new TreeMap<>();
        for (Record record : records) {
            if (record.employee != employeeId || record.checkIn < fromDate || record.checkIn > toDate) {
                continue;
            }
            long date = record.checkIn - Math.floorMod(record.checkIn, DAY);
            JsonObject day = days.get(date);
            if (day == null) {
                day = new JsonObject();
                day.addProperty("date", date);
                day.addProperty("workingours", 0f);
                day.add("attendance", new JsonArray());
                days.put(date, day);
            }
            JsonObject entry = recordJson(record);
            day.addProperty("workingours", day.get("workingours").getAsFloat() + entry.get("period").getAsFloat());
            day.getAsJsonArray("attendance").add(entry);
        }
        JsonArray answer = new JsonArray();
        for (JsonObject day : days.values()) {
            answer.add(day);
        }
        send(exchange, 200, answer);
    }

    /** period is the worked time in hours, 0 while the record is open. */
    private static JsonObject recordJson(Record record) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", record.id);
        entry.addProperty("checkIn", record.checkIn);
        entry.addProperty("checkOut", record.checkOut);
        entry.addProperty("period", record.checkOut == 0 ? 0f : (record.checkOut - record.checkIn) / 3600000f);
        return entry;
    }

    private Record lastRecord(int employee) {
        Record last = null;
        for (Record record : records) {
            if (record.employee == employee) {
                last = record;
            }
        }
        return last;
    }

    private JsonObject employee(int id) {
        for (JsonElement e : data.getAsJsonArray("employees")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject workspace(String name) {
        for (JsonElement e : data.getAsJsonArray("workspaces")) {
            if (e.getAsJsonObject().get("name").getAsString().equalsIgnoreCase(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String sessionId(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        Matcher matcher = SESSION.matcher(cookie == null ? "" : cookie);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? parts[1] : "");
            }
        }
        return query;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
