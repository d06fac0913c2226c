/*
 * Checks how StateIcon maps state names to numeric values and back to icons, and that painting
 * works for both a running and a disabled state.
 */
package ch.dunes.gui;

import static org.junit.Assert.*;

import ch.dunes.gui.state.StateIcon;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.junit.Test;

public class LibraryRulesTest {

    @Test
    public void stateIconMapsValuesAndPaints() {
        String[] names = {"error", "warning", "paused", "running", "init", "waiting", "user-input", "success", "canceled"};
        int[] values = {-3, -2, 1, 2, 3, 4, 5, 10, 11};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], values[i], StateIcon.getStateValue(names[i]));
            assertNotNull(names[i], StateIcon.getStateIcon(values[i]));
        }
        // Unknown names map to 0. Disabled maps to 20, which has no icon of its own.
        assertEquals(0, StateIcon.getStateValue("bogus"));
        assertEquals(20, StateIcon.getStateValue("disabled"));
        assertNull(StateIcon.getStateIcon(20));

        BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
        StateIcon icon = new StateIcon(new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)), "running");
        icon.paintIcon(null, img.getGraphics(), 0, 0);
        icon.setState("disabled");
        icon.paintIcon(null, img.getGraphics(), 0, 0);
        // The icon for value 2, which is running in the table above, is expected to be 10 pixels
        // wide.
        assertEquals(10, StateIcon.getStateIcon(2).getIconWidth());
    }
}
