/*
 * Serves a file over SMB through jcifs: prepare opens a new input stream from the jcifs file and
 * skips to the start offset, and length asks the share for the size each time it is called.
 */
package io.github.elbevex.http.io;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.InputStream;

import jcifs.smb.SmbException;

public class SmbFile extends AbstractData<jcifs.smb.SmbFile> {
    public SmbFile(jcifs.smb.SmbFile data, String mimeType) {
        super(data, mimeType);
    }

    private InputStream inputStream;

    @Override
    public void prepare(NanoHTTPD.IHTTPSession session, long startFrom, long endAt) throws IOException {
        inputStream = getSource().getInputStream();
        this.skipBytes(startFrom, endAt);
    }

    @Override
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public long length() {
        long length;
        try {
            length = getSource().length();
        } catch (SmbException e) {
            e.printStackTrace();
            // A failed size lookup is printed and reported as 0, so DataServer sends an empty
            // fixed-length body.
            length = 0;
        }
        return length;
    }

    @Override
    protected void skipBytes(long startFrom, long endAt) throws IOException {
        if (endAt > 0) {
            inputStream.mark((int) endAt);
        }
        // As in File, -1 means no skip, and single-byte skips cover short skip results.
        if (startFrom != -1) {
            long skippedBytes = inputStream.skip(startFrom);
            while(skippedBytes < startFrom) {
                skippedBytes += inputStream.skip(1);
            }
            System.out.println("Skipped bytes: "+skippedBytes);
        }
    }
}
