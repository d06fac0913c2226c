package ch.dunes.gui.jedit;

public class TextAreaDefaults extends org.syntax.jedit.TextAreaDefaults {

    /**
     * Blank space in pixels left of the text.
     */
    public int margingSize;

    public TextAreaDefaults() {
        super();
    }

}
