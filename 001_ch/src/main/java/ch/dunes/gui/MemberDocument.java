/*
 * Filters text typed or pasted into a text component by testing each insertion against a compiled
 * regular expression before applying it.
 */
package ch.dunes.gui;

import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that refuses any insertion after which its whole text would no longer match the
 * regular expression.
 */
public class MemberDocument extends PlainDocument {
    private static final long serialVersionUID = 1L;

    private final Pattern pattern;

    public MemberDocument(String regExp) {
        pattern = Pattern.compile(regExp);
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null) {
            return;
        }
        // The whole candidate text is built and tested. For example, inserting "5" at offset 1
        // into "12" tests "152". A refused insertion is dropped silently.
        String current = getText(0, getLength());
        String result = current.substring(0, offs) + str + current.substring(offs);
        if (pattern.matcher(result).matches()) {
            super.insertString(offs, str, a);
        }
    }
}
