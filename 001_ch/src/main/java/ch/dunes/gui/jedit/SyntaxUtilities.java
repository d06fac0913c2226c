/*
 * Static helpers that only forward to the jEdit library's SyntaxUtilities; the private constructor
 * keeps the class from being instantiated.
 */
package ch.dunes.gui.jedit;

import javax.swing.text.Segment;

import org.syntax.jedit.SyntaxStyle;

public class SyntaxUtilities {

    private SyntaxUtilities() {
    }

    public static SyntaxStyle[] getDefaultSyntaxStyles() {
        return org.syntax.jedit.SyntaxUtilities.getDefaultSyntaxStyles();
    }

    public static boolean regionMatches(boolean ignoreCase, Segment text, int offset, String match) {
        return org.syntax.jedit.SyntaxUtilities.regionMatches(ignoreCase, text, offset, match);
    }

}
