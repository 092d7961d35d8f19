// Stand-in for the CMS backend that ClientConfig.rootUrl points at: a small HTTP server on a free
// 127.0.0.1 port that answers from the content store under stubs/cms/content, per request.
package fr.zenberel.stubs.cms;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class CmsStandIn {

    /** The content store: GET /a/b answers the file a/b, a/b.json or a/b.xml below it. */
    public static final Path CONTENT = Paths.get(System.getProperty("cms.content", "stubs/cms/content"));

    private final HttpServer server;
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> posted = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** The mails registered to each newsletter, as "sourceId mail". */
    private final Set<String> newsletterMails = Collections.synchronizedSet(new HashSet<String>());

    private CmsStandIn(HttpServer server) {
        this.server = server;
    }

    public static CmsStandIn start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final CmsStandIn cms = new CmsStandIn(server);
        server.createContext("/", exchange -> {
            try {
                cms.handle(exchange);
            } catch (RuntimeException | IOException e) {
                cms.send(exchange, 500, e.toString());
            }
        });
        server.start();
        return cms;
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Every request received, as "METHOD /path?query" followed by the body of a POST. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The last body posted to a path. */
    public String posted(String path) {
        return posted.get(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        String query = exchange.getRequestURI().getRawQuery();
        String line = exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query);
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            posted.put(path, body);
            line += " " + body;
        }
        received.add(line);
        System.out.println("cms: " + line);
        if (path.startsWith("/search/")) {
            sendJson(exchange, search(query));
            return;
        }
        if (path.matches("/generic/\\d+/items")) {
            sendJson(exchange, genericItems(path, query));
            return;
        }
        if (path.matches("/generic/\\d+/category/[\\w-]+/data")) {
            sendJson(exchange, categoryItems(path));
            return;
        }
        if (path.equals("/article/external")) {
            articleByImportId(exchange, query);
            return;
        }
        if (path.matches("/push/\\d+/android/\\d+") && find(path) == null) {
            pushMessage(exchange, path);
            return;
        }
        if (path.matches("/newsletter/\\d+/register") && "POST".equals(exchange.getRequestMethod())
                && !newsletterMails.add(path.split("/")[2] + " " + new ObjectMapper().readTree(posted(path)).path("mail").asText())) {
            send(exchange, 409, "already registered");
            return;
        }
        Path file = find(path);
        if (file == null) {
            send(exchange, 404, "not found: " + path);
            return;
        }
        String name = file.getFileName().toString();
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json"
                : name.endsWith(".xml") ? "application/xml" : "application/octet-stream");
        byte[] bytes = Files.readAllBytes(file);
        if (name.endsWith(".json") || name.endsWith(".xml")) {
            bytes = withRoot(bytes);
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Path find(String path) {
        Path base = CONTENT.resolve(path.replaceFirst("^/", "")).normalize();
        if (!base.startsWith(CONTENT.normalize())) {
            return null;
        }
        for (String suffix : new String[]{"", ".json", ".xml"}) {
            Path file = Paths.get(base + suffix);
            if (Files.isRegularFile(file)) {
                return file;
            }
        }
        return null;
    }

    /** Links in the content name the stand-in's own address as {cms}. */
    private byte[] withRoot(byte[] content) {
        return new String(content, StandardCharsets.UTF_8).replace("{cms}", rootUrl()).getBytes(StandardCharsets.UTF_8);
    }

    /** GET /search/{appId}/?search=q: the items of the dynamic modules whose name or description holds q. */
    private String search(String rawQuery) throws IOException {
        String q = "";
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (pair.startsWith("search=")) {
                q = URLDecoder.decode(pair.substring("search=".length()), "UTF-8").trim().toLowerCase(Locale.ROOT);
            }
        }
        ObjectMapper mapper = new ObjectMapper();
        ArrayNode found = mapper.createArrayNode();
        List<Path> sources = new ArrayList<>();
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(CONTENT.resolve("moduledynamic"))) {
            dirs.forEach(sources::add);
        }
        Collections.sort(sources);
        for (Path info : sources) {
            info = info.resolve("info.json");
            if (q.isEmpty() || !Files.isRegularFile(info)) {
                continue;
            }
            for (JsonNode item : mapper.readTree(withRoot(Files.readAllBytes(info))).path("data")) {
                JsonNode data = item.path("data");
                if (data.path("name").asText().toLowerCase(Locale.ROOT).contains(q)
                        || data.path("description").asText().toLowerCase(Locale.ROOT).contains(q)) {
                    found.add(data);
                }
            }
        }
        ObjectNode answer = mapper.createObjectNode().put("status", 0);
        answer.set("data", found);
        return mapper.writeValueAsString(answer);
    }

    /** GET /generic/{sourceId}/items?ids=a,b: the items stored in the source's categories under those ids, in that order. */
    private String genericItems(String path, String rawQuery) throws IOException {
        List<Path> files = new ArrayList<>();
        Path categories = CONTENT.resolve(path.substring(1)).resolveSibling("category");
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (!pair.startsWith("ids=") || !Files.isDirectory(categories)) {
                continue;
            }
            for (String id : URLDecoder.decode(pair.substring("ids=".length()), "UTF-8").split(",")) {
                try (DirectoryStream<Path> dirs = Files.newDirectoryStream(categories)) {
                    for (Path category : dirs) {
                        Path item = category.resolve("data").resolve(id.trim() + ".json");
                        if (id.trim().matches("[\\w-]+") && Files.isRegularFile(item)) {
                            files.add(item);
                            break;
                        }
                    }
                }
            }
        }
        return itemList(files);
    }

    /** GET /generic/{sourceId}/category/{categoryId}/data/: every item stored in that category. */
    private String categoryItems(String path) throws IOException {
        List<Path> files = new ArrayList<>();
        Path data = CONTENT.resolve(path.substring(1));
        if (Files.isDirectory(data)) {
            try (DirectoryStream<Path> items = Files.newDirectoryStream(data, "*.json")) {
                items.forEach(files::add);
            }
        }
        Collections.sort(files);
        return itemList(files);
    }

    /** The items of the given data/{id}.json answers, as one list answer. */
    private String itemList(List<Path> files) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        ArrayNode items = mapper.createArrayNode();
        for (Path file : files) {
            items.add(mapper.readTree(withRoot(Files.readAllBytes(file))).path("data"));
        }
        ObjectNode answer = mapper.createObjectNode().put("status", 0);
        answer.set("data", items);
        return mapper.writeValueAsString(answer);
    }

    /** GET /push/{appId}/android/{id}: that message of the app's message list, push/{appId}/android. */
    private void pushMessage(HttpExchange exchange, String path) throws IOException {
        Path list = find(path.substring(0, path.lastIndexOf('/')));
        long id = Long.parseLong(path.substring(path.lastIndexOf('/') + 1));
        ObjectMapper mapper = new ObjectMapper();
        for (JsonNode message : list == null ? mapper.createArrayNode() : mapper.readTree(withRoot(Files.readAllBytes(list))).path("data")) {
            if (message.path("id").asLong() == id) {
                ObjectNode answer = mapper.createObjectNode().put("status", 0);
                answer.set("data", message);
                sendJson(exchange, mapper.writeValueAsString(answer));
                return;
            }
        }
        send(exchange, 404, "not found: " + path);
    }

    /** GET /article/external?applicationId=..&importId=X: the stored article/{id} answer whose article has import id X. */
    private void articleByImportId(HttpExchange exchange, String rawQuery) throws IOException {
        String importId = null;
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (pair.startsWith("importId=")) {
                importId = URLDecoder.decode(pair.substring("importId=".length()), "UTF-8");
            }
        }
        ObjectMapper mapper = new ObjectMapper();
        try (DirectoryStream<Path> articles = Files.newDirectoryStream(CONTENT.resolve("article"), "*.json")) {
            for (Path article : articles) {
                String json = new String(withRoot(Files.readAllBytes(article)), StandardCharsets.UTF_8);
                if (importId != null && importId.equals(mapper.readTree(json).path("data").path("importId").asText(null))) {
                    sendJson(exchange, json);
                    return;
                }
            }
        }
        send(exchange, 404, "no article has the import id " + importId);
    }

    private void sendJson(HttpExchange exchange, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, 200, json);
    }

    private void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
