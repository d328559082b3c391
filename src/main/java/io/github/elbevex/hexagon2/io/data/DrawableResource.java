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
import java.io.IOException;
import java.nio.ByteBuffer;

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
        ByteBuffer byteBuffer = ByteBuffer.allocate(
                BitmapCompat.getAllocationByteCount(bitmap));
        byteBuffer.clear();
        bitmap.copyPixelsToBuffer(byteBuffer);
        byteBuffer.flip();

        ByteArrayInputStream inputStream = new ByteArrayInputStream(byteBuffer.array());
        setInputStream(inputStream);
        skipBytes(from, to);
    }
}
