/*
 * Keeps one image and paints it stretched to the panel's current size on every repaint; a null
 * image leaves only the normal background.
 */
package ch.dunes.gui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel whose background image is stretched over its whole area, under its children.
 */
public class ImagePanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private Image backImage = null;

    public ImagePanel(LayoutManager layout) {
        super(layout);
    }

    public void setBackImage(Image image) {
        backImage = image;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The normal background is painted first so the image covers it.
        super.paintComponent(g);
        if (backImage != null) {
            g.drawImage(backImage, 0, 0, getWidth(), getHeight(), this);
        }
    }
}
