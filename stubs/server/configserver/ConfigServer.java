/*
 * Stand-in for the app's config server: serves the files under a folder (stubs/server by default,
 * holding appstore/publicconfig.json and appstore/zixun/zixun.json) on 127.0.0.1. The app reaches
 * it as its HTTP proxy, set through the JVM's http.proxyHost and http.proxyPort, so a request for
 * the address written in AppConfigLoader is answered here and never leaves this machine.
 */
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ConfigServer {

    private final HttpServer server;

    public ConfigServer(final File root) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                File file = new File(root, path);
                byte[] body = path.startsWith("/appstore/") && !path.contains("..") && file.isFile()
                        ? Files.readAllBytes(file.toPath()) : null;
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
    }

    /**
     * Starts serving and makes this JVM's HTTP requests go through the server.
     */
    public ConfigServer start() {
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }
}
