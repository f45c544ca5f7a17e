package com.jaltanex.anveshijain;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Serves small media files on 127.0.0.1 for the player tests: /media/NAME-SECONDS.mp3 is a silent
 * constant-bitrate MP3 of that length (its frames carry no sound, so nothing needs decoding), and
 * /media/NAME-SECONDS.m3u8 an HLS playlist of one such file.
 */
public final class MediaServer {

    private static HttpServer server;

    private MediaServer() {
    }

    /** The address of a file of the given kind ("mp3" or "m3u8") and length. */
    public static synchronized String url(String name, int seconds, String kind) {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/media/", MediaServer::serve);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/media/" + name + "-" + seconds + "." + kind;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String file = exchange.getRequestURI().getPath().substring("/media/".length());
        int dash = file.lastIndexOf('-');
        int dot = file.lastIndexOf('.');
        byte[] body;
        String type;
        try {
            int seconds = Integer.parseInt(file.substring(dash + 1, dot));
            if (file.endsWith(".m3u8")) {
                body = ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-TARGETDURATION:" + seconds
                        + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:" + seconds + ".0,\n" + file.substring(0, dot) + ".mp3\n"
                        + "#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8);
                type = "application/vnd.apple.mpegurl";
            } else {
                body = silentMp3(seconds);
                type = "audio/mpeg";
            }
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono: 104-byte frames of 1152 samples each. */
    private static byte[] silentMp3(int seconds) {
        int frames = seconds * 44100 / 1152;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) {
            byte[] frame = new byte[104];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x10;
            frame[3] = (byte) 0xC0;
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }
}
