/*
 * Holds the shared check for strings that carry visible text.
 */
package com.dorroza.renvetix.tools;

/**
 * [FINAL] The null-check tool
 */
public final class Null {
    /**
     * valid means not null and not empty after trimming whitespace
     * @param str origin data
     * @return true when str holds visible text
     */
    public static final boolean isValidString(String str){
        // trim removes only characters up to U+0020, so " \t" is invalid, while a string made only
        // of U+3000 ideographic spaces still counts as valid.
        return str != null && str.trim().length() > 0;
    }
}
