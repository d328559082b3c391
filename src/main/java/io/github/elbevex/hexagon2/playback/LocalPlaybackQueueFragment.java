/*
 * Shows the local playback queue. The fragment renders LocalPlaybackManager's cached MediaQueue
 * when the queue loads and then subscribes as a consumer, so later queue events re-render the list
 * through onQueueLoaded. It unsubscribes on detach. Tapping a row skips the session to that item
 * by its media id hash. The play/pause button toggles playback, and a one-shot consumer flips the
 * row's icon once the matching state arrives. The adapter shows the playing indicator only on the
 * row at the cached current position.
 */
package io.github.elbevex.hexagon2.playback;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;

import io.github.elbevex.logging.Logger;

import java.util.List;

public class LocalPlaybackQueueFragment extends QueueFragment<MediaSessionCompat.QueueItem> implements LocalPlaybackManager.PlaybackConsumer {

    private static final String TAG = "LocalPlaybackQueue";

    @Override
    public void onLoadQueue() {
        LocalPlaybackManager manager = LocalPlaybackManager.getInstance();
        MediaQueue mediaQueue = LocalPlaybackManager.getInstance().getMediaQueue();
        // The queue is null before any queue event, in which case the fragment only subscribes. A
        // position of -1 means no current item, so the second render, which just calls
        // onQueueLoaded again, is skipped.
        if(mediaQueue != null) {
            onQueueLoaded(mediaQueue.getQueueItems());
            if(mediaQueue.getCurrentPosition() != -1) {
                onQueueItemsUpdated(mediaQueue.getQueueItems(), mediaQueue.getCurrentPosition());
            }
        }
        // Registered after reading the cache, so a later event re-renders the list; repeated loads
        // do not double-register.
        manager.addPlaybackConsumer(this);
    }

    @Override
    public void onQueueLoaded(List<MediaSessionCompat.QueueItem> queue) {
        super.onQueueLoaded(queue);
        Logger.getLogger().logDebug(TAG, "onQueueLoaded: " + queue.size());
    }

    @Override
    protected QueueFragment.QueueAdapter<MediaSessionCompat.QueueItem> getAdapter(List<MediaSessionCompat.QueueItem> queue) {
        return new QueueAdapter(queue);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Without this, the singleton would keep calling back into a detached fragment.
        LocalPlaybackManager.getInstance().removePlaybackConsumer(this);
    }

    @Override
    public void onQueueItemsUpdated(List<MediaSessionCompat.QueueItem> items, int currentPosition) {
        // Both queue callbacks ignore currentPosition; the adapter reads the position from the
        // manager's MediaQueue when each row binds.
        onQueueLoaded(items);
    }

    @Override
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue, int currentPosition) {
        onQueueLoaded(queue);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat playbackState) {

    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {

    }

    @Override
    public void onQueueItemSelected(MediaSessionCompat.QueueItem queueItem) {
        // Uses the same media id hash that appendToQueue assigns as the queue item id.
        LocalPlaybackManager.getInstance().skipToQueueItem(queueItem.getDescription().getMediaId().hashCode());
    }

    @Override
    public void onPlayPauseClicked(final QueueViewHolder<MediaSessionCompat.QueueItem> queueViewHolder) {
        // The state is captured before the command, so the listener can tell whether the next
        // state is the opposite one.
        final boolean isPlaying = LocalPlaybackManager.getInstance().isMediaPlaying();
        final boolean isPaused = LocalPlaybackManager.getInstance().isMediaPaused();
        final LocalPlaybackManager manager = LocalPlaybackManager.getInstance();
        // Fires once: the listener removes itself after the first state change, whether or not it
        // matched. This works because the manager notifies state changes over a copy of its list.
        manager.addPlaybackConsumer(new LocalPlaybackManager.PlaybackConsumerImpl() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
                super.onPlaybackStateChanged(playbackState);
                int state = playbackState != null ? playbackState.getState() : -1;
                // The icon flips only on playing→paused or paused→playing. A null state maps to -1
                // and matches neither case.
                if((isPlaying && state == PlaybackStateCompat.STATE_PAUSED) || (isPaused && state == PlaybackStateCompat.STATE_PLAYING)) {
                    queueViewHolder.binding.playing.setSelected(!queueViewHolder.binding.playing.isSelected());
                }
                manager.removePlaybackConsumer(this);
            }
        });
        // When the player is neither paused nor playing, no command is sent, and the listener
        // waits for whatever state change comes next.
        if(manager.isMediaPaused()) {
            manager.play();
        } else if (manager.isMediaPlaying()){
            manager.pause();
        }
    }

    public static class LocalQueueViewHolder extends QueueViewHolder<MediaSessionCompat.QueueItem> {
        public LocalQueueViewHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void updateView() {
            super.updateView();
            binding.mediaItemTitle.setText(queueItem.getDescription().getTitle());
            binding.mediaItemSubTitle.setText(queueItem.getDescription().getSubtitle());
        }
    }

    public static class QueueAdapter extends QueueFragment.QueueAdapter<MediaSessionCompat.QueueItem> {

        protected QueueAdapter(List<MediaSessionCompat.QueueItem> queue) {
            super(queue);
        }

        @Override
        public QueueViewHolder<MediaSessionCompat.QueueItem> onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LocalQueueViewHolder(parent);
        }

        @Override
        public long getItemId(int position) {
            // Stable ids from the media id hash, matching the queue item ids the manager creates.
            return queue.get(position).getDescription().getMediaId().hashCode();
        }

        @Override
        public void onBindViewHolder(QueueViewHolder<MediaSessionCompat.QueueItem> holder, int position) {
            super.onBindViewHolder(holder, position);
            MediaQueue mediaQueue = LocalPlaybackManager.getInstance().getMediaQueue();
            // Selection follows the manager's state and is left as it was in any other state. Only
            // the row at the current position is visible; for example, with position 2 current,
            // every other row's indicator is GONE.
            if(mediaQueue != null && mediaQueue.getCurrentPosition() != -1) {
                LocalPlaybackManager manager = LocalPlaybackManager.getInstance();
                if(manager.isMediaPaused()) {
                    holder.binding.playing.setSelected(false);
                } else if (manager.isMediaPlaying()){
                    holder.binding.playing.setSelected(true);
                }
                holder.binding.playing.setVisibility(mediaQueue.getCurrentPosition() != position ? View.GONE : View.VISIBLE);
            } else {
                holder.binding.playing.setVisibility(View.GONE);
            }
        }
    }
}
