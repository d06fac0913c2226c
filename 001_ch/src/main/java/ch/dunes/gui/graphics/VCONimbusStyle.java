/*
 * Declares shared AWT Color values for panels, tables, trees, wizards, login and progress screens.
 * Unlike the String constants elsewhere in the package, Color objects are not compile-time
 * constants, so readers fetch them at run time once this class has initialised. Several fields
 * alias one instance rather than building a new Color.
 */
package ch.dunes.gui.graphics;

import java.awt.Color;

/**
 * VCO styles description for nimbus and other shared style properties
 * 
 */
public class VCONimbusStyle {

    /**
     * The fourth argument is alpha out of 255, and 170 gives about 67 percent opacity so whatever
     * lies beneath shows through, while the three-argument colours are fully opaque.
     */
    public static final Color MAIN_PANEL_BACKGROUND = new Color(154, 191, 222, 170);
    public static final Color MAIN_PANEL_BORDER = new Color(183, 186, 188);

    /**
     * Each component must lie in 0 to 255, or the Color constructor throws
     * IllegalArgumentException during class initialisation, which surfaces as
     * ExceptionInInitializerError on first use of the class.
     */
    public static final Color TITLE_PANEL_BACKGROUND_START = new Color(222, 224, 228);
    public static final Color TITLE_PANEL_BACKGROUND_END = new Color(187, 189, 193);
    public static final Color TITLE_PANEL_BORDER = new Color(170, 170, 170);
    
    public static final Color MAIN_TAB_PANEL_BORDER = new Color(170, 170, 170);
    public static final Color MAIN_TAB_PANEL_BACKGROUND = new Color(231, 231, 231);
    
    public static final Color NIMBUS_BASE = new Color(150, 150, 150);
    /**
     * Declared as Object, so code that needs a Color here must cast it.
     */
    public static final Object NIMBUS_CONTROL = new Color(230, 230, 230);
    public static final Color TREE_SELECTED_CELL_FOREGROUND = Color.white;
    
    public static final Color TITLETEXT = new Color(51, 51, 51);
    public static final Color APP_FRAME_TEXT = Color.white;
    public static final Color TEXT = Color.black;
    public static final Color SEARCH_HINT_FOREGROUND = new Color(153, 153, 153);
    public static final Color SEARCH_BACKGROUND = Color.white;
    public static final Color PANEL_BACKGROUND = Color.white;
    public static final Color TAB_BORDER = new Color(153, 153, 153);
    
    public static final Color LIGHT_GREY_BORDER = new Color(193, 193, 193);
    /**
     * Same grey as LIGHT_GREY_BORDER but with alpha 125, about 49 percent opaque.
     */
    public static final Color LIGHT_GREY_TRANSPARENT_BORDER = new Color(193, 193, 193, 125);
    
    public static final Color TABLE_HEADER_START = Color.white;
    public static final Color TABLE_HEADER_END = new Color(211, 211, 211);
    
    /**
     * Refers to the same instance as MAIN_PANEL_BORDER, so the two always match.
     */
    public static final Color TABLE_BORDER = MAIN_PANEL_BORDER;
    
    public static final Color TABLE_HEADER_TEXT = new Color(50, 50, 50);
    public static final Color TABLE_SELECTION_BACKGROUND = new Color(179, 224, 255);
 
    public static final Color TREE_SELECTED_CELL_BACKGROUND = new Color(57, 105, 138);
    
    /**
     * An alias of MAIN_TAB_PANEL_BACKGROUND, so retuning that field changes this one too.
     */
    public static final Color PRESENTATION_WIZARD_NAVIGATOR = MAIN_TAB_PANEL_BACKGROUND;
    /**
     * Same RGB as TABLE_HEADER_END but a separate object, so equals returns true while == returns
     * false.
     */
    public static final Color PRESENTATION_WIZARD_NAVIGATOR_DARK = new Color(211, 211, 211);
    
    public static final Color TREE_DISABLED_CELL_FOREGROUND = Color.gray;
    public static final Color FRAME_TITLE_PANEL_BACKGROUND = new Color(231, 233, 234);
    public static final Color FRAME_TITLE_BORDER = new Color(170, 170, 170);
    
    public static final Color PROPERTY_PANEL_ITEM_BORDER = new Color(228, 228, 228);
    public static final Color PROPERTY_PANEL_ITEM_BACKGROUND = new Color(228, 239, 246);
    
    public static final Color FRAME_FOOTER_BACKGROUND = new Color(242, 242, 242);
    
    public static final Color WIZARD_ERROR_BACKGROUND = new Color(255, 255, 204);
    public static final Color WIZARD_ERROR_BORDER = new Color(239, 230, 155);
    
    public static final Color DISABLED_ARROW = new Color(169, 169, 169);
    
    /**
     * Matches WIZARD_ERROR_BACKGROUND by value, 255, 255, 204, without sharing the instance, so
     * changing one leaves the other as it is.
     */
    public static final Color TOOLTIP_POPUP_BACKGROUND = new Color(255, 255, 204);
    
    public static final Color PROGRESS_PANEL_BACKGROUND = new Color(52, 121, 178);
    
    public static final Color LOGIN_PROGRESS_STATUS = new Color(65, 146, 212);
    public static final Color LOGIN_PANEL_END_BACKGROUND = new Color(25, 66, 107);
    public static final Color LOGIN_PANEL_START_BACKGROUND = new Color(68, 145, 205);
    
    public static final Color PROGRESS_BAR_FOREGROUND = new Color(134, 208, 255);
    public static final Color PROGRESS_BAR_BACKGROUND = new Color(14, 162, 255);
    public static final Color PROCESS_DIALOG_FOREGROUND = Color.white;
    
    public static final Color ITERATOR_BINDING_COLOR = new Color(228, 73, 242);
    public static final Color ITERATOR_BINDING_COLOR_DARK = new Color(154, 0, 168);
    
}
