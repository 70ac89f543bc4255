package org.ixratia.crosspromo.ads;

/**
 * Turns enum constants into the int codes used for request codes and extras.
 */
public final class EnumCodes {

    /**
     * The code of a constant is its ordinal.
     */
    public static int codeOf(Enum<?> value) {
        // Reordering or inserting constants changes the code of every constant after that point.
        return value.ordinal();
    }
}
