package io.github.elbevex.hexagon2.utils;

public class ColorUtils {

    /**
     * The color with its HSL lightness replaced by the given one (0 to 1).
     */
    public static int setLightnessComponent(float lightness, int color) {
        float[] hsl = new float[3];
        android.support.v4.graphics.ColorUtils.colorToHSL(color, hsl);
        hsl[2] = lightness;
        return android.support.v4.graphics.ColorUtils.HSLToColor(hsl);
    }
}
