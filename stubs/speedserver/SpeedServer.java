/*
 * Stand-in for the speed test servers that the config's speedtest and udp sections name: serves
 * on this machine over HTTP /latency (an empty answer), /download (a megabyte a request) and
 * /upload (reads all that is sent, then answers), and echoes each UDP packet as many times as the
 * int after its first four bytes asks.
 */
package speedserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SpeedServer implements AutoCloseable {

    private final HttpServer http;
    private final DatagramSocket udp;
    private final ExecutorService threads = Executors.newCachedThreadPool();

    public SpeedServer() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/latency", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        http.createContext("/download", exchange -> {
            byte[] chunk = new byte[64 * 1024];
            exchange.sendResponseHeaders(200, 16L * chunk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 16; i++) {
                    out.write(chunk);
                }
            } catch (IOException e) {
                // The client stopped reading at the end of its time.
            }
        });
        http.createContext("/upload", exchange -> {
            long size = 0;
            byte[] chunk = new byte[64 * 1024];
            try (InputStream in = exchange.getRequestBody()) {
                for (int read; (read = in.read(chunk)) >= 0; ) {
                    size += read;
                }
            }
            byte[] answer = Long.toString(size).getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        http.setExecutor(threads);
        http.start();
        udp = new DatagramSocket(0, loopback);
        threads.execute(() -> {
            byte[] buffer = new byte[65536];
            while (!udp.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    udp.receive(packet);
                    int echoes = packet.getLength() >= 8 ? ByteBuffer.wrap(buffer, 4, 4).getInt() : 1;
                    for (int i = 0; i < echoes; i++) {
                        udp.send(new DatagramPacket(buffer, packet.getLength(), packet.getSocketAddress()));
                    }
                } catch (IOException e) {
                    // Closed.
                }
            }
        });
    }

    /** The address of a path of the HTTP server, for the config's server lists. */
    public String getUrl(String path) {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort() + path;
    }

    /** The host that the UDP echo listens on, for a udp test's url. */
    public String getHost() {
        return udp.getLocalAddress().getHostAddress();
    }

    /** The port that the UDP echo listens on, for a udp test's remote port. */
    public int getUdpPort() {
        return udp.getLocalPort();
    }

    @Override
    public void close() {
        http.stop(0);
        udp.close();
        threads.shutdownNow();
    }
}
