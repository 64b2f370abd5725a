// Stands in for the news agency's API server (api.php?action=...), for the tests and the start
// command. Serves the made-up sections and items of stubs/server/news.json on 127.0.0.1 at a free
// port; item times are computed at request time from each item's age.
package com.tellatia.teraz.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NewsApiServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static final int PAGE_SIZE = 10;
    // Arguments: title, body, server base URL, outside page URL.
    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><script>"
            + "function setFontSize(size, weight) { document.body.style.fontSize = (100 + size * 15) + '%%';"
            + " document.body.style.fontWeight = weight; }"
            + "window.onload = function() { teraz.setFontSize(); teraz.showArticle(); };"
            + "</script></head><body><h1>%s</h1>%s"
            + "<p><a href=\"%s/video/clip.mp4\">Video</a> | <a href=\"%s\">Full story</a> | "
            + "<a href=\"javascript:teraz.nextArticle()\">Next</a></p></body></html>";

    private final ObjectMapper mapper = new ObjectMapper();
    private final List<String> registrations = new CopyOnWriteArrayList<>();
    private final JsonNode data;
    private final byte[] placeholder;
    private final HttpServer server;
    private final String base;

    private NewsApiServer() throws IOException {
        data = mapper.readTree(new File("stubs/server/news.json"));
        placeholder = Files.readAllBytes(Paths.get("stubs/server/placeholder.png"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/api.php", this::api);
        server.createContext("/img/placeholder.png", ex -> send(ex, 200, "image/png", placeholder));
        server.start();
    }

    public static NewsApiServer start() throws IOException {
        return new NewsApiServer();
    }

    public String rootUrl() {
        return base + "/api.php?action=";
    }

    public List<String> registrations() {
        return registrations;
    }

    public void stop() {
        server.stop(0);
    }

    private void api(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        long now = System.currentTimeMillis() / 1000;
        ObjectNode body = mapper.createObjectNode();
        switch (q.getOrDefault("action", "")) {
            case "getSectionList":
                body.set("sections", data.get("sections"));
                break;
            case "getSectionArticles":
                body = articles(Long.parseLong(q.get("sectionId")), Long.parseLong(q.get("timestamp")), now);
                break;
            case "getArticle":
                body = article(q.get("articleId"), false);
                break;
            case "getGallery":
                body = article(q.get("galleryId"), true);
                break;
            case "registerAndroidGCM":
                registrations.add(q.get("id"));
                System.out.println("registered: " + q.get("id"));
                break;
            case "about":
                body.put("html", data.get("about").asText());
                break;
            default:
                body = null;
        }
        if (body == null)
            send(ex, 404, JSON, "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
        else
            send(ex, 200, JSON, mapper.writeValueAsBytes(body));
    }

    // Newest first; a non-zero cursor gives the page of items strictly older than it.
    private ObjectNode articles(long section, long cursor, long now) {
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode it : data.get("items")) {
            long time = now - (long) (it.get("ageMinutes").asDouble() * 60);
            if (it.get("section").asLong() == section && (cursor == 0 || time < cursor))
                list.add(mapper.createObjectNode().put("id", it.get("id").asLong())
                        .put("title", it.get("title").asText()).put("annotation", it.get("annotation").asText())
                        .put("timeUpdate", time).put("img", img(it)));
        }
        list.sort(Comparator.comparingLong(n -> -n.get("timeUpdate").asLong()));
        ObjectNode body = mapper.createObjectNode();
        body.putArray("articles").addAll(list.subList(0, Math.min(PAGE_SIZE, list.size())));
        return body.put("timestamp", now);
    }

    // Galleries are the items of section -10; articles are all the others. Null when not found.
    private ObjectNode article(String id, boolean gallery) {
        for (JsonNode it : data.get("items")) {
            if (!it.get("id").asText().equals(id) || (it.get("section").asLong() == -10) != gallery)
                continue;
            String tag = "";
            for (JsonNode s : data.get("sections"))
                if (s.get("sectionId").asLong() == it.get("section").asLong())
                    tag = s.get("name").asText();
            String url = "https://news.example/" + (gallery ? "gallery/" : "article/") + id;
            String title = it.get("title").asText();
            return mapper.createObjectNode().put("title", title).put("description", it.get("annotation").asText())
                    .put("tag", tag).put("url", url).put("img", img(it))
                    .put("html", String.format(PAGE, title, it.get("body").asText(), base, url));
        }
        return null;
    }

    private String img(JsonNode it) {
        return it.get("img").asBoolean() ? base + "/img/placeholder.png" : "";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
