/*
 * Tests TagPanel without a window, through its text editor, which the fixture takes as the panel's
 * first child at construction. type sets the editor text and then runs the action bound to a key
 * stroke in the editor's input map, so key bindings are tested without sending key events. tags
 * and chips render the model entries and the button labels as strings for comparison.
 */
package com.vmware.o11n.gui.controls.tags;

import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class TagPanelTest {

    private final TagPanel panel = new TagPanel();
    /**
     * Index 0 holds the editor only while there are no tags; once tags exist it sits after the
     * chips (index 3 with three tags).
     */
    private final JTextArea editor = (JTextArea) panel.getComponent(0);

    private void type(String text, int key, int modifiers) {
        editor.setText(text);
        Object name = editor.getInputMap().get(KeyStroke.getKeyStroke(key, modifiers));
        // The action gets the editor as event source, as a key binding would give it.
        editor.getActionMap().get(name).actionPerformed(new ActionEvent(editor, 0, null));
    }

    private List<String> tags() {
        List<String> out = new ArrayList<>();
        // String concatenation shows a plain tag's missing value as "null".
        for (TagPanel.TagEntry e : panel.getTags()) out.add(e.name + "=" + e.value);
        return out;
    }

    private List<String> chips() {
        List<String> out = new ArrayList<>();
        // Every child but the last is taken as a chip, relying on the editor staying last.
        for (int i = 0; i < panel.getComponentCount() - 1; i++) out.add(((TagButton) panel.getComponent(i)).getText());
        return out;
    }

    @Test
    public void keysAddAndRemoveTags() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Enter and Tab each commit the editor text as a plain tag.
            type("a", KeyEvent.VK_ENTER, 0);
            type("b", KeyEvent.VK_TAB, 0);
            // The menu shortcut with S turns "env" into "env: ", ready for a value.
            type("env", KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
            assertEquals("env: ", editor.getText());
            editor.setText(editor.getText() + "prod");
            // Space is sent as both a key press and a typed character; after that the value "prod"
            // is committed and the editor is cleared.
            SwingUtilities.processKeyBindings(new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' '));
            SwingUtilities.processKeyBindings(new KeyEvent(editor, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ' '));
            assertEquals("", editor.getText());
            assertEquals(List.of("a=null", "b=null", "env=prod"), tags());
            assertEquals(List.of("a", "b", "env: prod"), chips());
            assertSame(editor, panel.getComponent(3));

            // Backspace with text in the editor deletes one character, "xy" becoming "x"; with an
            // empty editor it removes the last tag.
            type("xy", KeyEvent.VK_BACK_SPACE, 0);
            assertEquals("x", editor.getText());
            type("", KeyEvent.VK_BACK_SPACE, 0);
            assertEquals(List.of("a=null", "b=null"), tags());

            TagButton first = (TagButton) panel.getComponent(0);
            ((AbstractButton) ((Container) first.getComponent(2)).getComponent(0)).doClick();
            assertEquals(List.of("b=null"), tags());
            assertEquals(List.of("b"), chips());

            // Backspace into the separator leaves a plain tag
            type("k", KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
            // Worked case: "k" with the shortcut gives "k: ", Backspace leaves "k:", and Enter
            // commits a plain tag named "k:".
            type(editor.getText(), KeyEvent.VK_BACK_SPACE, 0);
            type(editor.getText(), KeyEvent.VK_ENTER, 0);
            assertEquals(List.of("b=null", "k:=null"), tags());
        });
    }

    @Test
    public void validatorAndDisabledState() {
        // Names starting with "x" are refused by throwing IllegalArgumentException.
        panel.setValidator((name, value) -> {
            if (name.startsWith("x")) throw new IllegalArgumentException(name);
        });
        panel.addTag("ok", "1");
        try {
            // The validator's exception leaves the key action and reaches the test, and the tag is
            // not added.
            type("xx", KeyEvent.VK_ENTER, 0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(List.of("ok=1"), tags());
        // A tag with a value is labelled "name: value".
        assertEquals(List.of("ok: 1"), chips());

        panel.setEnabled(false);
        assertFalse(editor.isVisible());
        assertFalse(panel.getComponent(0).isEnabled());
        // A tag added while the panel is disabled gets a disabled chip too, as addTag returns the
        // new chip.
        assertFalse(panel.addTag("later", null).isEnabled());
    }
}
