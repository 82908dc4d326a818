// Stand-in for the app's backend, on the JDK's httpserver: it answers from backend.properties (400
// without an appkey) and prints each request.
// From the project's root: java stubs/server/backend/Backend.java [port]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Backend {
    public final Properties settings = new Properties();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Each request served, as "METHOD /path body". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public Backend(int port) throws IOException {
        settings.load(new FileReader("stubs/server/backend/backend.properties"));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String request = exchange.getRequestMethod() + " " + path + " "
                + new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        requests.add(request);
        String appkey = "";
        for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            if (pair.startsWith("appkey="))
                appkey = pair.substring("appkey=".length());
        }
        String table = "";
        String reply = "{\"code\":0}";
        int status = 200;
        if (appkey.isEmpty()) {
            status = 400;
        } else if (path.equals("/config")) {
            for (String key : settings.stringPropertyNames()) {
                if (!key.equals("isOpenAd"))
                    table += ",\"" + key + "\":" + Integer.parseInt(settings.getProperty(key));
            }
            String token = tokens.computeIfAbsent(appkey, key -> UUID.randomUUID().toString());
            reply = "{\"data\":{\"token\":\"" + token + "\",\"table\":{" + table.substring(1) + "}}}";
        } else if (path.equals("/openAd")) {
            reply = "{\"data\":{\"isOpenAd\":" + Boolean.parseBoolean(settings.getProperty("isOpenAd")) + "}}";
        } else if (!path.equals("/firstOpen") && !path.equals("/report")) {
            status = 404;
        }
        System.out.println("backend: " + request + " -> " + status + " " + reply);
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend: listening on http://localhost:" + backend.port());
    }
}
