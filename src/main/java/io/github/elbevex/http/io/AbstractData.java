/*
 * Base for a servable source, holding the source object and a MIME type that stays octet-stream
 * unless the constructor gets a non-null one. DataServer calls prepare for a range and then reads
 * length and getInputStream, so subclasses keep per-request state that prepare sets.
 */
package io.github.elbevex.http.io;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.InputStream;

abstract public class AbstractData<T> {
    private T source;
    private String mimeType = "application/octet-stream";

    public AbstractData(T data, String mimeType) {
        this.source = data;
        if (mimeType != null) {
            this.mimeType = mimeType;
        }
    }

    public T getSource() {
        return source;
    }

    public String getMimeType() {
        return mimeType;
    }

    void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    protected void skipBytes(long startFrom, long endAt) throws IOException {

    }

    public abstract InputStream getInputStream();

    public abstract long length();

    public abstract void prepare(NanoHTTPD.IHTTPSession session, long startFrom, long endAt) throws IOException;
}
