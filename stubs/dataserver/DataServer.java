/*
 * Stand-in for the SDK's data server: on this machine, keeps the bytes of each report body posted
 * to it with the Authorization header it came with, and answers with the status it is set to (200
 * at first).
 */
package dataserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DataServer implements AutoCloseable {

    /** A body the server was sent, with its Authorization header. */
    public static final class Received {
        public final String authorization;
        public final byte[] body;

        Received(String authorization, byte[] body) {
            this.authorization = authorization;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private volatile int status = 200;

    public DataServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                byte[] body = in.readAllBytes();
                if (status == 200) {
                    received.add(new Received(exchange.getRequestHeaders().getFirst("Authorization"), body));
                }
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    /** The address to set as a job's data endpoint. */
    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/results";
    }

    /** The status to answer with; anything but 200 refuses the body. */
    public void setStatus(int status) {
        this.status = status;
    }

    public List<Received> getReceived() {
        return received;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
