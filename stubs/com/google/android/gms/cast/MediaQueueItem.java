/*
 * Stand-in for Play services cast (the versions served need AndroidX, which does not fit support
 * 25.3.1): the media description types that the app hands to the cast stand-in.
 */
package com.google.android.gms.cast;

/**
 * An entry of the remote queue; the receiver gives it its item id when it takes it.
 */
public class MediaQueueItem {
    public static final int INVALID_ITEM_ID = 0;

    private final MediaInfo media;
    private final boolean autoplay;
    private final long[] activeTrackIds;
    private final int itemId;

    /**
     * The copy the receiver keeps, with the id it gave the item.
     */
    public MediaQueueItem(MediaQueueItem item, int itemId) {
        this(item.media, item.autoplay, item.activeTrackIds, itemId);
    }

    private MediaQueueItem(MediaInfo media, boolean autoplay, long[] activeTrackIds, int itemId) {
        this.media = media;
        this.autoplay = autoplay;
        this.activeTrackIds = activeTrackIds;
        this.itemId = itemId;
    }

    public int getItemId() {
        return itemId;
    }

    public MediaInfo getMedia() {
        return media;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        return o instanceof MediaQueueItem && itemId != INVALID_ITEM_ID && itemId == ((MediaQueueItem) o).itemId;
    }

    @Override
    public int hashCode() {
        return itemId;
    }

    public static class Builder {
        private final MediaInfo media;
        private boolean autoplay = true;
        private long[] activeTrackIds;

        public Builder(MediaInfo media) {
            this.media = media;
        }

        public Builder setAutoplay(boolean autoplay) {
            this.autoplay = autoplay;
            return this;
        }

        public Builder setActiveTrackIds(long[] activeTrackIds) {
            this.activeTrackIds = activeTrackIds;
            return this;
        }

        public MediaQueueItem build() {
            return new MediaQueueItem(media, autoplay, activeTrackIds, INVALID_ITEM_ID);
        }
    }
}
