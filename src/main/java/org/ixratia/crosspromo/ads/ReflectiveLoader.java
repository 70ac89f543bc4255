package org.ixratia.crosspromo.ads;

/**
 * Finds classes by name at run time.
 */
public final class ReflectiveLoader {

    public static Class<?> lookupClass(String name) throws ClassNotFoundException {
        // Also runs the class's static initializer the first time the class is looked up.
        return Class.forName(name);
    }
}
