package org.ixratia.crosspromo.ads;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a content adapter and adds native ad rows after its rows: content rows have view type 0
 * and go to the wrapped adapter, and each pending ad gets a row of type 1. Subclasses are the ad
 * sources: requestAds asks for ads, addAds hands received ones in, createAdHolder makes their rows.
 */
public abstract class NativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected RecyclerView.Adapter wrappedAdapter;
    protected Activity activity;
    private final List<Object> pendingAds = new ArrayList<>();

    public NativeAdAdapter(RecyclerView.Adapter wrappedAdapter, Activity activity) {
        this.wrappedAdapter = wrappedAdapter;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Pending ads come after all content rows, so ad rows are always at the end.
        return wrappedAdapter.getItemCount() + pendingCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position past the content is an ad row of type 1.
        return position < wrappedAdapter.getItemCount() ? 0 : 1;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int contentCount = wrappedAdapter.getItemCount();
        if (position < contentCount) {
            wrappedAdapter.onBindViewHolder(holder, position);
        } else if (holder instanceof AdViewHolder) {
            int index = position - contentCount;
            // A position beyond the pending list is bound with null.
            bindAd((AdViewHolder) holder, index < pendingAds.size() ? pendingAds.get(index) : null,
                position);
        }
    }

    public abstract AdViewHolder createAdHolder(ViewGroup parent, int itemType);

    /**
     * Asks the ad source for a batch of ads.
     */
    public abstract void requestAds(boolean videoDisabled, int batchSize);

    public void bindAd(AdViewHolder holder, Object ad, int position) {
        holder.bind(ad);
    }

    /**
     * Hands received ads in and shows their rows.
     */
    protected void addAds(List ads) {
        // Ads are kept in the order they arrive and are never removed; each call adds rows.
        pendingAds.addAll(ads);
        // Refreshes every row, because the new rows follow the content.
        notifyDataSetChanged();
    }

    /**
     * getItemCount uses this value, so a subclass that overrides it changes the row count.
     */
    protected int pendingCount() {
        return pendingAds.size();
    }

    public boolean hasPendingAds() {
        return pendingCount() > 0;
    }

    public void loadAds() {
        // By default this asks for one ad with video allowed.
        requestAds(isVideoDisabled(), getBatchSize());
    }

    public boolean isVideoDisabled() {
        return false;
    }

    public int getBatchSize() {
        return 1;
    }

    /**
     * The row of one native ad.
     */
    public abstract static class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(Object ad);
    }
}
