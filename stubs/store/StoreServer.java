/*
 * Stand-in for the app store's web pages (an outside address that this network does not reach):
 * an HTTP server on 127.0.0.1 and a free port, with only what AppListLoader reads. A request for
 * /apps/<package> answers a plain HTML page titled with the package name, whose og:image points at
 * /icons/<package>.png on the same server; that icon is a PNG of one solid colour computed from
 * the package name, so that the apps tell apart.
 */
package store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class StoreServer {

    private static final int ICON_SIZE = 64;

    private final HttpServer server;

    /** Starts the server on 127.0.0.1 and a free port. */
    public StoreServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apps/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String packageName = exchange.getRequestURI().getPath().substring("/apps/".length());
                String page = "<html><head><title>" + packageName + "</title>"
                        + "<meta property=\"og:image\" content=\"/icons/" + packageName + ".png\">"
                        + "</head><body></body></html>";
                send(exchange, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/icons/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/icons/".length());
                send(exchange, "image/png", icon(name.replaceFirst("\\.png$", "")));
            }
        });
        server.start();
    }

    /** The store_url format for AppListLoader: %s is the package name. */
    public String getStoreUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/apps/%s";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A square PNG of one colour, its hue (one of twelve, 30 degrees apart) taken from the package
     * name.
     */
    private static byte[] icon(String packageName) throws IOException {
        float hue = Math.floorMod(packageName.hashCode(), 12) / 12f;
        int rgb = Color.HSBtoRGB(hue, 0.7f, 0.85f);
        BufferedImage image = new BufferedImage(ICON_SIZE, ICON_SIZE, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < ICON_SIZE; y++) {
            for (int x = 0; x < ICON_SIZE; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
