/*
 * Stand-in for Play services cast (the versions served need AndroidX, which does not fit support
 * 25.3.1): the media description types that the app hands to the cast stand-in.
 */
package com.google.android.gms.cast;

public class CastDevice {
}
