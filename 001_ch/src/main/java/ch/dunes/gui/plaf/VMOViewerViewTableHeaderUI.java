package ch.dunes.gui.plaf;

import ch.dunes.gui.graphics.VCONimbusStyle;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Label look of a table column header: the header gradient behind the text.
 */
public class VMOViewerViewTableHeaderUI extends BasicLabelUI {

    public void update(Graphics g, JComponent c) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setPaint(new GradientPaint(0, 0, VCONimbusStyle.TABLE_HEADER_START, 0, c.getHeight(),
                VCONimbusStyle.TABLE_HEADER_END));
        g2.fillRect(0, 0, c.getWidth(), c.getHeight());
        paint(g, c);
    }
}
