/*
 * Callback that reports whether a load succeeded as a single boolean.
 */
package org.ixratia.crosspromo.ads;

interface LoadResultCallback {
    void onResult(boolean loaded);
}
