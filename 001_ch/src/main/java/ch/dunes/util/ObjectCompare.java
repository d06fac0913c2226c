/*
 * Null-tolerant equality: two nulls are equal, a single null is not.
 */
package ch.dunes.util;

import java.util.Objects;

public class ObjectCompare {

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
