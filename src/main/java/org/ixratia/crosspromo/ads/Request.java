package org.ixratia.crosspromo.ads;

/**
 * The request an ImageAction loads: only what ImageAction uses.
 */
class Request {

    /**
     * Left null unless whoever builds the request sets it.
     */
    ImageLoader.Priority priority;
}
