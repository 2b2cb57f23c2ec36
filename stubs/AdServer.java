// Stand-in for the ad server and the stat server, for trying the library on this machine.
// Run: java stubs/AdServer.java PORT ADS_FILE
// GET or POST /click?aid=AD answers with the ad's entries from ADS_FILE (AD.link, AD.open_url, ...):
// with rsptype=1 a 200 {"ret":0,"data":{...}}, else a 302 to AD.link; each click gets a new click id,
// passed as qz_gdt on the link. An unknown ad gets 404. POST /stat takes a stat batch and prints it.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

public class AdServer {
    private static final AtomicLong clickIds = new AtomicLong();

    public static void main(String[] args) throws IOException {
        Properties ads = new Properties();
        try (FileReader reader = new FileReader(args[1])) {
            ads.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/click", exchange -> click(exchange, ads));
        server.createContext("/stat", exchange -> {
            System.out.println("stat batch: " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            send(exchange, 204, null);
        });
        server.start();
        System.out.println("AdServer on port " + args[0]);
    }

    private static void click(HttpExchange exchange, Properties ads) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        System.out.println("click " + exchange.getRequestMethod() + " " + query + " headers " + exchange.getRequestHeaders().entrySet());
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String aid = params.get("aid");
        String link = ads.getProperty(aid + ".link");
        if (link == null) {
            send(exchange, 404, null);
            return;
        }
        String clickId = "c" + clickIds.incrementAndGet();
        link += (link.contains("?") ? "&" : "?") + "qz_gdt=" + clickId;
        if (!"1".equals(params.get("rsptype"))) {
            exchange.getResponseHeaders().set("Location", link);
            send(exchange, 302, null);
            return;
        }
        StringBuilder data = new StringBuilder("{\"click_id\":\"" + clickId + "\",\"download_link\":\"" + link + "\"");
        for (String name : ads.stringPropertyNames()) {
            if (name.startsWith(aid + ".") && !name.equals(aid + ".link")) {
                String value = ads.getProperty(name).replace("\\", "\\\\").replace("\"", "\\\"");
                data.append(",\"").append(name.substring(aid.length() + 1)).append("\":\"").append(value).append('"');
            }
        }
        send(exchange, 200, "{\"ret\":0,\"data\":" + data + "}}");
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
