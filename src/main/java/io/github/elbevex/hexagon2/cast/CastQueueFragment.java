/*
 * Shows the cast receiver's queue through the generic QueueFragment. onLoadQueue shows the current
 * queue snapshot, or an empty list when there is none, and then subscribes so that each queue
 * update reloads the list; onDetach unsubscribes. Selecting a row jumps the receiver to that item.
 * The play/pause button toggles remote playback and flips the row's indicator on the next status
 * update. The adapter shows the indicator only on the row at the receiver's current item position.
 */
package io.github.elbevex.hexagon2.cast;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.libraries.cast.companionlibrary.cast.MediaQueue;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import io.github.elbevex.hexagon2.playback.QueueFragment;
import io.github.elbevex.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class CastQueueFragment extends QueueFragment<MediaQueueItem> {
    private static final String TAG = "CastQueueFragment";

    /**
     * Every queue update from the receiver replaces the whole displayed list with the new items.
     */
    private VideoCastConsumer videoCastConsumer = new VideoCastConsumerImpl() {
        @Override
        public void onMediaQueueUpdated(List<MediaQueueItem> queueItems, MediaQueueItem item, int repeatMode, boolean shuffle) {
            super.onMediaQueueUpdated(queueItems, item, repeatMode, shuffle);
            onQueueLoaded(queueItems);
        }
    };

    @Override
    public void onLoadQueue() {
        MediaQueue mediaQueue = VideoCastManager.getInstance().getMediaQueue();
        if (mediaQueue != null) {
            onQueueLoaded(mediaQueue.getQueueItems());
        } else {
            // An empty list stands in for a missing queue, so onQueueLoaded always gets a list it
            // can size.
            onQueueLoaded(new ArrayList<MediaQueueItem>());
        }
        // Subscription follows the initial load, so updates arriving later replace the snapshot.
        VideoCastManager.getInstance().addVideoCastConsumer(videoCastConsumer);
    }

    @Override
    public void onQueueLoaded(List<MediaQueueItem> queue) {
        super.onQueueLoaded(queue);
        Logger.getLogger().logDebug(TAG, "onQueueLoaded: " + queue.size());
    }

    @Override
    protected QueueFragment.QueueAdapter<MediaQueueItem> getAdapter(List<MediaQueueItem> queue) {
        return new QueueAdapter(queue);
    }

    @Override
    public void onQueueItemSelected(MediaQueueItem queueItem) {
        try {
            // The jump uses the receiver's item id rather than the list position, with no custom
            // data. On a connection exception the trace is printed and nothing on screen changes.
            VideoCastManager.getInstance().queueJumpToItem(queueItem.getItemId(), null);
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayPauseClicked(final QueueViewHolder<MediaQueueItem> queueViewHolder) {
        try {
            // Both states are captured before the toggle so the callback can tell whether the
            // status really changed.
            final boolean wasPaused = VideoCastManager.getInstance().isRemoteMediaPaused();
            final boolean wasPlaying = VideoCastManager.getInstance().isRemoteMediaPlaying();
            // The one-shot consumer is added before togglePlayback so the status update the toggle
            // triggers is not missed.
            VideoCastManager.getInstance().addVideoCastConsumer(new VideoCastConsumerImpl() {
                @Override
                public void onRemoteMediaPlayerStatusUpdated() {
                    super.onRemoteMediaPlayerStatusUpdated();
                    Logger.getLogger().logDebug(TAG, "onRemoteMediaPlayerStatusUpdated: ");
                    try {
                        // The indicator flips only if the status actually moved from paused to
                        // playing or from playing to paused. The consumer removes itself after the
                        // first status update whatever that update shows, even when the state
                        // query fails, so it acts once per click.
                        if ((wasPaused && VideoCastManager.getInstance().isRemoteMediaPlaying())
                                || (wasPlaying && VideoCastManager.getInstance().isRemoteMediaPaused())) {
                            queueViewHolder.binding.playing.setSelected(!queueViewHolder.binding.playing.isSelected());
                        }
                    } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
                        e.printStackTrace();
                    } finally {
                        VideoCastManager.getInstance().removeVideoCastConsumer(this);
                    }
                }
            });
            VideoCastManager.getInstance().togglePlayback();
        } catch (CastException | TransientNetworkDisconnectionException | NoConnectionException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This matches the registration in onLoadQueue; without it, queue updates would keep
        // reaching a detached fragment.
        VideoCastManager.getInstance().removeVideoCastConsumer(videoCastConsumer);
    }

    public static class QueueItemViewHolder extends QueueViewHolder<MediaQueueItem>{

        public QueueItemViewHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void updateView() {
            super.updateView();
            Logger.getLogger().logDebug(TAG, "updateView: " + queueItem.getMedia().getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
            // Title and subtitle come from the cast item's metadata under the title and subtitle
            // keys.
            binding.mediaItemTitle.setText(queueItem.getMedia().getMetadata().getString(MediaMetadata.KEY_TITLE));
            binding.mediaItemSubTitle.setText(queueItem.getMedia().getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
        }
    }

    public static class QueueAdapter extends QueueFragment.QueueAdapter<MediaQueueItem> {
        protected QueueAdapter(List<MediaQueueItem> queue) {
            super(queue);
        }

        @Override
        public QueueViewHolder<MediaQueueItem> onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QueueItemViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(QueueViewHolder<MediaQueueItem> holder, int position) {
            // The superclass binds the item first, and the lines below then set the playing
            // indicator.
            super.onBindViewHolder(holder, position);

            VideoCastManager cast = VideoCastManager.getInstance();
            MediaQueue castQueue = cast.getMediaQueue();
            if (castQueue != null) {
                try {
                    // If the receiver is neither paused nor playing, for example while buffering,
                    // the selected state is left as it was, and a recycled row keeps its earlier
                    // value.
                    if (cast.isRemoteMediaPaused()) {
                        holder.binding.playing.setSelected(false);
                    } else if (cast.isRemoteMediaPlaying()) {
                        holder.binding.playing.setSelected(true);
                    }


                    // Only the row matching the receiver's current index shows the indicator. With
                    // current position 2, row 2 is visible and every other row is gone.
                    holder.binding.playing.setVisibility(
                            castQueue.getCurrentItemPosition() == position ?
                                    View.VISIBLE : View.GONE
                    );
                } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
                    // On a connection exception the indicator's visibility is left as it was
                    // before this bind.
                    e.printStackTrace();
                }


            } else {
                // With no cast queue, no row shows the indicator.
                holder.binding.playing.setVisibility(View.GONE);
            }


        }
    }
}
