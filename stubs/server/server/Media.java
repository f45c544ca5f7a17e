/*
 * Part of the backend replacement (see ApiServer): the media host that the catalogue's pictures,
 * videos and streams come from. /media/NAME.png is a picture of stubs/server/media (plain
 * solid-colour placeholders); /media/NAME-SECONDS.mp3 a silent constant-bitrate MP3 of that length
 * (its frames carry no sound, so nothing needs decoding), and /media/NAME-SECONDS.m3u8 an HLS
 * playlist of one such file.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

final class Media {

    private Media() {
    }

    static void serve(HttpExchange exchange, Path dir) throws IOException {
        String file = exchange.getRequestURI().getPath().substring("/media/".length());
        int dash = file.lastIndexOf('-');
        int dot = file.lastIndexOf('.');
        byte[] body;
        String type;
        try {
            if (file.endsWith(".png")) {
                body = Files.readAllBytes(dir.resolve(file));
                type = "image/png";
            } else if (file.endsWith(".m3u8")) {
                int seconds = Integer.parseInt(file.substring(dash + 1, dot));
                body = ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-TARGETDURATION:" + seconds
                        + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:" + seconds + ".0,\n" + file.substring(0, dot) + ".mp3\n"
                        + "#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8);
                type = "application/vnd.apple.mpegurl";
            } else {
                body = silentMp3(Integer.parseInt(file.substring(dash + 1, dot)));
                type = "audio/mpeg";
            }
        } catch (IOException | RuntimeException e) {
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
