/*
 * Serves a local file: prepare opens a fresh FileInputStream and skips to the start offset,
 * getInputStream returns that stream, and length reads the file size, which does not depend on
 * prepare.
 */
package io.github.elbevex.http.io;

import fi.iki.elonen.NanoHTTPD;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class File extends AbstractData<java.io.File> {
    public File(java.io.File data, String mimeType) {
        super(data, mimeType);
    }

    private InputStream inputStream;

    @Override
    public void prepare(NanoHTTPD.IHTTPSession session, long startFrom, long endAt) throws IOException {
        System.out.println(startFrom + " " + endAt);
        inputStream = new FileInputStream(getSource());
        this.skipBytes(startFrom, endAt);
    }

    @Override
    protected void skipBytes(long startFrom, long endAt) throws IOException {
        if (endAt > 0) {
            inputStream.mark((int) endAt);
        }
        // startFrom is -1 for a whole-file request, so nothing is skipped; skip may move fewer
        // bytes than asked, so single-byte skips make up the rest.
        if (startFrom != -1) {
            long skippedBytes = inputStream.skip(startFrom);
            while (skippedBytes < startFrom) {
                skippedBytes += inputStream.skip(1);
            }
        }
    }

    @Override
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public long length() {
        return getSource().length();
    }
}
