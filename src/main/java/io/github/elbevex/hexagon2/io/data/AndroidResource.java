/*
 * Wraps an Android resource, identified by an Integer ID, as server data: a subclass loads it into
 * a stream and stores it with setInputStream, and getInputStream, length and skipBytes then act on
 * that stream.
 */
package io.github.elbevex.hexagon2.io.data;

import android.support.annotation.IntegerRes;

import io.github.elbevex.http.io.AbstractData;

import java.io.IOException;
import java.io.InputStream;

public abstract class AndroidResource extends AbstractData<Integer> {
    private InputStream inputStream;

    public AndroidResource(@IntegerRes Integer data, String mimeType) {
        super(data, mimeType);
    }



    @Override
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public long length() {
        // Stays 0 while no stream is set or when available() fails; otherwise it is the count of
        // bytes still unread.
        long length = 0;
        try {
            if (inputStream != null)
                length = inputStream.available();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return length;
    }

    protected void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    protected void skipBytes(long from, long to) throws IOException {
        if (to > 0) {
            inputStream.mark((int) to);
        }
        if (from != -1) {
            //Skip
            long skipped = inputStream.skip(from);
            // skip may move fewer bytes than asked, so the loop adds single bytes until from bytes
            // are skipped; for example, from = 100 with a first skip of 60 takes 40 more one-byte
            // skips.
            while (skipped < from){
                skipped += inputStream.skip(1);
            }

            System.out.println("Skipped bytes: " + skipped);
        }

    }
}
