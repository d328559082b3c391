/*
 * Stand-in for the Cast Companion Library, which no registry serves: no network, one stand-in
 * device, the remote queue and playback state kept in memory from what the app sends.
 */
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The cast manager. Its media-route menu item connects to the one stand-in device (and a second
 * tap disconnects); queue and playback requests change the in-memory remote state and are
 * answered through the consumers on the main thread. Nothing is played.
 */
public class VideoCastManager {
    private static final String DEVICE_NAME = "Stand-in cast device";
    private static final int OPERATION_LOAD = 1;
    private static final int OPERATION_INSERT = 2;
    private static final int OPERATION_JUMP = 3;

    private static VideoCastManager instance;

    private final Context context;
    private final CastConfiguration configuration;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<VideoCastConsumer> consumers = new ArrayList<>();
    private String deviceName;
    private List<MediaQueueItem> items;
    private int current = -1;
    private int nextItemId = 1;
    private boolean playing;
    private int uiCounter;

    private VideoCastManager(Context context, CastConfiguration configuration) {
        this.context = context.getApplicationContext();
        this.configuration = configuration;
    }

    /**
     * Each call builds a new manager and drops the consumers, queue and connection of the one
     * before, whereas the real initialize creates its instance only once and returns that same
     * instance on later calls.
     */
    public static synchronized VideoCastManager initialize(Context context, CastConfiguration configuration) {
        instance = new VideoCastManager(context, configuration);
        return instance;
    }

    public static VideoCastManager getInstance() {
        if (instance == null)
            throw new IllegalStateException("VideoCastManager.initialize() was not called");
        return instance;
    }

    public synchronized void addVideoCastConsumer(VideoCastConsumer consumer) {
        if (!consumers.contains(consumer))
            consumers.add(consumer);
    }

    public synchronized void removeVideoCastConsumer(VideoCastConsumer consumer) {
        consumers.remove(consumer);
    }

    private interface Dispatch {
        void to(VideoCastConsumer consumer);
    }

    /**
     * Calls every consumer on the main thread, over a copy, since consumers remove themselves.
     */
    private void dispatch(final Dispatch dispatch) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<VideoCastConsumer> copy;
                synchronized (VideoCastManager.this) {
                    copy = new ArrayList<>(consumers);
                }
                for (VideoCastConsumer consumer : copy)
                    dispatch.to(consumer);
            }
        });
    }

    public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (deviceName == null)
                    connect();
                else
                    disconnect();
                return true;
            }
        });
        return item;
    }

    private void connect() {
        deviceName = DEVICE_NAME;
        dispatch(new Dispatch() {
            @Override
            public void to(VideoCastConsumer consumer) {
                // Consumers always get a new empty CastDevice, a null route and a fixed session
                // id, where the real manager passes the device and route the user picked and the
                // session the receiver started.
                consumer.onDeviceSelected(new CastDevice(), null);
                consumer.onConnected();
                consumer.onApplicationConnected(new ApplicationMetadata(), "stand-in-session", true);
            }
        });
    }

    public synchronized void disconnect() {
        deviceName = null;
        items = null;
        current = -1;
        playing = false;
        updateNotification();
        dispatch(new Dispatch() {
            @Override
            public void to(VideoCastConsumer consumer) {
                consumer.onApplicationDisconnected(0);
                consumer.onDisconnected();
            }
        });
    }

    public String getDeviceName() {
        return deviceName;
    }

    private void checkConnectivity() throws NoConnectionException {
        if (deviceName == null)
            throw new NoConnectionException("No cast device is connected");
    }

    /**
     * Null until something is loaded.
     */
    public synchronized MediaQueue getMediaQueue() {
        return items == null ? null : new MediaQueue(items, current);
    }

    /**
     * The media now on the device, or null.
     */
    public synchronized MediaInfo getRemoteMediaInformation() {
        return current < 0 ? null : items.get(current).getMedia();
    }

    public void loadMedia(MediaInfo media, boolean autoPlay, int position)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        loadMedia(media, null, autoPlay, position, null);
    }

    /**
     * The position and customData are ignored here, since nothing plays. The active track ids are
     * only kept on the queued item. The real manager sends all of them to the receiver in its load
     * request.
     */
    public void loadMedia(MediaInfo media, long[] activeTracks, boolean autoPlay, int position, JSONObject customData)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        MediaQueueItem item = new MediaQueueItem.Builder(media).setAutoplay(autoPlay).setActiveTrackIds(activeTracks).build();
        synchronized (this) {
            items = new ArrayList<>();
            items.add(take(item));
            current = 0;
            playing = autoPlay;
        }
        dispatch(new Dispatch() {
            @Override
            public void to(VideoCastConsumer consumer) {
                // The status is always 0, success, because nothing can refuse the load; the real
                // manager passes the status the receiver returns, which can be a failure code.
                consumer.onMediaLoadResult(0);
            }
        });
        onQueueChanged(OPERATION_LOAD);
    }

    /**
     * repeatMode and customData are ignored, so consumers are later told repeat mode 0 and no
     * shuffle; the real manager sends both to the receiver.
     */
    public void queueLoad(MediaQueueItem[] queueItems, int startIndex, int repeatMode, JSONObject customData)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        synchronized (this) {
            items = new ArrayList<>();
            for (MediaQueueItem item : queueItems)
                items.add(take(item));
            current = items.isEmpty() ? -1 : startIndex;
            playing = current >= 0;
        }
        onQueueChanged(OPERATION_LOAD);
    }

    /**
     * Inserts the items before the item with the given id, or at the end for INVALID_ITEM_ID.
     */
    public void queueInsertItems(MediaQueueItem[] queueItems, int insertBeforeItemId, JSONObject customData)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        synchronized (this) {
            int at = insertAt(insertBeforeItemId);
            List<MediaQueueItem> taken = new ArrayList<>();
            for (MediaQueueItem item : queueItems)
                taken.add(take(item));
            items.addAll(at, taken);
            if (current >= at)
                current += taken.size();
            else if (current < 0) {
                current = 0;
                playing = true;
            }
        }
        onQueueChanged(OPERATION_INSERT);
    }

    public void queueInsertBeforeCurrentAndPlay(MediaQueueItem item, int currentItemId, JSONObject customData)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        synchronized (this) {
            int at = insertAt(currentItemId);
            items.add(at, take(item));
            current = at;
            playing = true;
        }
        onQueueChanged(OPERATION_INSERT);
    }

    public void queueAppendItem(MediaQueueItem item, JSONObject customData)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        queueInsertItems(new MediaQueueItem[]{item}, MediaQueueItem.INVALID_ITEM_ID, customData);
    }

    public void queueJumpToItem(int itemId, JSONObject customData)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        synchronized (this) {
            int index = indexOf(itemId);
            // An unknown id changes nothing and no callback follows, where the real manager
            // reports the receiver's result for the jump through onMediaQueueOperationResult.
            if (index < 0)
                return;
            current = index;
            playing = true;
        }
        onQueueChanged(OPERATION_JUMP);
    }

    public void togglePlayback() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        synchronized (this) {
            if (current < 0)
                return;
            playing = !playing;
        }
        onStatusChanged();
    }

    public synchronized boolean isRemoteMediaLoaded() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return current >= 0;
    }

    public synchronized boolean isRemoteMediaPaused() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return current >= 0 && !playing;
    }

    public synchronized boolean isRemoteMediaPlaying() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return current >= 0 && playing;
    }

    /**
     * Volume keys are the device's while one is connected; the stand-in has no volume to change.
     */
    public boolean onDispatchVolumeKeyEvent(KeyEvent event, double volumeIncrement) {
        int code = event.getKeyCode();
        return deviceName != null && (code == KeyEvent.KEYCODE_VOLUME_UP || code == KeyEvent.KEYCODE_VOLUME_DOWN);
    }

    public double getVolumeStep() {
        return 0.05;
    }

    /**
     * While no screen of the app shows, the cast notification shows the remote media.
     */
    public synchronized void incrementUiCounter() {
        uiCounter++;
        updateNotification();
    }

    public synchronized void decrementUiCounter() {
        uiCounter--;
        updateNotification();
    }

    private int insertAt(int beforeItemId) {
        if (items == null)
            items = new ArrayList<>();
        int index = indexOf(beforeItemId);
        return index < 0 ? items.size() : index;
    }

    private int indexOf(int itemId) {
        for (int i = 0; items != null && i < items.size(); i++)
            if (items.get(i).getItemId() == itemId)
                return i;
        return -1;
    }

    private MediaQueueItem take(MediaQueueItem item) {
        return new MediaQueueItem(item, nextItemId++);
    }

    private void onQueueChanged(final int operation) {
        final List<MediaQueueItem> queue;
        final MediaQueueItem currentItem;
        synchronized (this) {
            queue = new ArrayList<>(items);
            currentItem = current < 0 ? null : items.get(current);
        }
        dispatch(new Dispatch() {
            @Override
            public void to(VideoCastConsumer consumer) {
                // As with loads, every queue operation reports status 0 here rather than a status
                // from a receiver.
                consumer.onMediaQueueOperationResult(operation, 0);
                consumer.onMediaQueueUpdated(queue, currentItem, 0, false);
            }
        });
        onStatusChanged();
    }

    private void onStatusChanged() {
        updateNotification();
        dispatch(new Dispatch() {
            @Override
            public void to(VideoCastConsumer consumer) {
                consumer.onRemoteMediaPlayerStatusUpdated();
                consumer.onRemoteMediaPlayerMetadataUpdated();
            }
        });
    }

    private void updateNotification() {
        if (configuration.notificationService == null)
            return;
        Intent intent = new Intent(context, configuration.notificationService);
        if (uiCounter <= 0 && current >= 0)
            context.startService(intent);
        else
            context.stopService(intent);
    }

    /**
     * The screen that shows the remote media, which the notification opens.
     */
    public Class<?> getTargetActivity() {
        return configuration.targetActivity;
    }
}
