package ch.dunes.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.SwingConstants;
import javax.swing.border.AbstractBorder;

/**
 * Border drawing a single line on one side. The side is a SwingConstants compass value (NORTH,
 * SOUTH, EAST or WEST).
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
        g.setColor(color);
        switch (side) {
            case SwingConstants.NORTH:
                g.fillRect(x, y, width, thickness);
                break;
            case SwingConstants.SOUTH:
                g.fillRect(x, y + height - thickness, width, thickness);
                break;
            case SwingConstants.WEST:
                g.fillRect(x, y, thickness, height);
                break;
            case SwingConstants.EAST:
                g.fillRect(x + width - thickness, y, thickness, height);
                break;
            default:
                break;
        }
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.top = (side == SwingConstants.NORTH) ? thickness : 0;
        insets.bottom = (side == SwingConstants.SOUTH) ? thickness : 0;
        insets.left = (side == SwingConstants.WEST) ? thickness : 0;
        insets.right = (side == SwingConstants.EAST) ? thickness : 0;
        return insets;
    }
}
