package ch.dunes.util;

public class StringUtil {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
