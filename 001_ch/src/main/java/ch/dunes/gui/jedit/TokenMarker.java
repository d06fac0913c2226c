/*
 * Abstract subclass of the jEdit token marker that adds nothing; it must be extended to be used.
 */
package ch.dunes.gui.jedit;

public abstract class TokenMarker extends org.syntax.jedit.tokenmarker.TokenMarker {

    protected TokenMarker() {
        super();
    }

}
