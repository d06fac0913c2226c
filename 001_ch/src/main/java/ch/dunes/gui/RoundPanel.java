package ch.dunes.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Panel painted as a rounded rectangle of its background colour, outlined with the border colour
 * (none when set to null). The corners outside the rounding stay transparent.
 */
public class RoundPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    protected Dimension arcs = new Dimension(12, 12);

    private Color borderColor = UIUtils.dunesGrayBorder;

    public RoundPanel() {
        super();
        setOpaque(false);
    }

    public void setBorderColor(Color color) {
        borderColor = color;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int w = getWidth() - 1;
        int h = getHeight() - 1;
        g2.setColor(getBackground());
        g2.fillRoundRect(0, 0, w, h, arcs.width, arcs.height);
        if (borderColor != null) {
            g2.setColor(borderColor);
            g2.drawRoundRect(0, 0, w, h, arcs.width, arcs.height);
        }
        g2.dispose();
    }
}
