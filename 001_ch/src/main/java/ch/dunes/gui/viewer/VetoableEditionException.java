/*
 * Checked exception whose only content is the reason passed as its message.
 */
package ch.dunes.gui.viewer;

public class VetoableEditionException extends Exception {
    private static final long serialVersionUID = 1L;

    public VetoableEditionException( String reason ) {
        super(reason);
    }
}
