package ch.dunes.gui;

import static org.junit.Assert.*;

import ch.dunes.gui.state.StateIcon;
import ch.dunes.util.Localizator;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.text.PlainDocument;

import org.junit.Test;

public class LibraryRulesTest {

    @Test
    public void localizatorFallsBackAndFormats() {
        Localizator slash = new Localizator(getClass().getClassLoader(), "com/vmware/o11n/gui/controls/tags/TagPanel");
        Localizator dot = new Localizator(getClass().getClassLoader(), "ch.dunes.gui.resources.DialogPanel");
        Localizator missing = new Localizator(getClass().getClassLoader(), "no/such/Bundle");
        assertEquals("Cancel", dot.getResourceString("CANCEL_BUTTON"));
        assertEquals("NO_SUCH_KEY", slash.getResourceString("NO_SUCH_KEY"));
        assertEquals("OK_BUTTON", missing.getResourceString("OK_BUTTON"));
        String tip = slash.getResourceString("TAG_EDITOR_TOOLTIP", new Object[] {"T0", "T1", "T2", "T3", "T4"});
        for (int i = 0; i < 5; i++) assertTrue(tip, tip.contains("T" + i));
        assertFalse(tip.contains("{"));
        assertEquals("A 1", missing.getResourceString("A {0}", new Object[] {1}));
    }

    @Test
    public void memberDocumentRefusesNonMatchingText() throws Exception {
        PlainDocument doc = new MemberDocument("[a-z]{0,4}");
        doc.insertString(0, "abc", null);
        doc.insertString(1, "x", null);
        doc.insertString(0, "A", null);
        doc.insertString(2, "yz", null);
        assertEquals("axbc", doc.getText(0, doc.getLength()));
    }

    @Test
    public void stateIconMapsValuesAndPaints() {
        String[] names = {"error", "warning", "paused", "running", "init", "waiting", "user-input", "success", "canceled"};
        int[] values = {-3, -2, 1, 2, 3, 4, 5, 10, 11};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], values[i], StateIcon.getStateValue(names[i]));
            assertNotNull(names[i], StateIcon.getStateIcon(values[i]));
        }
        assertEquals(0, StateIcon.getStateValue("bogus"));
        assertEquals(20, StateIcon.getStateValue("disabled"));
        assertNull(StateIcon.getStateIcon(20));

        BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
        StateIcon icon = new StateIcon(new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)), "running");
        icon.paintIcon(null, img.getGraphics(), 0, 0);
        icon.setState("disabled");
        icon.paintIcon(null, img.getGraphics(), 0, 0);
        assertEquals(10, StateIcon.getStateIcon(2).getIconWidth());
    }
}
