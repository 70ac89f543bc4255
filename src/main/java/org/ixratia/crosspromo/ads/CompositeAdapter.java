/*
 * Native ad adapter that combines several child NativeAdAdapters in one RecyclerView. Ads offered
 * by a child through onFilter are collected per child index in pendingQueues, and pendingCount
 * sums those queues. A nonzero view type maps to a child through adapterForType. If that child has
 * nothing pending, it is asked for more and the first child that already holds ads is used
 * instead. If no child has ads, the wrapped adapter creates a content holder. Subclasses choose
 * the ad view type for each position.
 */
package org.ixratia.crosspromo.ads;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public abstract class CompositeAdapter extends NativeAdAdapter implements AdFilter  {

    private SparseArray<Queue> pendingQueues = new SparseArray<>();
    private SparseArray<Class<? extends AdViewHolder>> viewTypeClasses = new SparseArray<>();

    protected List<? extends NativeAdAdapter> adapters;

    public CompositeAdapter(RecyclerView.Adapter wrappedAdapter, Activity activity) {
        super(wrappedAdapter, activity);
    }

    @Override
    protected int pendingCount() {
        int total = 0;

        for (int index = 0; index < this.pendingQueues.size(); index++) {
            total += this.pendingQueues.valueAt(index).size();
        }
        return total;
    }

    @Override
    public boolean onFilter(NativeAdAdapter adapter, List pendingAds) {
        boolean filtered;

        // Unknown adapters are not filtered. For known ones the ads are appended to that child's
        // queue, and the result is true even when pendingAds is null.
        int index = adapters.indexOf(adapter);
        if(index == -1) {
            filtered = false;
        } else {
            if (pendingAds != null) {
                Queue queue = this.pendingQueues.get(index);
                if (queue == null) {
                    queue = new LinkedList<>();
                    pendingQueues.put(index, queue);
                }
                for (Object ad : pendingAds) {
                    queue.add(ad);
                }
            }
            filtered = true;
        }

        return filtered;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        // Type 0 from the base class marks a wrapped-adapter row and is kept; every other position
        // gets its ad type from resolveViewType.
        if(viewType == 0) {
            return 0;
        }
        return resolveViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        if(itemType != 0) {
            AdViewHolder holder = createAdHolder(parent, itemType);
            if(holder != null) {
                return holder;
            }
        }
        // Falls back to a plain content holder of type 0 when no ad holder could be made.
        return wrappedAdapter.onCreateViewHolder(parent, 0);
    }

    @Override
    public AdViewHolder createAdHolder(ViewGroup parent, int itemType) {
        NativeAdAdapter adapter = adapterForType(itemType);

        if(!adapter.hasPendingAds()) {
            // The child is asked for ads with this adapter's video setting and batch size, and the
            // search then moves to any child that already holds ads.
            adapter.requestAds(isVideoDisabled(), getBatchSize());
            adapter = firstReadyAdapter();
        }

        return (adapter != null && adapter.hasPendingAds())
                ? adapter.createAdHolder(parent, itemType)
                : null;
    }

    @Override
    public void requestAds(boolean videoDisabled, int batchSize) {
        // Ignores both arguments and calls loadAds on every non-null child.
        for (NativeAdAdapter adapter : adapters) {
            if (adapter != null) {
                adapter.loadAds();
            }
        }
    }

    @Override
    public void bindAd(NativeAdAdapter.AdViewHolder holder, Object ad, int position) {
        holder.bind(ad);
    }

    protected abstract int resolveViewType(int position);

    // View types map to the adapters in reverse order
    private NativeAdAdapter adapterForType(int itemType) {
        // For example, type 1 maps to adapters.get(0); a type is usable only when 1 - itemType is
        // an index into adapters.
        return adapters.get(1-itemType);
    }

    private NativeAdAdapter firstReadyAdapter() {
        NativeAdAdapter adapter = null;
        // Null entries are skipped, and the result is null when no child has pending ads.
        for(NativeAdAdapter current : adapters) {
            if(current == null) {
                continue;
            }

            if(current.hasPendingAds()) {
                adapter = current;
                break;
            }
        }
        return adapter;
    }

}
