/*
 * Returns a fresh random UUID in its standard 36-character hyphenated form, for use as a unique
 * key.
 */
package com.dorroza.renvetix.tools;

import java.util.UUID;

/**
 * [FINAL] The UUID(MyUUID) tool
 */
public final class MyUUID {
    /**
     * produce global unique key
     * @return string key
     */
    public static final String get() {
        return UUID.randomUUID().toString();
    }
}
