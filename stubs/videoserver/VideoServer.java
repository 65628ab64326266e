/*
 * Stand-in for the servers the config's video items point at: serves on this machine one media
 * file of a given size, in chunks with a pause between them, so a player sees it arrive over time.
 */
package videoserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class VideoServer implements AutoCloseable {

    private final HttpServer server;
    private final byte[] media;

    /** Serves {@code size} bytes at /video.mp4, {@code chunk} bytes every 50 ms. */
    public VideoServer(int size, int chunk) throws IOException {
        media = new byte[size];
        for (int i = 0; i < size; i++) {
            media[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/video.mp4", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, media.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int at = 0; at < media.length; at += chunk) {
                    out.write(media, at, Math.min(chunk, media.length - at));
                    out.flush();
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
    }

    /** The address of the media file, to put as a video item's resource. */
    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/video.mp4";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
