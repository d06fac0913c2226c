package ch.dunes.gui.viewer;

import ch.dunes.gui.graphics.VCONimbusStyle;

import java.awt.BorderLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Shared pieces of the views' look.
 */
public class ViewerViewHelper {

    /**
     * A BorderLayout panel painted with the title gradient, for the head of a view.
     */
    public static JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new BorderLayout()) {
            private static final long serialVersionUID = 1L;

            protected void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g;
                g2.setPaint(new GradientPaint(0, 0, VCONimbusStyle.TITLE_PANEL_BACKGROUND_START, 0, getHeight(),
                        VCONimbusStyle.TITLE_PANEL_BACKGROUND_END));
                g2.fillRect(0, 0, getWidth(), getHeight());
            }
        };
        panel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, VCONimbusStyle.TITLE_PANEL_BORDER));
        return panel;
    }

    /**
     * The line around the content of a view.
     */
    public static Border createViewerBorder() {
        return BorderFactory.createLineBorder(VCONimbusStyle.MAIN_PANEL_BORDER);
    }
}
