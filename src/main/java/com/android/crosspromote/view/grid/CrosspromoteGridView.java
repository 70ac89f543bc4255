/*
 * RecyclerView of promoted app icons that sets itself up only when attached to a window. At that
 * point it builds an adapter and fills it with the apps AppListLoader.loadApps returns. It
 * registers itself for taps and the stored CrossPromoListener for completion, then starts the
 * first load.
 */
package com.android.crosspromote.view.grid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.crosspromote.model.App;

import org.ixratia.crosspromo.ads.AppEventListener;
import org.ixratia.crosspromo.ads.AppIconAdapter;
import org.ixratia.crosspromo.ads.AppListLoader;
import org.ixratia.crosspromo.ads.AppStoreLauncher;
import org.ixratia.crosspromo.ads.CrossPromoListener;

/**
 * Shows the icons of the promoted apps; a tap opens that app's store page.
 */
public class CrosspromoteGridView extends RecyclerView implements AppEventListener {

    private CrossPromoListener listener;

    public CrosspromoteGridView(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Read only in onAttachedToWindow, so it must be set before the view is attached to take
     * effect.
     */
    public void setCrossPromoteListener(CrossPromoListener listener) {
        this.listener = listener;
    }

    /**
     * Loading starts once the grid is shown, with the apps of the promote array.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        // A new adapter is built on every attach, so detaching and attaching again reloads the
        // icons.
        AppIconAdapter adapter = new AppIconAdapter(context);
        adapter.setApps(AppListLoader.loadApps(context));
        adapter.setLoader(new AppListLoader(context));
        adapter.setClickListener(this);
        adapter.setCompletionListener(listener);
        setAdapter(adapter);
        adapter.loadInitial();
    }

    @Override
    public void onAppClicked(App app) {
        AppStoreLauncher.openStore(getContext(), app.getPackageName());
    }

    @Override
    public void onAppClosed(App app) {
    }
}
