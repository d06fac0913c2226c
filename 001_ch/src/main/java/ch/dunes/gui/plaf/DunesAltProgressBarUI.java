/*
 * Paints a progress bar flat. The area inside the insets is first filled with the bar's background
 * colour, then the filled part or the animated box is drawn in its foreground colour. Neither
 * method draws a border or string.
 */
package ch.dunes.gui.plaf;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * Flat progress bar: the track in the bar's background colour, the progress or the moving
 * indeterminate box in its foreground colour.
 */
public class DunesAltProgressBarUI extends BasicProgressBarUI {

    @Override
    protected void paintDeterminate(Graphics g, JComponent c) {
        Insets b = progressBar.getInsets();
        // The width and height inside the insets; the track and the progress both use this area.
        int w = progressBar.getWidth() - b.left - b.right;
        int h = progressBar.getHeight() - b.top - b.bottom;
        g.setColor(progressBar.getBackground());
        g.fillRect(b.left, b.top, w, h);
        g.setColor(progressBar.getForeground());
        // getAmountFull gives the filled length in pixels for the bar's current value, so the
        // progress grows from the left edge of the inner area.
        g.fillRect(b.left, b.top, getAmountFull(b, w, h), h);
    }

    @Override
    protected void paintIndeterminate(Graphics g, JComponent c) {
        Insets b = progressBar.getInsets();
        g.setColor(progressBar.getBackground());
        g.fillRect(b.left, b.top, progressBar.getWidth() - b.left - b.right,
                progressBar.getHeight() - b.top - b.bottom);
        // getBox returns the current animated box, reusing boxRect, or null, and then only the
        // track is drawn.
        boxRect = getBox(boxRect);
        if (boxRect != null) {
            g.setColor(progressBar.getForeground());
            g.fillRect(boxRect.x, boxRect.y, boxRect.width, boxRect.height);
        }
    }
}
