// Stand-in for the ad-config server, which can't be had: an HTTP server on 127.0.0.1 that answers
// the splash's POST by looking its "pgname" up in a JSON file of ad ids per package, as
// {"data":[ids]}; an unknown package gets 404.
package host;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfigServer {
    private final HttpServer server;

    public AdConfigServer(Path idsFile) throws Exception {
        JSONObject idsByPackage = new JSONObject(Files.readString(idsFile));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String packageName = null;
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] nameValue = pair.split("=", 2);
                if (nameValue.length == 2 && nameValue[0].equals("pgname")) {
                    packageName = URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8);
                }
            }
            JSONObject ids = packageName == null ? null : idsByPackage.optJSONObject(packageName);
            byte[] body = (ids == null ? "unknown package" : "{\"data\":" + new JSONArray().put(ids) + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ids == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
