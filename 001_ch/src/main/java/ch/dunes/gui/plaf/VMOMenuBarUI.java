/*
 * Paints the menu bar flat, filling it with the title panel background and drawing the border
 * colour along its bottom. The superclass painting is not called.
 */
package ch.dunes.gui.plaf;

import ch.dunes.gui.graphics.VCONimbusStyle;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicMenuBarUI;

/**
 * Flat menu bar: plain background with a line at the bottom.
 */
public class VMOMenuBarUI extends BasicMenuBarUI {

    @Override
    public void paint(Graphics g, JComponent c) {
        g.setColor(VCONimbusStyle.FRAME_TITLE_PANEL_BACKGROUND);
        g.fillRect(0, 0, c.getWidth(), c.getHeight());
        g.setColor(VCONimbusStyle.FRAME_TITLE_BORDER);
        // The line is on row height minus one, the last pixel row inside the bar.
        g.drawLine(0, c.getHeight() - 1, c.getWidth(), c.getHeight() - 1);
    }
}
