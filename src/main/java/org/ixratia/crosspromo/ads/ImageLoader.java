package org.ixratia.crosspromo.ads;

import java.lang.ref.ReferenceQueue;

/**
 * The loader an ImageAction belongs to: only what ImageAction uses.
 */
class ImageLoader {

    /**
     * Targets of pending actions are enqueued here once they are collected.
     */
    final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();

    /**
     * These enums have no constants, so null is the only value they can hold.
     */
    enum Priority {
    }

    enum LoadedFrom {
    }
}
