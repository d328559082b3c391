/*
 * Holds two int values, normal and dark, fixed once constructed.
 */
package io.github.elbevex.materialcolors;

public class MaterialColor {
    public final int normal;
    public final int dark;

    public MaterialColor(int normal, int dark) {
        this.normal = normal;
        this.dark = dark;
    }
}
