/*
 * Defines shared AWT Font instances for each screen role, and the last two fields reuse earlier
 * objects rather than creating new fonts.
 */
package ch.dunes.gui.graphics;

import java.awt.Font;

/**
 * VCO fonts shared by the nimbus styled GUI
 * 
 */
public class VCONimbusFonts {

    public static final String fontName = "sansserif";

    /**
     * This is a physical font name, and if it is not installed AWT substitutes its default Dialog
     * font rather than failing, whereas the other fonts use the logical sansserif family mapped
     * per platform.
     */
    public static final Font APP_FRAME_VCO_FONT = new Font("tahoma", Font.PLAIN, 18);
    public static final Font APP_FRAME_VCO_MENU_BAR_FONT = new Font(fontName, Font.PLAIN, 12);
    public static final Font TITLEFONT = new Font(fontName, Font.BOLD, 13);
    public static final Font BUTTON_FONT = new Font(fontName, Font.PLAIN, 12);
    public static final Font SMALL_FONT = new Font(fontName, Font.PLAIN, 10);
    public static final Font WIZARD_NAVIGATOR = new Font(fontName, Font.BOLD, 15);
    public static final Font WIZARD_NAVIGATOR_MINOR_STEP = BUTTON_FONT;
    public static final Font MAIN_TAB_INSPECTOR_FONT = APP_FRAME_VCO_MENU_BAR_FONT;
    
}
