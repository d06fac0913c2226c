/*
 * Subclasses the jEdit library's input handler without changing its behaviour.
 */
package ch.dunes.gui.jedit;

public class DefaultInputHandler extends org.syntax.jedit.DefaultInputHandler {

    public DefaultInputHandler() {
        super();
    }

}
