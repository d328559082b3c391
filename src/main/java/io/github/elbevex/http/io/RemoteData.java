/*
 * Proxies an HTTP(S) URL: prepare opens a new connection with the client's method and headers, so
 * the remote server applies any Range itself, and it keeps the response stream, length and
 * Content-Type for DataServer to read. startFrom and endAt are not used here.
 */
package io.github.elbevex.http.io;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class RemoteData extends AbstractData<URL> {

    private InputStream inputStream;
    private long length;

    public RemoteData(String url) throws MalformedURLException {
        super(new URL(url), null);
    }

    @Override
    public void prepare(NanoHTTPD.IHTTPSession session, long startFrom, long endAt) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) getSource().openConnection();
        connection.setRequestMethod(session.getMethod().name());
        connection.setDoInput(true);
        Map<String, String> headers = session.getHeaders();
        // Every client header, the range header included, is copied onto the outgoing request.
        for (String key : headers.keySet()) {
            connection.setRequestProperty(key, headers.get(key));
        }
        connection.connect();
        // getContentLength gives -1 when the length is unknown or exceeds an int; the raw header
        // is then parsed as a long.
        length = connection.getContentLength();
        if (length() == -1 && connection.getHeaderFields().containsKey("content-length")) {
            length = Long.parseLong(connection.getHeaderField("content-length"));
        }
        // a ranged answer ("bytes 2-5/10") gives the whole length after the slash
        String contentRange = connection.getHeaderField("Content-Range");
        if (contentRange != null && contentRange.contains("/")) {
            length = Long.parseLong(contentRange.substring(contentRange.indexOf('/') + 1).trim());
        }
        // getContentType may be null, and getMimeType then returns null too.
        setMimeType(connection.getContentType());
        inputStream = connection.getInputStream();
    }

    @Override
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public long length() {
        return length;
    }
}
