/*
 * Abstract base that only passes the given Context up to ActivityBase.AdBase.
 */
package org.ixratia.crosspromo.ads;

import android.content.Context;

public abstract class AdapterBase extends ActivityBase.AdBase {
    public AdapterBase(Context context) {
        super(context);
    }
}
