/*
 * Stand-in for mediarouter-v7 (no version that fits support 25.3.1 is served): the route type
 * that the cast callbacks name.
 */
package android.support.v7.media;

public class MediaRouter {
    public static class RouteInfo {
    }
}
