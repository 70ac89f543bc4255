package org.appkit.crosspromo.ads;

import org.ixratia.crosspromo.ads.PageResult;

/**
 * Receives the events of one ad. The PageResult passed is the ad itself, so getType tells which
 * ad type reported.
 */
public interface AdsListener {

    /**
     * Unlike the calls below, it carries no PageResult, only a code and a message.
     */
    void onAdFailed(int code, String message);

    void onAdClosed();

    /**
     * The calls taking a PageResult may throw, so whoever calls them must handle that.
     */
    void onAdStarted(PageResult pageResult) throws Exception;

    void onAdFinished(PageResult pageResult) throws Exception;

    void onAdError(PageResult pageResult) throws Exception;

    void onAdLoaded(PageResult pageResult) throws Exception;

    void onAdClicked(PageResult pageResult) throws Exception;
}
