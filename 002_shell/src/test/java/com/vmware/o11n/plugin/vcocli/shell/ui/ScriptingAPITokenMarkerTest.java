/*
 * Checks the token ids and lengths that ScriptingAPITokenMarker gives single lines and lines
 * following an open block comment. Lines are registered with insertLines before marking, giving
 * the marker a slot for each line index used.
 */
package com.vmware.o11n.plugin.vcocli.shell.ui;

import static org.junit.Assert.assertEquals;

import javax.swing.text.Segment;

import org.junit.Test;
import org.syntax.jedit.tokenmarker.Token;

public class ScriptingAPITokenMarkerTest {

    private final ScriptingAPITokenMarker marker = new ScriptingAPITokenMarker();

    /** Tokens as "id:length"; the segment array ends with the newline a document keeps after the line. */
    private String mark(String line, int lineIndex) {
        // The count stops before the newline, so tokens cover only the line.
        Segment segment = new Segment((line + "\n").toCharArray(), 0, line.length());
        StringBuilder tokens = new StringBuilder();
        // Walks the token list until the END token.
        for (Token t = marker.markTokens(segment, lineIndex); t.id != Token.END; t = t.next) {
            tokens.append(t.id).append(':').append(t.length).append(' ');
        }
        return tokens.toString().trim();
    }

    @Test
    public void marksKeywordsStringsAndComments() {
        marker.insertLines(0, 1);
        // Worked split: "var" 3, " s = " 5, the quoted "a" 3, "; " 2, and "// c" 4.
        assertEquals(Token.KEYWORD3 + ":3 0:5 " + Token.LITERAL1 + ":3 0:2 " + Token.COMMENT1 + ":4",
                mark("var s = \"a\"; // c", 0));
    }

    @Test
    public void blockCommentCarriesToNextLine() {
        marker.insertLines(0, 2);
        assertEquals(Token.COMMENT1 + ":4", mark("/* a", 0));
        assertEquals(Token.COMMENT1 + ":4 0:1 " + Token.KEYWORD1 + ":2", mark("b */ if", 1));
    }

}
