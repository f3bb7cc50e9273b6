/*
 * Stand-in for the app's web service (stubs/): serves the app document, each menu item's list and
 * the push registration from a data folder (stubs/data), which it reads again on every request.
 * The app reaches it through the JVM's proxy setting, so requests carry absolute URIs.
 */
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebServiceStub {

    private final HttpServer server;
    private final File dataDir;
    private final List<String> registrations = new CopyOnWriteArrayList<String>();

    private WebServiceStub(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /** Starts the server on the loopback address; port 0 takes any free port. */
    public static WebServiceStub start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final WebServiceStub stub = new WebServiceStub(server, dataDir);
        server.createContext("/", exchange -> stub.handle(exchange));
        server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The reg_ids received, in order. */
    public List<String> registrations() {
        return new ArrayList<String>(registrations);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            body = answer(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery());
            if (body == null) {
                status = 404;
                body = "{}";
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = "{}";
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The answer's body, or null for 404. */
    private String answer(String path, String query) throws IOException {
        List<String> parts = new ArrayList<String>();
        for (String p : path.split("/")) {
            if (!p.isEmpty()) parts.add(p);
        }
        if (parts.size() < 3 || !parts.get(0).equals("api") || !parts.get(1).equals("app")) return null;
        String appId = parts.get(2);

        if (parts.size() == 3) return appDocument(appId);

        if (parts.size() == 5 && parts.get(3).equals("list")) {
            JsonObject item = menuItem(parts.get(4));
            if (item == null || !item.has("data")) return null;
            File file = new File(dataDir, item.get("data").getAsString());
            return file.exists() ? read(file) : null;
        }

        if (parts.size() == 5 && parts.get(3).equals("register") && parts.get(4).equals("gcm")) {
            String regId = param(query, "reg_id");
            registrations.add(regId);
            System.out.println("registered reg_id=" + regId);
            return "{}";
        }
        return null;
    }

    /** app.json with each menu item's data file replaced by its list URL and item count. */
    private String appDocument(String appId) throws IOException {
        String text = read(new File(dataDir, "app.json"));
        JsonObject app;
        try {
            app = JsonParser.parseString(text).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException ex) {
            return text; // broken app.json goes out as it is
        }
        for (JsonElement e : app.getAsJsonArray("menu_items")) {
            JsonObject item = e.getAsJsonObject();
            int count = 0;
            if (item.has("page")) {
                count = 1;
            } else if (item.has("data")) {
                File file = new File(dataDir, item.remove("data").getAsString());
                if (file.exists()) {
                    try {
                        count = JsonParser.parseString(read(file)).getAsJsonArray().size();
                    } catch (JsonParseException | IllegalStateException ex) {
                        count = 1; // broken data: keep the item in the menu, its list request gets the broken text
                    }
                }
            }
            item.addProperty("list", "http://appservice.example/api/app/" + appId + "/list/"
                    + item.get("item_id").getAsString() + "/?src=stub");
            item.addProperty("item_count", count);
        }
        return app.toString();
    }

    private JsonObject menuItem(String itemId) throws IOException {
        JsonArray items = JsonParser.parseString(read(new File(dataDir, "app.json"))).getAsJsonObject().getAsJsonArray("menu_items");
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("item_id").getAsString().equals(itemId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String param(String query, String name) throws UnsupportedEncodingException {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Usage: WebServiceStub PORT DATA_DIR. Runs until killed. */
    public static void main(String[] args) throws IOException {
        WebServiceStub stub = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("web service stub on port " + stub.port() + ", data " + args[1]);
    }
}
