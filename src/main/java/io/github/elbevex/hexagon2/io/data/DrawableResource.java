/*
 * Serves a drawable resource as PNG: prepare loads the drawable for the stored resource ID,
 * converts it to a bitmap with DrawableUtils, compresses it, and hands the bytes to
 * AndroidResource as its stream before applying the requested byte range.
 */
package io.github.elbevex.hexagon2.io.data;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntegerRes;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.BitmapCompat;

import fi.iki.elonen.NanoHTTPD;

import io.github.elbevex.hexagon2.app.HexagonMediaPlayerApplication;
import io.github.elbevex.hexagon2.utils.DrawableUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DrawableResource extends AndroidResource {

    public DrawableResource(@IntegerRes Integer data, String mimeType) {
        super(data, mimeType);
    }

    @Override
    public void prepare(NanoHTTPD.IHTTPSession session, long from, long to) throws IOException {
        Drawable drawable = ResourcesCompat.getDrawable(
                HexagonMediaPlayerApplication.getInstance().getResources(),
                getSource(), null);

        Bitmap bitmap = DrawableUtils.drawableToBitmap(drawable, 500, 500);
        // Served as an image file (PNG), which a client can decode, not as raw pixels.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(
                BitmapCompat.getAllocationByteCount(bitmap));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

        ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
        // Must come before skipBytes, which acts on the stored stream; length() then reports the
        // PNG bytes still unread.
        setInputStream(inputStream);
        // With from = 1000 the stream starts at byte 1000 of the PNG, and length() counts only
        // what follows; from = -1 leaves it at the start.
        skipBytes(from, to);
    }
}
