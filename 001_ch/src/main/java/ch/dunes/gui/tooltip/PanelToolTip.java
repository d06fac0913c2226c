package ch.dunes.gui.tooltip;

import javax.swing.JPanel;
import javax.swing.JToolTip;

public class PanelToolTip extends JToolTip {
    private static final long serialVersionUID = 1L;
    protected JPanel          panel;

    public PanelToolTip() {
        updateUI();
    }

    /**
     * Runs from the constructor and on look-and-feel updates. Each call replaces the JPanel with a
     * fresh one and installs PanelToolTipUI.
     */
    public void updateUI() {
        if (panel != null)
            remove(panel);
        panel = new JPanel();
        add(panel);
        setUI(PanelToolTipUI.createUI(this));
    }

    public JPanel getPanel() {
        return panel;
    }
}
