package testcreatorweb;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the TestCreatorWeb REST service, on the JDK's HttpServer. It serves the two calls
 * that the app makes: PUT TestCreatorWeb/rest/wservice/test stores a test with the next id_test and
 * the signed-in account as its user and answers it; PUT TestCreatorWeb/rest/wservice/test/emails
 * gives each test taker a fresh url_Code, stores them and answers the list. Sign-in is not served:
 * the account's email is given when the server starts. Run alone: see the README.
 */
public class TestCreatorServer {

    public static final int PORT = 8085;
    private static final String TESTS = "/TestCreatorWeb/rest/wservice/test";
    private static final String EMAILS = "/TestCreatorWeb/rest/wservice/test/emails";

    private final HttpServer server;
    private final String account;
    private final Gson gson = new Gson();
    private final List<JsonObject> tests = new ArrayList<>();
    private final List<JsonObject> testTakers = new ArrayList<>();

    public TestCreatorServer(int port, String account) throws IOException {
        this.account = account;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The tests stored so far, as the server holds them. */
    public synchronized List<JsonObject> getTests() {
        return new ArrayList<>(tests);
    }

    /** The test takers stored so far, each with its url_Code. */
    public synchronized List<JsonObject> getTestTakers() {
        return new ArrayList<>(testTakers);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonElement answer = null;
        try {
            if ("PUT".equals(exchange.getRequestMethod())) {
                JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
                if (TESTS.equals(path)) {
                    answer = storeTest(body);
                } else if (EMAILS.equals(path)) {
                    answer = storeTestTakers(body.getAsJsonArray("testtakers"));
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 400, e.toString());
            return;
        }
        if (answer == null) {
            send(exchange, 404, "no such call: " + exchange.getRequestMethod() + " " + path);
        } else {
            send(exchange, 200, gson.toJson(answer));
        }
    }

    private JsonObject storeTest(JsonObject test) {
        test.addProperty("id_test", tests.size() + 1);
        JsonObject user = new JsonObject();
        user.addProperty("email", account);
        test.add("user", user);
        tests.add(test);
        return test;
    }

    private JsonArray storeTestTakers(JsonArray takers) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : takers) {
            JsonObject taker = element.getAsJsonObject();
            taker.addProperty("autoincrement", testTakers.size() + 1);
            taker.addProperty("url_Code", UUID.randomUUID().toString().replace("-", ""));
            testTakers.add(taker);
            answer.add(taker);
        }
        return answer;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server alone on port 8085; the signed-in account's email is the first argument. */
    public static void main(String[] args) throws IOException {
        String account = args.length > 0 ? args[0] : "teacher@quizmail.example";
        new TestCreatorServer(PORT, account).start();
        System.out.println("TestCreatorWeb stand-in on http://localhost:" + PORT + "/ signed in as " + account);
    }
}
