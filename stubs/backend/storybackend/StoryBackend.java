/*
 * Stand-in for the app's backend, the PHP endpoints under android/stories/ and the user/upload/ image folder,
 * which can't be had here. It loads its stories from a JSON file, keeps views, likes, dislikes and comments in
 * memory and computes every reply from that data and the request.
 */
package storybackend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class StoryBackend {

    static class Data {
        List<Map<String, Object>> categories, slider;
        List<Story> stories;
    }

    static class Story {
        int id, category, like_count, dislike_count, view_count;
        String title, description;
        List<Page> pages;
        List<Comment> comments = new ArrayList<>();
    }

    static class Page {
        String text;
        List<String> images = new ArrayList<>();
    }

    static class Comment {
        String name, comments;
        List<Map<String, String>> reply = new ArrayList<>();
    }

    private static final Map<String, Boolean> SUCCESS = Collections.singletonMap("success", true);
    private static final Map<String, Boolean> FAILURE = Collections.singletonMap("success", false);

    private final Gson gson = new Gson();
    private final Data data;
    private final Path uploads;
    private final HttpServer server;

    /**
     * Serves the stories of dataFile and the images of uploads on the host and port of address.
     */
    public StoryBackend(URI address, Path dataFile, Path uploads) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile)) {
            data = gson.fromJson(reader, Data.class);
        }
        this.uploads = uploads;
        server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        server.createContext("/android/stories/", this::answer);
        server.createContext("/user/upload/", this::image);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void image(HttpExchange exchange) throws IOException {
        Path file = uploads.resolve(exchange.getRequestURI().getPath().substring("/user/upload/".length()));
        if (!Files.isRegularFile(file))
            send(exchange, 404, "image/png", new byte[0]);
        else
            send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    private void answer(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring("/android/stories/".length());
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        // The server's one dispatcher thread answers the requests one at a time.
        Object reply = reply(endpoint, form);
        if (reply == null)
            send(exchange, 404, "text/plain", ("no endpoint " + endpoint).getBytes(StandardCharsets.UTF_8));
        else
            send(exchange, 200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object reply(String endpoint, Map<String, String> form) {
        switch (endpoint) {
            case "getCategories.php":
                return data.categories;
            case "getAllImages.php":
                return data.slider;
            case "getStories.php":
                return data.stories.stream().sorted(Comparator.comparingInt(s -> -s.view_count)).limit(10)
                        .map(s -> row(s, data.stories.size())).collect(Collectors.toList());
            case "getAllStories.php":
                return window(data.stories, form);
            case "getStoriesByCategory.php":
                int category = number(form, "cat");
                return window(data.stories.stream().filter(s -> s.category == category).collect(Collectors.toList()), form);
            case "searchStories.php":
                String name = form.getOrDefault("name", "").toLowerCase(Locale.ROOT);
                List<Story> found = data.stories.stream().filter(s -> s.title.toLowerCase(Locale.ROOT).contains(name)).collect(Collectors.toList());
                return found.stream().map(s -> row(s, found.size())).collect(Collectors.toList());
            case "addView.php":
                return change(form, s -> s.view_count++);
            case "likeStory.php":
                return change(form, s -> s.like_count += number(form, "count"));
            case "disLikeStory.php":
                return change(form, s -> s.dislike_count += number(form, "count"));
            case "comment.php":
                Comment comment = new Comment();
                comment.name = form.get("name");
                comment.comments = form.get("comment");
                return change(form, s -> s.comments.add(comment));
            case "getComments.php":
                Story story = story(form);
                List<Comment> comments = story == null ? new ArrayList<>() : new ArrayList<>(story.comments);
                Collections.reverse(comments);
                return comments;
            case "getDescription.php":
                return page(story(form), number(form, "index") + 1);
            case "getPreviousDescription.php":
                return page(story(form), number(form, "index") - 1);
            case "goToEnd.php":
                Story last = story(form);
                return last == null || number(form, "index") == last.pages.size() ? new ArrayList<>() : page(last, last.pages.size());
            case "goToPage.php":
                return page(story(form), number(form, "page"));
            default:
                return null;
        }
    }

    private static int number(Map<String, String> form, String field) {
        return Integer.parseInt(form.getOrDefault(field, "0").trim());
    }

    private Story story(Map<String, String> form) {
        int id = number(form, "id");
        return data.stories.stream().filter(s -> s.id == id).findFirst().orElse(null);
    }

    private Map<String, Boolean> change(Map<String, String> form, Consumer<Story> change) {
        Story story = story(form);
        if (story == null)
            return FAILURE;
        change.accept(story);
        return SUCCESS;
    }

    /**
     * Rows from..to-1 of stories, in id order.
     */
    private List<Map<String, Object>> window(List<Story> stories, Map<String, String> form) {
        List<Story> sorted = stories.stream().sorted(Comparator.comparingInt(s -> s.id)).collect(Collectors.toList());
        int from = Math.min(sorted.size(), Math.max(0, number(form, "from")));
        int to = Math.max(from, Math.min(sorted.size(), number(form, "to")));
        return sorted.subList(from, to).stream()
                .map(s -> row(s, sorted.size())).collect(Collectors.toList());
    }

    private static Map<String, Object> row(Story story, int total) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", story.id);
        row.put("title", story.title);
        row.put("description", story.description);
        row.put("like_count", story.like_count);
        row.put("dislike_count", story.dislike_count);
        row.put("comment_count", story.comments.size());
        row.put("page_count", story.pages.size());
        row.put("view_count", story.view_count);
        row.put("total_stories", total);
        row.put("images", new ArrayList<>());
        return row;
    }

    /**
     * Page number pageNo (from 1) of the story, or an empty list where there is none.
     */
    private static List<Map<String, Object>> page(Story story, int pageNo) {
        List<Map<String, Object>> reply = new ArrayList<>();
        if (story != null && pageNo >= 1 && pageNo <= story.pages.size()) {
            Page page = story.pages.get(pageNo - 1);
            Map<String, Object> row = row(story, 1);
            row.put("description", page.text);
            row.put("images", page.images);
            row.put("page_no", pageNo);
            reply.add(row);
        }
        return reply;
    }
}
