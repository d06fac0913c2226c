/*
 * Font constants shared by the GUI, all 12 point in the family named by VCONimbusFonts.fontName
 * and differing only in style. They are built when this class first loads, so they take whatever
 * value fontName has at that moment.
 */
package ch.dunes.gui.graphics;

import java.awt.Font;

/**
 * VCO fonts shared by the GUI
 * 
 */
public class VCOFonts {

    public static final Font INFOBARKEY = new Font(VCONimbusFonts.fontName, Font.BOLD, 12);
    public static final Font INFOBARVALUE = new Font(VCONimbusFonts.fontName, Font.PLAIN, 12);
    public static final Font FIELD = new Font(VCONimbusFonts.fontName, Font.PLAIN, 12);
    public static final Font FIELD_ITALIC = new Font(VCONimbusFonts.fontName, Font.ITALIC, 12);
    public static final Font VIEWERVIEW_SELECTED = new Font(VCONimbusFonts.fontName, Font.BOLD, 12);
    public static final Font LOADING = new Font(VCONimbusFonts.fontName, Font.ITALIC, 12);
    public static final Font LEFTTABLEHEADER = new Font(VCONimbusFonts.fontName, Font.BOLD, 12);

}
