/*
 * Abstract fragment that shows queue items in a vertical RecyclerView and acts as the listener for
 * its own rows. After the view is created, it builds a subclass-supplied adapter over the
 * fragment's own list, sets itself as the adapter's listener, and calls onLoadQueue. The subclass
 * later passes results to onQueueLoaded, which refills that same list in place and refreshes the
 * adapter.
 */
package io.github.elbevex.hexagon2.playback;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.databinding.ViewQueueItemBinding;

import java.util.ArrayList;
import java.util.List;

public abstract class QueueFragment<T> extends Fragment implements OnQueueItemSelectedListener<T> {

    protected RecyclerView recyclerView;
    /**
     * This list is never replaced, only cleared and refilled, so an adapter given it sees each new
     * load.
     */
    private List<T> queue = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A local view is returned here; the recyclerView field is set from it in onViewCreated.
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = (RecyclerView) view;

        QueueAdapter<T> adapter = getAdapter(queue);
        adapter.setOnQueueItemSelectedListener(QueueFragment.this);
        recyclerView.setAdapter(adapter);

        onLoadQueue();
    }

    /**
     * Must run after onViewCreated has set recyclerView. A null argument leaves the list empty
     * rather than failing, and synchronized keeps two loads from interleaving their clear and
     * addAll.
     */
    public synchronized void onQueueLoaded(List<T> queue) {
        this.queue.clear();
        if(queue != null) this.queue.addAll(queue);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    protected abstract QueueAdapter<T> getAdapter(List<T> queue);

    public abstract void onLoadQueue();

    /**
     * Row view holder. The play control reports the holder itself through onPlayPauseClicked,
     * while a tap anywhere else on the row reports the bound item through onQueueItemSelected.
     */
    public static class QueueViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ViewQueueItemBinding binding;
        public T queueItem;

        OnQueueItemSelectedListener<T> onQueueItemSelectedListener;

        public QueueViewHolder(ViewGroup parent) {
            super(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.view_queue_item, parent, false)
            );
            binding = DataBindingUtil.bind(itemView);
            binding.playing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onQueueItemSelectedListener.onPlayPauseClicked(QueueViewHolder.this);
                }
            });
            itemView.setOnClickListener(this);
        }

        /**
         * Empty hook called after each bind, for subclasses to draw queueItem into binding.
         */
        public void updateView() {

        }

        @Override
        public void onClick(View v) {
            onQueueItemSelectedListener.onQueueItemSelected(queueItem);
        }
    }

    public abstract static class QueueAdapter<T> extends RecyclerView.Adapter<QueueViewHolder<T>> {
        protected List<T> queue;
        protected OnQueueItemSelectedListener<T> onQueueItemSelectedListener;

        protected QueueAdapter(List<T> queue) {
            this.queue = queue;
            setHasStableIds(true);
        }

        @Override
        public void onBindViewHolder(QueueViewHolder<T> holder, int position) {
            // The listener and item are reassigned on every bind because holders are recycled
            // across positions.
            holder.onQueueItemSelectedListener = onQueueItemSelectedListener;
            holder.queueItem = queue.get(position);
            holder.updateView();
        }

        public void setOnQueueItemSelectedListener(OnQueueItemSelectedListener<T> onQueueItemSelectedListener) {
            this.onQueueItemSelectedListener = onQueueItemSelectedListener;
        }

        @Override
        public int getItemCount() {
            return queue.size();
        }
    }
}
