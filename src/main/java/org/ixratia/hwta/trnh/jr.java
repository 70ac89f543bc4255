package org.ixratia.hwta.trnh;

/**
 * Looked up by name by Notifier; the ordinal of pl is the notification's request code.
 */
public enum jr {
    /**
     * A constant added before pl changes its ordinal and so the request code; renaming pl breaks
     * the lookup by name.
     */
    pl
}
