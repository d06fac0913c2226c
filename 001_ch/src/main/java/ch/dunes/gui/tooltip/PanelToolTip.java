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
     * Runs from the constructor and on look-and-feel updates. Each call adds a fresh JPanel and
     * installs PanelToolTipUI.
     */
    public void updateUI() {
        panel = new JPanel();
        add(panel);
        setUI(PanelToolTipUI.createUI(this));
    }

    public JPanel getPanel() {
        return panel;
    }
}
