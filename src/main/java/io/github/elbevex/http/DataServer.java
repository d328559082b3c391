/*
 * Streams registered data sources over HTTP with NanoHTTPD. The request path without its leading
 * slash picks an AbstractData from dataMap; misses go to the onServe hook, then to NanoHTTPD's own
 * serve. A hit is prepared for the asked byte range and sent with a fixed length: 206 for a
 * "bytes=" Range header, 200 without one, 501 for any other range unit.
 */
package io.github.elbevex.http;

import fi.iki.elonen.NanoHTTPD;

import io.github.elbevex.http.io.AbstractData;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataServer extends NanoHTTPD {

    /**
     * Keyed by path without the leading slash, so "mp4" answers /mp4; a second addData with the
     * same id replaces the earlier source.
     */
    private final Map<String, AbstractData> dataMap;

    public DataServer(int port) {
        super(port);
        dataMap = new LinkedHashMap<>();
    }

    public void start() throws IOException {
        // A false daemon flag makes NanoHTTPD's listening thread a non-daemon thread, so the JVM
        // stays up after the caller returns.
        start(DataServer.SOCKET_READ_TIMEOUT, false);
        System.out.println("Listening on port "+getListeningPort());
    }

    public void addData(String id, AbstractData data) {
        this.dataMap.put(id, data);
    }

    public void removeData(String id) {
        this.dataMap.remove(id);
    }

    @Override
    public Response serve(IHTTPSession session) {
        // replaceFirst removes only the first "/", so "/mp4" looks up "mp4" and "/a/b" looks up
        // "a/b".
        AbstractData data = dataMap.get(session.getUri().replaceFirst("/", ""));
        if (data != null) {
            return serve(session, data);
        } else {
            // Subclasses override onServe to answer other paths; a null result falls through to
            // the default handling.
            Response resp = onServe(session);
            if (resp!=null) {
                return resp;
            }
            return super.serve(session);
        }
    }

    public Response onServe(IHTTPSession session) {
        return null;
    }

    private Response serve(IHTTPSession session, AbstractData data) {
        Response res;
        long startFrom = 0;
        long endAt = -1;
        String range = session.getHeaders().get("range");
        if (range != null) {
            if (range.startsWith("bytes=")) {
                range = range.substring("bytes=".length());
                int minus = range.indexOf('-');
                try {
                    // A range like "500-" splits into one token, so endAt stays -1 and is set to
                    // the last byte below; a suffix "-500" has its minus at index 0 and is served
                    // from byte 0.
                    if (minus > 0) {
                        String[] tokens = range.split("-");
                        startFrom = Long.parseLong(tokens[0]);
                        if (tokens.length == 2)
                            endAt = Long.parseLong(tokens[1]);
                        else
                            endAt = -1;
                    }

                    // a source keeps the stream of its last prepare: one request at a time
                    // prepares it and takes that stream
                    synchronized (data) {
                        data.prepare(session, startFrom, endAt);
                        // a source such as RemoteData knows its length only once it is prepared
                        long fileLen = data.length();
                        if (endAt < 0) {
                            endAt = fileLen - 1;
                        }

                        // Example: start 100 and end 199 of a 1000-byte source give newLen 100 and
                        // "bytes 100-199/1000"; a start past the end gives a negative length,
                        // which is clamped to 0.
                        long newLen = endAt - startFrom + 1;
                        if (newLen < 0) {
                            newLen = 0;
                        }

                        res = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, data.getMimeType(), data.getInputStream(), newLen);
                        res.addHeader("Content-Length", "" + newLen);
                        res.addHeader("Content-Range", "bytes " + startFrom + "-" + endAt + "/" + fileLen);
                    }
                } catch (IOException | NumberFormatException e) {
                    // A malformed number or a failed prepare yields 500, with the trace printed.
                    e.printStackTrace();
                    res = newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "Internal Server Error");
                }
            } else {
                res = newFixedLengthResponse(Response.Status.NOT_IMPLEMENTED, MIME_PLAINTEXT, "Not Implemented");
            }
        } else {
            try {
                System.out.println("no range");
                synchronized (data) {
                    data.prepare(session, -1, -1);
                    long length = data.length();
                    InputStream inputStream = data.getInputStream();
                    res = newFixedLengthResponse(Response.Status.OK, data.getMimeType(), inputStream, length);
                }
                // Connection, Accept-Ranges and CORS headers are added only on this full-content
                // path.
                addHeaders(res);
            } catch (IOException e) {
                e.printStackTrace();
                res = newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "Internal Server Error");
            }
        }
        return res;
    }

    protected Response addHeaders(Response resp) {
        resp.addHeader("Connection", "close");
        resp.addHeader("Accept-Ranges", "bytes");
        resp.addHeader("Access-Control-Allow-Origin", "*");
        return resp;
    }

}
