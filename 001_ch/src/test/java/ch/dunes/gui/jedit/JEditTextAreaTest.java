/*
 * Checks Ctrl+Space autocompletion in JEditTextArea: which context word and root reach the
 * delegate, and how a chosen item is inserted. Each typed snippet replaces the text, puts the
 * caret at its end, and sends a pressed and a typed Ctrl+Space event. The delegate logs each
 * request as context|root and returns the shared items list.
 */
package ch.dunes.gui.jedit;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class JEditTextAreaTest {

    private final List<String> asked = new ArrayList<String>();
    private final List<AutocompletionItem> items = new ArrayList<AutocompletionItem>();
    private JEditTextArea area;

    @Before
    public void setUp() {
        TextAreaDefaults defaults = new TextAreaDefaults();
        defaults.inputHandler = new DefaultInputHandler();
        defaults.inputHandler.addDefaultKeyBindings();
        defaults.document = new SyntaxDocument();
        defaults.editable = true;
        // Key bindings and an editable document are set up first, so the area handles the
        // synthetic key events.
        area = new JEditTextArea(defaults);
        area.setAutocompletionEnabled(true);
        area.setAutocompletionDelegate(new AutocompletionDelegate() {
            @Override
            public Collection<AutocompletionItem> getPossibleCompletion(String context, String root) {
                asked.add(context + "|" + root);
                return items;
            }
        });
    }

    private void type(String text) {
        area.setText(text);
        area.setCaretPosition(text.length());
        // Both the pressed and the typed event are sent, as a real keystroke produces.
        area.processKeyEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_SPACE, ' '));
        area.processKeyEvent(new KeyEvent(area, KeyEvent.KEY_TYPED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_UNDEFINED, ' '));
    }

    private void press(int keyCode) {
        area.processKeyEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    @Test
    public void ctrlSpaceAsksForRootAndContextWord() {
        type("d = new Da");
        type("x = $vm.na");
        type("f(new ");
        type("a + b");
        type("");
        area.setAutocompletionEnabled(false);
        type("ignored");
        // The root is the word before the caret and may be empty. In these cases the preceding
        // word reaches the context only when it is new. Once autocompletion is disabled, no
        // request is made.
        assertEquals("[new|Da, |na, new|, |b, |]", asked.toString());
    }

    @Test
    public void chosenItemReplacesRoot() {
        // Both items accept the root. One inserts its display name, the other its completion code.
        AutocompletionItem plain = new AutocompletionItem(0, null);
        plain.setDisplayName("names");
        AutocompletionItem coded = new AutocompletionItem(0, null);
        coded.setDisplayName("$name");
        coded.setCompletionCode("name");
        items.add(plain);
        items.add(coded);

        type("x = $vm.na");
        // Down moves to the second item. Its completion code, name, replaces the root na; its
        // display name is not inserted.
        press(KeyEvent.VK_DOWN);
        press(KeyEvent.VK_ENTER);
        assertEquals("x = $vm.name", area.getText());

        type("x = na");
        // Escape closes the list, so Enter then only inserts a newline.
        press(KeyEvent.VK_ESCAPE);
        press(KeyEvent.VK_ENTER);
        assertEquals("x = na\n", area.getText());
    }

}
