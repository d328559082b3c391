/*
 * Three distinct integer codes, 0 to 2, for index, time and caption line kinds.
 */
package io.github.elbevex.captions;

public class Types {
    public static final int TYPE_INDEX = 0;
    public static final int TYPE_TIME = 1;
    public static final int TYPE_CAPTION = 2;
}
