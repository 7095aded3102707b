// Stand-in for the short-link web API that MainActivityTwo calls, on 127.0.0.1 only.
// Run alone: java stubs/shortlinks/ShortLinkServer.java PORT (prints the API address for shortlinks.api).
package shortlinks;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ShortLinkServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Map<String, String> links = new HashMap<>();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            String url = param(exchange, "url");
            String alias = param(exchange, "custom");
            if (path.equals("api/") && url != null && !url.isEmpty()) {
                links.put(alias, url);
                byte[] body = ("{\"short\":\"" + base + alias + "\"}").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else if (links.containsKey(path)) {
                exchange.getResponseHeaders().set("Location", links.get(path));
                exchange.sendResponseHeaders(302, -1);
            } else {
                exchange.sendResponseHeaders(path.equals("api/") ? 400 : 404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String param(HttpExchange exchange, String name) throws IOException {
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("http://127.0.0.1:" + start(Integer.parseInt(args[0])).getAddress().getPort() + "/api/");
    }
}
