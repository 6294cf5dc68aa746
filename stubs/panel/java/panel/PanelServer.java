package panel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.rules.ExternalResource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's web panel, which can't be had here: HTTPS on loopback port 443, for both
 * of the app's host names, with the certificate that android.sh makes. It answers from the files in
 * stubs/panel/data: the API's get_recent=N and ad_id=N, and the files under /admin/upload/.
 * A JUnit rule: it runs for each test, inside the test's sandbox.
 */
public class PanelServer extends ExternalResource {

    private static final Path DATA = Paths.get("stubs/panel/data");
    private HttpsServer server;
    /** Bytes of a mod sent before its connection drops, as on a failing network; -1 sends them all. */
    public volatile int dropAfter = -1;

    @Override
    public void before() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/panel.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    @Override
    public void after() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        String query = exchange.getRequestURI().getQuery();
        byte[] body = null;
        if (path.equals("/dddkuygiuo8ipedp89789009/api/api.php") && query != null) {
            String[] param = query.split("=", 2);
            if (param[0].equals("get_recent")) {
                List<JsonElement> products = rows("products.json", "category_id", param[1]);
                products.sort(Comparator.comparingLong(row -> -row.getAsJsonObject().get("product_id").getAsLong()));
                body = toJson(products);
            } else if (param[0].equals("ad_id")) {
                body = toJson(rows("ad_settings.json", "app_id", param[1]));
            }
        } else if (path.startsWith("/admin/upload/mods/") || path.startsWith("/admin/upload/product/")) {
            Path file = DATA.resolve(path.substring("/admin/".length()));
            if (Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else if (dropAfter >= 0 && path.startsWith("/admin/upload/mods/")) {
            // Chunked, and the connection closes before the last chunk.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(body, 0, dropAfter);
            exchange.getResponseBody().flush();
            throw new IOException("connection dropped");
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The rows of a JSON array file whose key holds the value. */
    private static List<JsonElement> rows(String file, String key, String value) throws IOException {
        List<JsonElement> rows = new ArrayList<>();
        for (JsonElement row : JsonParser.parseString(Files.readString(DATA.resolve(file))).getAsJsonArray()) {
            if (row.getAsJsonObject().get(key).getAsString().equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static byte[] toJson(List<JsonElement> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array.toString().getBytes(StandardCharsets.UTF_8);
    }
}
