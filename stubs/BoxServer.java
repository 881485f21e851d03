package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the box server, which cannot be had here; JDK only. It serves the calls the agent
 * makes: GET api/check/version answers 200; POST api/handshake registers the serial of the posted
 * identification; GET api/bootstrap?serial=S answers a registered device with the bootstrap JSON
 * file (read anew each time) and an unknown one with 404; POST api/status keeps and prints the
 * report.
 *
 * Run: java stubs/BoxServer.java [port, 8089] [bootstrap file, stubs/bootstrap.json]
 */
public class BoxServer {

    private static final Pattern SERIAL = Pattern.compile("\"serialNumber\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern QUERY_SERIAL = Pattern.compile("(?:^|&)serial=([^&]*)");

    private final HttpServer server;
    private final Set<String> devices = ConcurrentHashMap.newKeySet();
    private final List<String> statuses = new CopyOnWriteArrayList<>();

    public BoxServer(int port, Path bootstrap) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/check/version", exchange -> reply(exchange, 200, "{\"version\":\"1\"}"));
        server.createContext("/api/handshake", exchange -> {
            Matcher matcher = SERIAL.matcher(read(exchange));
            if (matcher.find()) {
                devices.add(matcher.group(1));
                System.out.println("BoxServer: registered " + matcher.group(1));
                reply(exchange, 200, "{\"registered\":\"" + matcher.group(1) + "\"}");
            } else {
                reply(exchange, 400, "{\"error\":\"no serialNumber\"}");
            }
        });
        server.createContext("/api/bootstrap", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            Matcher matcher = QUERY_SERIAL.matcher(query == null ? "" : query);
            if (matcher.find() && devices.contains(matcher.group(1))) {
                reply(exchange, 200, new String(Files.readAllBytes(bootstrap), StandardCharsets.UTF_8));
            } else {
                reply(exchange, 404, "{\"error\":\"unknown device\"}");
            }
        });
        server.createContext("/api/status", exchange -> {
            String status = read(exchange);
            statuses.add(status);
            System.out.println("BoxServer: status " + status);
            reply(exchange, 200, "{\"received\":true}");
        });
        server.start();
    }

    /**
     * The status reports received, oldest first.
     */
    public List<String> getStatuses() {
        return statuses;
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path bootstrap = Paths.get(args.length > 1 ? args[1] : "stubs/bootstrap.json");
        new BoxServer(port, bootstrap);
        System.out.println("BoxServer: listening on localhost:" + port + " with " + bootstrap);
    }
}
