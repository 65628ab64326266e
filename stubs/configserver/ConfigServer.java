/*
 * Stand-in for the SDK's api server: serves on this machine the config document it is given, at
 * /config, and answers 404 to anything else or while it has no document.
 */
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class ConfigServer implements AutoCloseable {

    private final HttpServer server;
    private volatile String document;

    public ConfigServer(String document) throws IOException {
        this.document = document;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = this.document;
            boolean found = body != null && exchange.getRequestURI().getPath().endsWith("/config");
            byte[] bytes = found ? body.getBytes(StandardCharsets.UTF_8) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? bytes.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** The base address to set as the SDK's api endpoint. */
    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void setDocument(String document) {
        this.document = document;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
