package ch.dunes.gui.tooltip;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * Tool-tip delegate that shows the PanelToolTip's panel instead of a text: the tip takes the
 * panel's preferred size and the panel fills the tip inside its border.
 */
public class PanelToolTipUI extends BasicToolTipUI {

    public static ComponentUI createUI(JComponent c) {
        return new PanelToolTipUI();
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        JPanel panel = ((PanelToolTip) c).getPanel();
        Insets i = c.getInsets();
        panel.setBounds(i.left, i.top, c.getWidth() - i.left - i.right, c.getHeight() - i.top - i.bottom);
        panel.validate();
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        Dimension d = ((PanelToolTip) c).getPanel().getPreferredSize();
        Insets i = c.getInsets();
        return new Dimension(d.width + i.left + i.right, d.height + i.top + i.bottom);
    }
}
