/*
 * RecyclerView adapter that shows app icons loaded from a queue of App objects. setApps fills the
 * queue, and loadInitial computes a batch size from the shuffle, bucketSize and sampleSize
 * settings and starts that many loads. Each load goes through an AppLoaderTask, or, for an online
 * cached app, reports at once through onAppLoaded. Online results are appended to items and shown,
 * while offline ones pull the next queued app in their place. Clicks are resolved from the holder
 * stored as the image view's tag to its bound App and forwarded to the click listener.
 */
package org.ixratia.crosspromo.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.crosspromote.model.App;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class AppIconAdapter extends RecyclerView.Adapter implements View.OnClickListener, AppLoadListener{

    private Context context;
    /**
     * Apps not yet loaded, polled in order by loadNext.
     */
    private Queue<App> queue = new LinkedList<>();
    /**
     * Holds only loaded online apps, in arrival order, and adapter positions index into this list.
     */
    private List<App> items = new LinkedList<>();
    private AppLoader loader;
    private CrossPromoListener completionListener;

    private int pageIndex;
    /**
     * Target item count set by loadInitial; once items reaches it, canLoadMore stops replacing
     * offline apps.
     */
    private int pendingCount;
    /**
     * Loads started but not yet reported back; onFinished fires when this returns to zero.
     */
    private int inFlight = 0;
    private AppEventListener clickListener;
    /**
     * A value of 0 means computeBatchSize applies no cap.
     */
    private int sampleSize;
    private int bucketSize;
    private boolean shuffle;

    public AppIconAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onAppLoaded(App item) {
        // A successful item decrements inFlight. An offline app instead starts loading the next
        // queued app, which keeps the same slot in flight, or frees the slot when none is due.
        if(item.isOnline()) {
            items.add(item);
            notifyItemInserted(items.size()-1);
            inFlight--;
        } else if(canLoadMore()) {
            loadNext();
        } else {
            inFlight--;
        }

        // Fires once, when the last slot of the batch is done.
        if(inFlight == 0 && completionListener != null) {
            completionListener.onFinished();
        }
    }

    private boolean canLoadMore() {
        // Both a queued app and room under pendingCount are required. For example, with
        // pendingCount 4 and 4 items already shown, an offline result does not pull another app.
        return (queue.size() > 0) && (items.size() < pendingCount);
    }

    @Override
    public void onAppCancelled(App item) {
        // A cancelled app may never have been added, so remove can find nothing. The slot is
        // released either way, but onFinished is not called from this path.
        items.remove(item);
        inFlight--;
        notifyDataSetChanged();
    }

    private void loadNext() {
        // poll returns null on an empty queue, so iterations of loadInitial beyond the queue
        // length start no load.
        App app = queue.poll();

        if(app == null) {
            return;
        }

        app.setQuality(pageIndex);

        // Offline or uncached apps go to a background AppLoaderTask. An online cached app is
        // reported synchronously, which re-enters onAppLoaded from inside this call.
        if(!app.isOnline() || !app.isCached()) {
            new AppLoaderTask(loader, this).execute(app);
        } else {
            onAppLoaded(app);
        }
    }

    /**
     * Starts pendingCount parallel loads, counting all of them before any begins so that a
     * synchronous completion cannot drive inFlight to 0 early.
     */
    public void loadInitial() {
        pendingCount = computeBatchSize();
        inFlight += pendingCount;

        for(int i = 0; i<pendingCount; i++) {
            loadNext();
        }
    }

    private int computeBatchSize() {
        int initialCount = queue.size();
        if(shuffle) {
            // With shuffle, the count comes from AlignMath.roundToMultiple of the queue size and
            // bucketSize; otherwise it is the whole queue.
            initialCount = AlignMath.roundToMultiple(queue.size(), bucketSize);
        }

        if(sampleSize != 0) {
            // A nonzero sampleSize passes the count, bucketSize and sampleSize through
            // AlignMath.minAligned.
            initialCount = AlignMath.minAligned(initialCount, bucketSize, sampleSize);
        }

        return initialCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AppViewHolder) holder, position);
    }

    public AppViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_icon_layout, parent, false);
        // The root view gets this adapter as its click listener, but onClick only finds a holder
        // through the image view's tag.
        view.setOnClickListener(this);
        return new AppViewHolder(view);
    }

    public void bindHolder(AppViewHolder holder, int position) {
        // The position is stored on the holder so that onClick can map the clicked view back to
        // items.
        holder.setBoundPosition(position);
        holder.imageView.setOnClickListener(this);
        final App item = items.get(position);
        // Holders start hidden as GONE and stay hidden unless the app is online and has a bitmap.
        if (item == null || !item.isOnline() || item.getBitmap() == null) {
            holder.setVisible(false);
            return;
        }
        holder.setBitmap(item.getBitmap());
        holder.setVisible(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        final AppViewHolder holder = (AppViewHolder) v.getTag();
        if(holder == null) {
            return;
        }
        if(clickListener != null) {
            final int position = holder.getBoundPosition();
            final App app = items.get(position);
            if(app == null) {
                return;
            }
            clickListener.onAppClicked(app);
        }
    }

    public void setCompletionListener(CrossPromoListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setBucketSize(int size) {
        bucketSize = size;
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setLoader(AppLoader loader) {
        this.loader = loader;
    }

    public void setApps(List<App> apps) {
        // Replaces both collections, so apps loaded earlier are dropped; the adapter is not
        // notified here.
        queue = new LinkedList<>(apps);
        items = new ArrayList<>(apps.size());
    }

    public void setClickListener(AppEventListener clickListener) {
        this.clickListener = clickListener;
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        private int position;
        private View rootView;
        private ImageView imageView;

        AppViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.imageView = (ImageView)rootView.findViewById(R.id.imageButton);
            // onClick reads this tag to find the holder and its bound position.
            this.imageView.setTag(this);
            setVisible(false);
        }

        public void setBitmap(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
        }

        public void setBoundPosition(int position) {
            this.position = position;
        }

        public int getBoundPosition() {
            return position;
        }

        public void setVisible(boolean visible) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
