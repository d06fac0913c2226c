/*
 * Keeps classpath locations of icon and animation files as string constants for callers to hand to
 * a resource lookup. Most build on one of two absolute directory prefixes, while a few spell out
 * full paths in other package directories, so moving a directory means checking both kinds.
 */
package ch.dunes.gui.graphics;

/**
 * Storing a set of paths to the icons used by the GUI
 * 
 */
public class VCONimbusIcons {

    /**
     * The leading slashes make these paths resolve from the classpath root with Class.getResource,
     * whichever class performs the lookup.
     */
    private static final String path = "/ch/dunes/gui/graphics/ui/icons/";
    private static final String path2 = "/ch/dunes/gui/graphics/ui/animations/";

    public static final String GLOBAL_REFRESH = path + "refresh.png";
    
    public static final String FORWARD = path + "Nav-forw-normal.png";
    public static final String FORWARD_DISABLED = path + "Nav-forw-disable.png";
    public static final String BACKWARD = path + "Nav-back-normal.png";
    public static final String BACKWARD_DISABLED = path + "Nav-back-disable.png";
    /**
     * Because this path is written out in full, changing the icons prefix does not move this file.
     */
    public static final String API_EXPLORER = "/ch/dunes/gui/graphics/buttons/toolsApiExplorer_12x12.png"; // $NON-NLS-1$
    public static final String SEARCH = path + "search.png";
    public static final String LOADING = path2 + "loading-resized.gif";
    public static final String FRAME_UNDOCK = path + "portlet_maximize.png";
    public static final String FRAME_COLLAPSE = path + "portlet_collapse.png";
    public static final String FRAME_EXPAND = path + "portlet_expand.png";
    public static final String PANEL_CLOSE = path + "closeFrame.png";
    public static final String WIZARD_PAGE_COMPLETE = "/ch/dunes/gui/presentation/input/step_complete.png"; // $NON-NLS-1$
    public static final String WIZARD_PAGE_ERROR = "/ch/dunes/gui/presentation/input/step_error.png"; // $NON-NLS-1$
    public static final String WIZARD_PAGE_ERROR_PANEL_CLOSE_BTN = "/ch/dunes/gui/presentation/input/close_button_error_panel.png"; // $NON-NLS-1$

    public static final String DROP_DOWN_ARROW = path + "Nav-dropdown-normal.png";
    public static final String DROP_DOWN_ARROW_DISABLED = path + "Nav-dropdown-disable.png";

    /**
     * Groups the message-dialog icons, read as VCONimbusIcons.POPUPMESSAGE.ERROR and so on, and
     * the nested class reaches the private prefix directly.
     */
    public static class POPUPMESSAGE {
        
        public static final String ERROR = path + "msg_error.png";
        public static final String QUESTION = path + "msg_question.png";
        public static final String INFORMATION = path + "msg_info.png";
        public static final String OK = path + "msg_ok.png";
        public static final String WARNING = path + "msg_warning.png";
        
    }
    
    
}
