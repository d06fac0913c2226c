package ch.dunes.gui.exception;

/**
 * Prints an exception with its stack trace on the error output.
 */
public class ExceptionPrinter {

    public static void printException(Exception e) {
        e.printStackTrace();
    }
}
