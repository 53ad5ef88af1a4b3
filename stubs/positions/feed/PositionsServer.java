// Stand-in for the positions feed that the app searches, whose public service is gone: a small
// server on the JDK's own HTTP server. GET /positions.json?description=WORD answers the positions
// of the data file whose title or description holds WORD (case ignored), all of them without WORD;
// GET /logo.png serves the logo beside the data file that its company_logo URLs name.
// By hand, from the project folder: java stubs/positions/feed/PositionsServer.java [port [data file]]
package feed;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PositionsServer {
    /** The port of the app's positions_url setting. */
    public static final int PORT = 8765;
    // The data file holds one position a line, so a line is a position's whole JSON.
    private static final Pattern SEARCHED = Pattern.compile("\"(?:title|description)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/positions/positions.json");
        start(port, data);
        System.out.println("Positions stand-in on http://localhost:" + port + "/positions.json");
    }

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            if (path.equals("/positions.json")) {
                body = search(Files.readAllLines(data, UTF_8), word(exchange.getRequestURI().getRawQuery())).getBytes(UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            } else if (path.equals("/logo.png")) {
                body = Files.readAllBytes(data.resolveSibling("logo.png"));
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String word(String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("description=")) {
                    return URLDecoder.decode(pair.substring(12), UTF_8).toLowerCase(Locale.ROOT);
                }
            }
        }
        return null;
    }

    private static String search(List<String> lines, String word) {
        List<String> found = new ArrayList<>();
        for (String line : lines) {
            line = line.trim();
            if (!line.startsWith("{")) {
                continue;
            }
            line = line.endsWith(",") ? line.substring(0, line.length() - 1) : line;
            boolean matches = word == null;
            Matcher matcher = SEARCHED.matcher(line);
            while (!matches && matcher.find()) {
                matches = matcher.group(1).toLowerCase(Locale.ROOT).contains(word);
            }
            if (matches) {
                found.add(line);
            }
        }
        return "[" + String.join(",\n", found) + "]";
    }
}
