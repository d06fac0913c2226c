package ch.dunes.gui.plaf;

import ch.dunes.gui.graphics.VCONimbusStyle;

import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicPanelUI;

/**
 * Panel look with the light background of the views.
 */
public class VMOLightPanelUI extends BasicPanelUI {

    protected void installDefaults(JPanel p) {
        super.installDefaults(p);
        p.setBackground(VCONimbusStyle.PANEL_BACKGROUND);
    }
}
