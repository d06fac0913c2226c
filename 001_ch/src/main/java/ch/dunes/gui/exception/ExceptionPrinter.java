/*
 * Prints an exception's stack trace to standard error, nothing else.
 */
package ch.dunes.gui.exception;

public class ExceptionPrinter {

    public static void printException(Exception e) {
        e.printStackTrace();
    }
}
