/*
 * Null-safe emptiness check: a null string counts as empty, so it never throws.
 */
package org.garlebex.util;

public class IOUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
