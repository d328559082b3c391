/*
 * Starts the data server program once for the whole class, after setting system properties that
 * name its sources: a ten-byte file in a temporary folder, an http server this test runs on a free
 * port, and an smb address that no test requests. Each test then sends plain and Range requests to
 * port 1811 and checks the status, Content-Range and body.
 */
package io.github.elbevex.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the data server program with its sources pointed at this machine: a file the test writes
 * and an http server of the test's own that answers Range requests.
 */
public class MainTest {
    /**
     * As a class rule, the folder exists before startProgram runs and is deleted after every test
     * has finished.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static HttpServer remote;

    @BeforeClass
    public static void startProgram() throws IOException {
        File video = folder.newFile("video.mp4");
        // Byte i is the digit i, so the expected body of any range can be read straight off.
        Files.write(video.toPath(), "0123456789".getBytes(StandardCharsets.US_ASCII));

        final byte[] remoteBody = "abcdefghijklmnopqrstuvwxyz".getBytes(StandardCharsets.US_ASCII);
        remote = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        remote.createContext("/clip.mp4", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0, to = remoteBody.length - 1;
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            if (range != null) {
                // For bytes=20- the split drops the trailing empty string, leaving only 20, so to
                // stays at the last index, 25, and the header reads bytes 20-25/26.
                String[] bounds = range.substring("bytes=".length()).split("-");
                from = Integer.parseInt(bounds[0]);
                if (bounds.length > 1) to = Integer.parseInt(bounds[1]);
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + remoteBody.length);
            }
            // The length counts both ends: 25 - 20 + 1 = 6 bytes, uvwxyz; with no Range it is all
            // 26 bytes with status 200.
            exchange.sendResponseHeaders(range != null ? 206 : 200, to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(remoteBody, from, to - from + 1);
            }
        });
        remote.start();

        System.setProperty("mp4", video.getPath());
        // The tests fetch these sources with the property names as path ids, /mp4 and /remote.
        System.setProperty("remote", "http://127.0.0.1:" + remote.getAddress().getPort() + "/clip.mp4");
        System.setProperty("smb", "smb://127.0.0.1/public/video.mp4");
        Main.main(new String[0]);
    }

    @AfterClass
    public static void stopRemote() {
        remote.stop(0);
    }

    private static HttpURLConnection get(String id, String range) throws IOException {
        // No request is sent here; getResponseCode or getInputStream sends it, so callers can
        // still add headers.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:1811/" + id).openConnection();
        if (range != null)
            connection.setRequestProperty("Range", range);
        return connection;
    }

    /**
     * Reads to the end of the stream and decodes it as US-ASCII, which matches both test bodies;
     * getInputStream throws on an error status, so only successful responses can be read.
     */
    private static String body(HttpURLConnection connection) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return out.toString("US-ASCII");
    }

    @Test
    public void servesTheFileWholeAndByRange() throws IOException {
        HttpURLConnection whole = get("mp4", null);
        assertEquals(200, whole.getResponseCode());
        assertEquals("video/mp4", whole.getContentType());
        assertEquals("0123456789", body(whole));

        HttpURLConnection part = get("mp4", "bytes=2-5");
        assertEquals(206, part.getResponseCode());
        assertEquals("bytes 2-5/10", part.getHeaderField("Content-Range"));
        assertEquals("2345", body(part));
    }

    @Test
    public void concurrentRangesEachGetTheirOwnBytes() throws Exception {
        // Eight threads share 400 requests whose start cycles from 0 to 9, and each answer is
        // tagged with its start: for i = 13 the expected answer is 3:3456789.
        java.util.concurrent.ExecutorService players = java.util.concurrent.Executors.newFixedThreadPool(8);
        java.util.List<java.util.concurrent.Future<String>> answers = new java.util.ArrayList<>();
        for (int i = 0; i < 400; i++) {
            final int from = i % 10;
            answers.add(players.submit(() -> from + ":" + body(get("mp4", "bytes=" + from + "-9"))));
        }
        for (int i = 0; i < 400; i++)
            assertEquals(i % 10 + ":" + "0123456789".substring(i % 10), answers.get(i).get());
        players.shutdown();
    }

    @Test
    public void proxiesTheRemoteUrlByRangeAndWhole() throws IOException {
        HttpURLConnection tail = get("remote", "bytes=20-");
        assertEquals(206, tail.getResponseCode());
        assertEquals("bytes 20-25/26", tail.getHeaderField("Content-Range"));
        assertEquals("uvwxyz", body(tail));

        HttpURLConnection whole = get("remote", null);
        assertEquals(200, whole.getResponseCode());
        assertEquals("abcdefghijklmnopqrstuvwxyz", body(whole));
    }

    @Test
    public void unknownIdIsNotFound() throws IOException {
        // getResponseCode returns 404 without throwing, unlike reading the body, so body is not
        // called here.
        assertEquals(404, get("nothing", null).getResponseCode());
    }
}
