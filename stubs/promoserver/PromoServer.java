package promoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the cross-promotion server that com.ad.crosspromo.PartnerPromo syncs with; not
 * part of the library jar. The tests and the example start it on 127.0.0.1 at the port of
 * am_project.txt's crosspromo_url.
 * - A POST to the crosspromo_url path with {inner_id, language, placements: [...]} is answered
 *   with one array per requested placement ("standard", "video") from data/catalogue.json; a
 *   placement without ads gets the single entry [{"error": "..."}].
 * - GET /banners/NAME serves data/banners/NAME (the catalogue's paths are relative; the client
 *   prefixes everything before "/api").
 * The data folder is stubs/promoserver/data, relative to the working directory (the project root).
 */
public final class PromoServer {
    private static final Path DATA = Paths.get("stubs", "promoserver", "data");

    private final HttpServer server;

    private PromoServer(HttpServer server) {
        this.server = server;
    }

    public static PromoServer start(String crosspromoUrl) {
        URI uri = URI.create(crosspromoUrl);
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
            server.createContext(uri.getPath(), PromoServer::answerPromo);
            server.createContext("/banners/", PromoServer::serveFile);
            server.start();
            return new PromoServer(server);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private static void answerPromo(HttpExchange exchange) throws IOException {
        try {
            JSONArray placements = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getJSONArray("placements");
            JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(DATA.resolve("catalogue.json")),
                    StandardCharsets.UTF_8));
            JSONObject answer = new JSONObject();
            for (int i = 0; i < placements.length(); i++) {
                String placement = placements.getString(i);
                JSONArray ads = catalogue.optJSONArray(placement);
                answer.put(placement, ads != null && ads.length() > 0 ? ads
                        : new JSONArray().put(new JSONObject().put("error", "no " + placement + " ads")));
            }
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 400, e.getMessage().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/banners/".length());
        Path file = DATA.resolve("banners").resolve(name);
        if (name.contains("..") || !Files.isRegularFile(file)) {
            send(exchange, 404, new byte[0]);
        } else {
            send(exchange, 200, Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
