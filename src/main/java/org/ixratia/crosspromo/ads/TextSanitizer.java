package org.ixratia.crosspromo.ads;

public final class TextSanitizer {

    private static final String PACKAGE_MARKER = "package:";

    /**
     * Drops a leading "package:" (as in package intents' data), leaving the rest.
     */
    public static String removeMarkers(String text) {
        // Only one leading marker is removed; a null text throws.
        if (text.startsWith(PACKAGE_MARKER))
            return text.substring(PACKAGE_MARKER.length());
        return text;
    }
}
