/*
 * Stand-in for the vendor's web server (update check and licence endpoints), for trying the Help
 * menu on this machine. Run: java stubs/server/UpdateServer.java PORT LATEST
 * and start the program with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 *
 * checkUpdate.aspx answers SUCCESS=0 with RVer, RInfo and RURL when LATEST is newer than the posted
 * Version, else SUCCESS=1 with RURL. onlineactive.aspx and onlinetransfer.aspx always refuse
 * (SUCCESS=1): this stand-in activates nothing.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class UpdateServer {

    static final String RURL = "http://www.vendor.example/download.html";

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String latest = args[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, latest));
        server.start();
        System.out.println("UpdateServer on 127.0.0.1:" + port + ", latest version " + latest);
    }

    static void answer(HttpExchange exchange, String latest) throws IOException {
        String path = exchange.getRequestURI().getPath().toLowerCase();
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String body;
        if (path.endsWith("/checkupdate.aspx")) {
            String version = form.getOrDefault("Version", "0");
            if (compare(latest, version) > 0)
                body = "SUCCESS=0\r\nRVer=" + latest + "\r\nRInfo=Version " + latest + " is available for "
                        + form.getOrDefault("ProductName", "") + ".\r\nRURL=" + RURL + "\r\n";
            else
                body = "SUCCESS=1\r\nRURL=" + RURL + "\r\n";
        } else if (path.endsWith("/onlineactive.aspx") || path.endsWith("/onlinetransfer.aspx")) {
            body = "SUCCESS=1\r\n";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0)
                map.put(pair.substring(0, i), pair.substring(i + 1));
        }
        return map;
    }

    /** Compares dotted versions part by part as numbers: 1.10 is newer than 1.9. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q)
                return Integer.compare(p, q);
        }
        return 0;
    }
}
