/*
 * Base for one image-loading request bound to a target object. It holds the request, cache key,
 * network policy, error fallbacks and cancel and complete flags that ImageLoader reads. The target
 * is held through an ActionReference registered on the loader's reference queue. When the target
 * is garbage-collected, that reference, which still points back to this action, is enqueued there
 * for the loader to find. Subclasses define what error and complete do with the target.
 */
package org.ixratia.crosspromo.ads;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

abstract class ImageAction<T> {


    final ImageLoader loader;
    final Request request;
    final WeakReference<T> targetRef;
    final boolean skipCache;
    final int resourceId;
    final String key;
    final int networkPolicy;
    final Drawable errorDrawable;
    final int errorResId;
    final Object tag;

    /**
     * cancel only sets this flag; it does not stop work already in progress.
     */
    boolean cancelled;
    boolean complete;


    ImageAction(ImageLoader pLoader, T pTarget, Request pRequest, int pResourceId, int pNetworkPolicy, int pErrorResId,
                Drawable pErrorDrawable, String pKey, Object pTag, boolean pSkipCache) {
        this.loader = pLoader;
        this.request = pRequest;
        // A null target gives a null reference, and getTarget then returns null.
        this.targetRef = pTarget == null ? null : new ActionReference<>(this, pTarget, pLoader.referenceQueue);
        this.resourceId = pResourceId;
        this.networkPolicy = pNetworkPolicy;
        this.skipCache = pSkipCache;
        this.errorResId = pErrorResId;
        this.errorDrawable = pErrorDrawable;
        this.key = pKey;
        // Without an explicit tag the action serves as its own tag, so getTag never returns null.
        this.tag = (pTag != null ? pTag : this);
    }


    void cancel() {
        cancelled = true;
    }

    Request getRequest() {
        return request;
    }

    T getTarget() {
        return targetRef == null ? null : targetRef.get();
    }

    String getKey() {
        return key;
    }

    boolean isCancelled() {
        return cancelled;
    }

    boolean isComplete() {
        return complete;
    }

    int getResourceId() {
        return resourceId;
    }

    int getNetworkPolicy() {
        return networkPolicy;
    }

    ImageLoader getLoader() {
        return loader;
    }

    ImageLoader.Priority getPriority() {
        return request.priority;
    }

    Object getTag() {
        return tag;
    }

    abstract void error();

    abstract void complete(Bitmap pBitmap, ImageLoader.LoadedFrom pPlace);


    static class ActionReference<M> extends WeakReference<M> {
        /**
         * A strong link from the reference back to its action, so the action can be recovered from
         * the queued reference after the target is gone.
         */
        final ImageAction action;

        public ActionReference(ImageAction action, M referent, ReferenceQueue<? super M> q) {
            super(referent, q);
            this.action = action;
        }
    }


}
