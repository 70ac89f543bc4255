package org.ixratia.crosspromo.ads;

/**
 * Ad Controller User Exception class
 *
 */
public class AdsException extends Exception {

    /**
     * Carries no message or cause.
     */
    public AdsException() {
    }
}
