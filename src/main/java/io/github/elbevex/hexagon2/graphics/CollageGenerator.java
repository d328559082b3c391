/*
 * Produces a collage bitmap through the Callable interface, so the work can run on a worker
 * thread. call() creates an ARGB_8888 bitmap of the stored width and height, and a static helper
 * returns candidate positions as Point values.
 */
package io.github.elbevex.hexagon2.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CollageGenerator implements Callable<Bitmap> {

    int width;
    List<Bitmap> bitmapList;
    int height;

    public CollageGenerator(int width, List<Bitmap> bitmapList, int height) {
        this.width = width;
        this.bitmapList = bitmapList;
        this.height = height;
    }

    @Override
    public Bitmap call() throws Exception {
        // Each pixel takes four bytes in ARGB_8888, so a 1000 by 1000 collage needs about 4 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        return bitmap;
    }

    public static Point[] getAllPossiblePositions(int imageWidth, int numImages, int smallImageWidth) {

        List<Point> points = new ArrayList<>();

        return points.toArray(new Point[points.size()]);
    }

    public static class Point{
        public int x;
        public int y;

        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

}
