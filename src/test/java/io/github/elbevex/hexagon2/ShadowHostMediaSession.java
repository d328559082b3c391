/*
 * Routes between a MediaSession and its controllers inside this process. Each session gets a
 * Record whose two proxies take the place of the session binder and the token's controller binder.
 * A controller command named in COMMANDS is forwarded to the session's callback stub with the
 * caller's pid and uid inserted. Each session setter stores its value in the record's state and
 * passes the change to every registered controller callback, while controller getters read that
 * stored state back.
 */
package io.github.elbevex.hexagon2;

import android.content.Context;
import android.content.pm.ParceledListSlice;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionControllerCallback;
import android.media.session.MediaSession;
import android.media.session.ParcelableListBinder;
import android.os.Binder;
import android.os.IInterface;
import android.os.Process;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's media session service, which on a device routes between a session and its
 * controllers: controller commands reach the session's callback, and the session's state and
 * events reach every registered controller callback. Used with ShadowHostMediaController, which
 * lets the framework's real MediaController run.
 */
@Implements(MediaSession.class)
public class ShadowHostMediaSession extends ShadowMediaSession {
    /**
     * The real session object being built, used to reach its private fields.
     */
    @RealObject
    private MediaSession session;

    @Override
    @Implementation
    protected void __constructor__(Context context, String tag) {
        // Must run first: the real constructor creates mCbStub, which the Record reads next.
        super.__constructor__(context, tag);
        Record record = new Record(ReflectionHelpers.getField(session, "mCbStub"), context.getPackageName(), tag);
        // The session's own calls now reach Record.onSession instead of a system service.
        ReflectionHelpers.setField(session, "mBinder", record.session);
        // A controller built from the session token now talks to Record.onController.
        ReflectionHelpers.setField(session.getSessionToken(), "mBinder", record.controller);
    }

    /**
     * Maps each controller command name to the name of the session callback method that handles
     * it.
     */
    private static final Map<String, String> COMMANDS = new HashMap<>();

    static {
        // Controller commands and session callbacks differ in name for some pairs: next becomes
        // onNext, and skipToQueueItem becomes onSkipToTrack.
        String[][] commands = {{"play", "onPlay"}, {"pause", "onPause"}, {"stop", "onStop"}, {"next", "onNext"},
                {"previous", "onPrevious"}, {"fastForward", "onFastForward"}, {"rewind", "onRewind"},
                {"seekTo", "onSeekTo"}, {"skipToQueueItem", "onSkipToTrack"}, {"playFromUri", "onPlayFromUri"},
                {"playFromMediaId", "onPlayFromMediaId"}, {"playFromSearch", "onPlayFromSearch"},
                {"prepare", "onPrepare"}, {"prepareFromUri", "onPrepareFromUri"},
                {"prepareFromMediaId", "onPrepareFromMediaId"}, {"prepareFromSearch", "onPrepareFromSearch"},
                {"sendCustomAction", "onCustomAction"}, {"sendCommand", "onCommand"}, {"rate", "onRate"},
                {"setPlaybackSpeed", "onSetPlaybackSpeed"}};
        for (String[] command : commands)
            COMMANDS.put(command[0], command[1]);
    }

    /**
     * One session as the service keeps it.
     */
    private static class Record {
        /**
         * The session's callback stub, the object that receives forwarded commands.
         */
        final Object callback;
        final String packageName;
        final String tag;
        /**
         * Controller callbacks in the order they were registered.
         */
        final List<ISessionControllerCallback> controllers = new ArrayList<>();
        /**
         * Latest value of each setter, keyed by the setter name without its set prefix, for
         * example PlaybackState.
         */
        final Map<String, Object> state = new HashMap<>();
        final ISession session;
        final ISessionController controller;

        Record(Object callback, String packageName, String tag) {
            this.callback = callback;
            this.packageName = packageName;
            this.tag = tag;
            session = proxy(ISession.class, this::onSession);
            controller = proxy(ISessionController.class, this::onController);
        }

        private Object onController(Method method, Object[] args) throws Exception {
            String name = method.getName();
            if (COMMANDS.containsKey(name)) {
                // the caller's package, then its pid and uid, then the command's own arguments
                Object[] callArgs = new Object[args.length + 2];
                callArgs[0] = args[0];
                // Worked example: seekTo(pkg, 5000) arrives as [pkg, 5000] and is forwarded as
                // [pkg, pid, uid, 5000]; play(pkg) is forwarded as [pkg, pid, uid].
                callArgs[1] = Process.myPid();
                callArgs[2] = Process.myUid();
                System.arraycopy(args, 1, callArgs, 3, args.length - 1);
                // Every callback method with the mapped name is invoked with the same arguments.
                for (Method target : ISessionCallback.class.getMethods())
                    if (target.getName().equals(COMMANDS.get(name)))
                        target.invoke(callback, callArgs);
                return null;
            }
            switch (name) {
                case "registerCallback":
                    // The callback is the second argument of registerCallback.
                    controllers.add((ISessionControllerCallback) args[1]);
                    return null;
                case "unregisterCallback":
                    // Removes the first equal entry; a callback that was never registered changes
                    // nothing.
                    controllers.remove(args[0]);
                    return null;
                case "getPackageName":
                    return packageName;
                case "getTag":
                    return tag;
                case "getPlaybackState":
                case "getMetadata":
                case "getQueue":
                case "getQueueTitle":
                case "getExtras":
                    // Dropping get turns getPlaybackState into PlaybackState, the key the setter
                    // used; a value never set comes back as null.
                    return state.get(name.substring(3));
                default:
                    return null;
            }
        }

        private Object onSession(Method method, Object[] args) throws Exception {
            switch (method.getName()) {
                case "getController":
                    return controller;
                case "sendEvent":
                    // Iterates over a copy, so a callback that unregisters while being notified
                    // does not disturb the loop.
                    for (ISessionControllerCallback c : new ArrayList<>(controllers))
                        c.onEvent((String) args[0], (android.os.Bundle) args[1]);
                    return null;
                case "setPlaybackState":
                    state.put("PlaybackState", args[0]);
                    for (ISessionControllerCallback c : new ArrayList<>(controllers))
                        c.onPlaybackStateChanged((android.media.session.PlaybackState) args[0]);
                    return null;
                case "setMetadata":
                    state.put("Metadata", args[0]);
                    for (ISessionControllerCallback c : new ArrayList<>(controllers))
                        c.onMetadataChanged((android.media.MediaMetadata) args[0]);
                    return null;
                case "setExtras":
                    state.put("Extras", args[0]);
                    for (ISessionControllerCallback c : new ArrayList<>(controllers))
                        c.onExtrasChanged((android.os.Bundle) args[0]);
                    return null;
                case "setQueueTitle":
                    // Stored only; controllers are not told of a queue title change.
                    state.put("QueueTitle", args[0]);
                    return null;
                case "resetQueue":
                    // A reset stores a null queue and tells each controller so.
                    setQueue(null);
                    return null;
                case "getBinderForSetQueue":
                    // The returned binder gathers the queue sent to it and then passes the whole
                    // list to setQueue.
                    return new ParcelableListBinder<>(MediaSession.QueueItem.class, this::setQueue);
                case "destroySession":
                    for (ISessionControllerCallback c : new ArrayList<>(controllers))
                        c.onSessionDestroyed();
                    return null;
                default:
                    return null;
            }
        }

        private void setQueue(List<MediaSession.QueueItem> queue) {
            // Wrapped in a ParceledListSlice, the form in which getQueue hands the queue back.
            ParceledListSlice<MediaSession.QueueItem> slice = queue == null ? null : new ParceledListSlice<>(queue);
            state.put("Queue", slice);
            try {
                for (ISessionControllerCallback c : new ArrayList<>(controllers))
                    c.onQueueChanged(slice);
            } catch (android.os.RemoteException e) {
                // All callbacks here live in this process, so a RemoteException can only mean a
                // failing test.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Handles one interface call; args is never null here.
     */
    private interface Handler {
        Object handle(Method method, Object[] args) throws Exception;
    }

    /**
     * A binder interface implemented in this process; asBinder answers a binder that hands the
     * same object back.
     */
    @SuppressWarnings("unchecked")
    private static <T extends IInterface> T proxy(Class<T> type, Handler handler) {
        final Binder binder = new Binder();
        // Holds the proxy once it exists, for attaching it to the binder.
        final Object[] self = new Object[1];
        InvocationHandler invocation = (proxy, method, args) -> {
            // The Object methods are answered here, so identity and equality follow the proxy
            // itself, not the handler.
            switch (method.getName()) {
                case "asBinder":
                    return binder;
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                case "toString":
                    return type.getSimpleName() + "@host";
            }
            // A call with no arguments arrives as an empty array.
            Object result = handler.handle(method, args == null ? new Object[0] : args);
            // A null result for a primitive return would make the proxy throw on unboxing, so
            // boolean, int, long and float get their zero values.
            if (result == null && method.getReturnType().isPrimitive()) {
                Class<?> r = method.getReturnType();
                if (r == boolean.class) return false;
                if (r == int.class) return 0;
                if (r == long.class) return 0L;
                if (r == float.class) return 0f;
            }
            return result;
        };
        self[0] = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, invocation);
        // After attachInterface, queryLocalInterface on this binder returns the proxy, so an
        // asInterface call made on the binder hands back the same object.
        binder.attachInterface((IInterface) self[0], type.getName());
        return (T) self[0];
    }
}
