/*
 * Subclasses the jEdit library's document without changing its behaviour.
 */
package ch.dunes.gui.jedit;

public class SyntaxDocument extends org.syntax.jedit.SyntaxDocument {

    private static final long serialVersionUID = 1L;

    public SyntaxDocument() {
        super();
    }

}
