/*
 * Stand-in for the warnings web API, its public bucket and the picture host, which cannot be
 * reached here: a small HTTPS server that answers from the data files in stubs/api/data. It runs
 * inside the tests' and the start's JVM on 127.0.0.1:443; the hosts file beside it points the
 * app's host names there, and the build makes its certificate and the trust store.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.conscrypt.Conscrypt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WarningsApiServer {
    public static final Path DEFAULT_DATA = Paths.get("stubs", "api", "data");

    /**
     * The fields of a warning that the list sends; the detail sends all of them.
     */
    private static final String[] MINIMAL_FIELDS = {"did", "notify", "intro", "created", "published", "duration",
            "affectedStates", "typeOfWarning", "thumbNailUrl", "product"};
    private static final Pattern WARNING = Pattern.compile("/api/warning/(\\d+)/");
    private static final Pattern PRODUCT = Pattern.compile("/api/product/(\\d+)");
    private static final Pattern PICTURE = Pattern.compile("/api/media/picture/(\\d+)");

    private static HttpsServer server;
    private static volatile Path data = DEFAULT_DATA;
    private static final Set<String> unavailable = ConcurrentHashMap.newKeySet();

    private WarningsApiServer() {
    }

    /**
     * Starts the server once, and from then on answers from the given folder, all paths available.
     */
    public static synchronized void start(Path dataFolder) throws Exception {
        data = dataFolder;
        unavailable.clear();
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("stub.keystore.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stub.keystore")))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", WarningsApiServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "warnings-api-stub");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /**
     * Answers 503 for every path that starts with the prefix, as a server that is down would.
     */
    public static void setUnavailable(String pathPrefix) {
        unavailable.add(pathPrefix);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (unavailable.stream().anyMatch(path::startsWith)) {
                send(exchange, 503, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/warning/")) {
                sendJson(exchange, envelope(list(exchange.getRequestURI().getQuery())));
            } else if (path.equals("/warnings.json")) {
                sendJson(exchange, envelope(list("sortField=id&sortDirection=DESC")));
            } else if (WARNING.matcher(path).matches()) {
                sendJson(exchange, envelope(find("warnings.json", id(WARNING, path))));
            } else if (PRODUCT.matcher(path).matches()) {
                sendJson(exchange, envelope(find("products.json", id(PRODUCT, path))));
            } else if (PICTURE.matcher(path).matches() && hasPicture(id(PICTURE, path))) {
                send(exchange, 200, "image/png", Files.readAllBytes(data.resolve("picture.png")));
            } else if (isThumbnail(path)) {
                send(exchange, 200, "image/png", Files.readAllBytes(data.resolve("picture.png")));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The minimal warnings, sorted by the field and direction asked for and cut to pageSize.
     */
    private static JSONArray list(String query) throws IOException, JSONException {
        String sortField = "id";
        boolean descending = false;
        int pageSize = Integer.MAX_VALUE;
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            String[] pair = parameter.split("=", 2);
            String value = pair.length > 1 ? pair[1] : "";
            switch (pair[0]) {
                case "sortField": sortField = value; break;
                case "sortDirection": descending = "DESC".equalsIgnoreCase(value); break;
                case "pageSize": pageSize = Integer.parseInt(value); break;
                default: break;
            }
        }
        // The API's id is the field that the DTOs call did.
        String field = "id".equals(sortField) ? "did" : sortField;
        List<JSONObject> warnings = objects(read("warnings.json"));
        Comparator<JSONObject> order = Comparator.comparing(warning -> warning.optString(field));
        if (warnings.stream().allMatch(warning -> warning.opt(field) instanceof Number)) {
            order = Comparator.comparingDouble(warning -> warning.optDouble(field));
        }
        warnings.sort(descending ? order.reversed() : order);
        JSONArray result = new JSONArray();
        for (JSONObject warning : warnings.subList(0, Math.min(pageSize, warnings.size()))) {
            JSONObject minimal = new JSONObject();
            for (String name : MINIMAL_FIELDS) {
                if (warning.has(name)) {
                    minimal.put(name, warning.get(name));
                }
            }
            result.put(minimal);
        }
        return result;
    }

    private static JSONObject find(String file, long did) throws IOException, JSONException {
        for (JSONObject entry : objects(read(file))) {
            if (entry.optLong("did") == did) {
                return entry;
            }
        }
        return null;
    }

    private static boolean hasPicture(long did) throws IOException, JSONException {
        for (JSONObject product : objects(read("products.json"))) {
            JSONArray pictures = product.optJSONArray("pictures");
            for (int i = 0; pictures != null && i < pictures.length(); i++) {
                if (pictures.getJSONObject(i).optLong("did") == did) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isThumbnail(String path) throws IOException, JSONException {
        for (JSONObject warning : objects(read("warnings.json"))) {
            String url = warning.optString("thumbNailUrl");
            if (!url.isEmpty() && url.endsWith(path)) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray read(String file) throws IOException, JSONException {
        return new JSONArray(new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8));
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> objects = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            objects.add(array.getJSONObject(i));
        }
        return objects;
    }

    private static long id(Pattern pattern, String path) {
        Matcher matcher = pattern.matcher(path);
        matcher.matches();
        return Long.parseLong(matcher.group(1));
    }

    /**
     * The API's envelope: errors and data; null data is a 404.
     */
    private static Object envelope(Object payload) throws JSONException {
        if (payload == null) {
            return null;
        }
        return new JSONObject().put("errors", new JSONArray()).put("data", payload);
    }

    private static void sendJson(HttpExchange exchange, Object body) throws IOException {
        if (body == null) {
            send(exchange, 404, "application/json", "{\"errors\":[{\"message\":\"not found\"}]}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
