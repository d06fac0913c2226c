/*
 * Colour constants shared by the GUI. General colours sit at the top level, and those of the
 * button area and the text area sit in nested classes. Each constant is a single Color created
 * when its class is first loaded, so every user shares the same instance.
 */
package ch.dunes.gui.graphics;

import java.awt.Color;

/**
 * VCO colors shared by the GUI
 * 
 */
public class VCOColors {

    public static final Color INFOTEXT = new Color(102, 102, 102);
    public static final Color DEFAULTBACKGROUND = Color.white;
    public static final Color LEFTTABLEHEADERTEXT = new Color(51, 51, 51);
    public static final Color LEFTTABLEHEADERBORDER = new Color(193, 193, 193);
    public static final Color FIELDTEXT_EDITABLE = Color.black;
    public static final Color FIELDTEXT_DISABLED = Color.gray;

    /**
     * The nested classes group names only and hold no state besides their constants.
     */
    public static class BUTTONAREA {

        public static final Color BACKGROUND = new Color(242, 242, 242);
    }

    public static class TEXTAREA {

        public static final Color CARET = Color.black;
        public static final Color SELECTION = new Color(179, 224, 255);
        public static final Color LINE_SELECTED = new Color(240, 245, 250);
        public static final Color BRACKET_HIGHLIGHT = new Color(153, 153, 153);
        public static final Color EOLMARKERCOLOR = new Color(0, 153, 153);
    }

}
