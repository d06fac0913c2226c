package ch.dunes.util;

public class ObjectCompare {

    /**
     * Null-safe: two nulls are equal, a null never equals a non-null.
     */
    public static boolean equals(Object a, Object b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }
}
