/*
 * Holds bitmap helpers; generateCollage receives a bitmap list and a result callback.
 */
package io.github.elbevex.hexagon2.utils;

import android.graphics.Bitmap;

import java.util.List;

import rx.functions.Action1;

public class BitmapUtils {


    public static void generateCollage(List<Bitmap> input, Action1<Bitmap> action) {
    }
}
