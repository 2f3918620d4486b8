// Stand-in for the app's banner web server, which can't be had here: a small HTTP server that serves
// a folder under /extra/banner/. The bannerK.png files are sent as they are; max_banner_number_script.php
// answers "K;link", the next banner in turn (1, 2, .. N, 1, ..) of the bannerK.png files present, with
// line K of the folder's links.txt.
// Start: java stubs/bannerhost/BannerHost.java <port> <folder>
package bannerhost;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class BannerHost {
    private static final String BASE = "/extra/banner/";

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Banner host: http://localhost:" + server.getAddress().getPort() + BASE);
    }

    public static HttpServer start(int port, Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        int[] last = {0};
        server.createContext(BASE, exchange -> {
            String name = exchange.getRequestURI().getPath().substring(BASE.length());
            int count = 0;
            while (Files.exists(folder.resolve("banner" + (count + 1) + ".png")))
                count++;
            byte[] body = null;
            if (name.equals("max_banner_number_script.php") && count > 0) {
                last[0] = last[0] % count + 1;
                String link = Files.readAllLines(folder.resolve("links.txt")).get(last[0] - 1);
                body = (last[0] + ";" + link).getBytes(StandardCharsets.UTF_8);
            } else if (name.matches("banner[0-9]+\\.png") && Files.exists(folder.resolve(name))) {
                body = Files.readAllBytes(folder.resolve(name));
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null)
                    out.write(body);
            }
        });
        server.start();
        return server;
    }
}
