/*
 * Reserves space only at the bottom and paints a filled strip there, so the content sits above the
 * line. For any other side, the border takes no space and paints nothing.
 */
package ch.dunes.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.SwingConstants;
import javax.swing.border.AbstractBorder;

/**
 * Border drawing a single line on one side. Only SwingConstants.SOUTH, the side its caller uses,
 * is drawn.
 */
public class SoloLineBorder extends AbstractBorder {
    private static final long serialVersionUID = 1L;

    private final int side;
    private final Color color;
    private final int thickness;

    public SoloLineBorder(int side, Color color, int thickness) {
        this.side = side;
        this.color = color;
        this.thickness = thickness;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        if (side == SwingConstants.SOUTH) {
            g.setColor(color);
            // The strip fills the last thickness rows of the area; for example, height 20 with
            // thickness 2 fills rows 18 and 19.
            g.fillRect(x, y + height - thickness, width, thickness);
        }
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.set(0, 0, side == SwingConstants.SOUTH ? thickness : 0, 0);
        return insets;
    }
}
