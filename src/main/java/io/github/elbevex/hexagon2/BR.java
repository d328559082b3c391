/*
 * Maps each data-binding property name to a fixed int id, with _all at 0 and the other names
 * numbered 1 to 9.
 */
package io.github.elbevex.hexagon2;

public class BR {
  public static final int _all = 0;

  public static final int anonymous = 1;

  public static final int artist = 2;

  public static final int device = 3;

  public static final int file = 4;

  public static final int mediaItem = 5;

  public static final int parent = 6;

  public static final int playList = 7;

  public static final int playlist = 8;

  public static final int track = 9;
}
