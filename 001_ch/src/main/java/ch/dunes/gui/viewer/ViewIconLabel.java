/*
 * Paints an image with a soft drop shadow. setupImages copies the image onto a transparent ARGB
 * canvas that is SAHDOW_SIZE pixels larger in width and height. paintComponent blurs that copy
 * with a 7x7 box filter, draws it at 70% opacity one pixel down and to the right, and then draws
 * the sharp image on top.
 */
package ch.dunes.gui.viewer;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * This object display an single icon of one View.
 */
public class ViewIconLabel extends JComponent {
    private static final long serialVersionUID = 1L;

    private static final int SAHDOW_SIZE = 7;

    private Image image;
    private BufferedImage shadowImage;

    public ViewIconLabel(Icon icon) {
        // Only an ImageIcon supplies an Image. Any other Icon leaves image null, so nothing is
        // drawn and the preferred size is just the insets.
        if (icon instanceof ImageIcon) {
            image = ((ImageIcon) icon).getImage();
            setupImages();
        }
    }

    public ViewIconLabel(Image img) {
        image = img;
        setupImages();
    }

    protected void setupImages() {
        if (image != null) {
            // The extra right and bottom margin gives the blur room to spread past the image's
            // edge.
            shadowImage = new BufferedImage(image.getWidth(this) + SAHDOW_SIZE, image.getHeight(this) + SAHDOW_SIZE,
                    BufferedImage.TYPE_INT_ARGB);
            Graphics g = shadowImage.getGraphics();
            g.drawImage(image, 0, 0, this);
            g.dispose();
        } else {
            shadowImage = null;
        }
    }

    protected void paintComponent(Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        // The 0.7 alpha fades the blurred copy, and resetting the composite to SrcOver afterwards
        // draws the icon itself at full opacity.
        if (image != null) {
            Insets insets = getInsets();
            int x = insets.left;
            int y = insets.top;
            // draw the shadow
            ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
            ((Graphics2D) g).drawImage(shadowImage, getBlurOp(SAHDOW_SIZE), x + 1, y + 1);

            // draw the icon
            ((Graphics2D) g).setComposite(AlphaComposite.SrcOver);
            ((Graphics2D) g).drawImage(image, x, y, this);
        }
    }

    private ConvolveOp getBlurOp(int size) {
        float data[] = new float[size * size];
        // Equal weights that sum to 1 keep the overall brightness: size 7 gives 49 weights of 1/49
        // each.
        float value = 1.0f / (size * size);
        for (int i = 0; i < data.length; i++) {
            data[i] = value;
        }
        return new java.awt.image.ConvolveOp(new java.awt.image.Kernel(size, size, data));
    }

    public Dimension getPreferredSize() {
        Insets insets = getInsets();
        int w = 0;
        int h = 0;
        if (image != null) {
            // Width includes the shadow margin but height does not: a 16x16 image with no insets
            // asks for 23x16.
            w = image.getWidth(this) + SAHDOW_SIZE;
            h = image.getHeight(this);
        }
        return new Dimension(w + insets.left + insets.right, h + insets.top + insets.bottom);
    }
}
