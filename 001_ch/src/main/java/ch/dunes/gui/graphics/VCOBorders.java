/*
 * Holds one shared border, used for fields that cannot be edited.
 */
package ch.dunes.gui.graphics;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * VCO borders shared by the GUI
 * 
 */
public class VCOBorders {

    /**
     * A one-pixel line in VCONimbusStyle.LIGHT_GREY_BORDER around an empty border of 2 pixels
     * above and below and 4 at each side.
     */
    public static final Border FIELD_UNEDITABLE = BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(VCONimbusStyle.LIGHT_GREY_BORDER),
            BorderFactory.createEmptyBorder(2, 4, 2, 4));

}
