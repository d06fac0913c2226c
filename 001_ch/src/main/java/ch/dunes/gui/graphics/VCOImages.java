/*
 * Holds classpath locations of image resources as string constants, grouped into nested static
 * holder classes for diagram figures and other screens. Each constant is a directory prefix joined
 * to a file name, and nothing here loads an image, so callers pass these strings to a resource
 * lookup. The values are compile-time constants, so the compiler copies them into every class that
 * reads them, and those classes must be recompiled when a path changes.
 */
package ch.dunes.gui.graphics;

/**
 * 
 * Storing a set of paths to image resources.
 * 
 */
public class VCOImages {
	
	/**
	 * The leading slash makes Class.getResource resolve the path from the classpath root rather
	 * than from the calling class's package.
	 */
	private static final String path1 = "/ch/dunes/gui/graphics/images/";
	/**
	 * Without a leading slash, Class.getResource would resolve this inside the caller's package,
	 * while ClassLoader.getResource reads it from the root, so SPLASH only resolves with a lookup
	 * of the latter kind.
	 */
	private static final String path2 = "ch/dunes/gui/graphics/images/";
	
	public static final String SPLASH = path2 + "splash.png";
	public static final String ABOUTBACKGROUND = path1 + "AboutBackground-465x465.jpg";
	
	public static final String WIZARD = path1 + "vCOwizard.png";
	public static final String LOGIN_IMAGE = path1 + "appBgPattern.png";
	public static final String ABOUT_BANNER = path1 + "AboutPanelBanner.png";

	public static final String LOGO_TITLEBAR = path1 + "vmwareLogoAppHeader.png";
	public static final String PRODUCT_NAME = path1 + "orchestratorLogo18.png";
	public static final String PRODUCT_NAME_BOLD = path1 + "vCenterOrchestratorBold.png";
	public static final String COMPANYLOGO = path1 + "VMware-Logo-Title.png";
	public static final String PROGRESSBAR = path1 + "workingBar.gif";
	public static final String PROGRESSROUND = path1 + "progress_16x16.gif";
	public static final String VALIDATING = path1 + "validating_16x16.gif";
	public static final String VALIDATING2 = path1 + "validating2_16x16.gif";
	public static final String BLUEEMPTYICON = path1 + "emptyIcon_120x120.png"; 
	public static final String WHITEEMPTYICON = path1 + "emptyIcon_80x80.png"; 
	public static final String VCO_ICON = path1 + "appIcon_64x64.png";
	/**
	 * Same string as WHITEEMPTYICON, and as equal constant expressions both are interned, so they
	 * compare equal even with == and code keyed on the path cannot tell them apart.
	 */
	public static final String LOADING = path1 + "emptyIcon_80x80.png";
	public static final String STACK_ENTER = path1 + "stackEnter_12x14.png";
	
	/**
	 * These static holders only group names, read as VCOImages.CONTROLLER.MYVMO.WELCOMIMAGE, and
	 * as nested classes they can use the private prefixes directly.
	 */
	public static class CONTROLLER {
		
		public static class MYVMO {
			
			public static final String WELCOMIMAGE = path1 + "TodayCornerImage.png";
		}
		
	}
	
	public static class FIGURE {
		
		public static final String SCRIPTABLETASK = path1 + "figure-task-24x48.png";
		public static final String DECISION = path1 + "figure-condition-24x48.png";
		public static final String CUSTOMDECISION = path1 + "figure-condition-custom-24x48.png";
		public static final String NESTEDWORKFLOW = path1 + "figure-multiple-24x48.png";
		public static final String USERINTERACTION = path1 + "figure-input-24x48.png";
		public static final String WAITINGTIMER = path1 + "figure-waiting-timer-24x48.png";
		public static final String WAITINGEVENT = path1 + "figure-waiting-event-24x48.png";
		public static final String ENDWORKFLOW = path1 + "figure-end-24x48.png";
		public static final String THROWEXCEPTION = path1 + "figure-throw-24x48.png";
		public static final String WORKFLOWNOTE = path1 + "note-24x48.png";
		/**
		 * These five constants name one file, as do NESTEDWORKFLOW and MULTIPLEWORKFLOWSELEMENT,
		 * so each of those figures shows the same image.
		 */
		public static final String WAITINGELEMENT = path1 + "figure-task-lib-24x48.png";
		public static final String INCREMENTELEMENT = path1 + "figure-task-lib-24x48.png";
		public static final String DECREMENTELEMENT = path1 + "figure-task-lib-24x48.png";
		public static final String WAITUNTILELEMENT = path1 + "figure-task-lib-24x48.png";
		public static final String PALETTEELEMENT = path1 + "figure-task-lib-24x48.png";
		public static final String MULTIPLEWORKFLOWSELEMENT = path1 + "figure-multiple-24x48.png";
		public static final String ACTION = path1 + "figure-action-24x48.png";
		public static final String WORKFLOW = path1 + "figure-workflow-24x48.png";
		public static final String ASYNCHRONOUSWORKFLOW = path1 + "figure-launch-workflow-24x48.png";
		public static final String SCHEDULEWORKFLOW = path1 + "figure-schedule-workflow-24x48.png";
		
		public static class TITLE {
			
			public static final String WORKFLOWPALETTE = path1 + "workflow-palette-16x16.png";
		}

	}

}
