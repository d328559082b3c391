/*
 * Stand-in for Play services cast (not served by any registry): the media description types
 * that the app hands to the cast stand-in.
 */
package com.google.android.gms.cast;

public class CastDevice {
}
