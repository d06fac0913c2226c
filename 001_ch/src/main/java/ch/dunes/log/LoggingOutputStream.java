package ch.dunes.log;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.slf4j.Logger;

/**
 * Output stream that sends each written line to a logger, at info level for the standard output
 * and at error level for the error output.
 */
public class LoggingOutputStream extends OutputStream {

    private final Logger logger;
    private final boolean error;
    private final PrintStream original;
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();
    /** Set while a line is being logged, so that output the logger itself writes is not looped back. */
    private static final ThreadLocal<Boolean> logging = new ThreadLocal<Boolean>();

    private LoggingOutputStream(Logger logger, boolean error, PrintStream original) {
        this.logger = logger;
        this.error = error;
        this.original = original;
    }

    public static void redirectOutAndErr(Logger logger) {
        System.setOut(new PrintStream(new LoggingOutputStream(logger, false, System.out), true));
        System.setErr(new PrintStream(new LoggingOutputStream(logger, true, System.err), true));
    }

    @Override
    public synchronized void write(int b) {
        if (logging.get() != null) {
            original.write(b);
            return;
        }
        if (b == '\n') {
            flushLine();
        } else if (b != '\r') {
            line.write(b);
        }
    }

    private void flushLine() {
        String text = line.toString();
        line.reset();
        logging.set(Boolean.TRUE);
        try {
            if (error)
                logger.error(text);
            else
                logger.info(text);
        } finally {
            logging.remove();
        }
    }
}
