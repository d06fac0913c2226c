package ch.dunes.gui;

/**
 * A problem found while validating an edition.
 */
public class ProblemMessage {
    private String message;

    public ProblemMessage(String message) {
        this.message = message;
    }

    public String toString() {
        return message;
    }
}
