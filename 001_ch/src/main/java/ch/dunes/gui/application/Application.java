/*
 * Acts as the controller of a multi-window Swing application, keeping one ApplicationFrame per
 * root object in the windows table and sharing one menu definition, action map and preference
 * store across all of them. The constructor copies a properties file into the system properties.
 * initialize then registers the built-in actions, applicationStarted loads preferences and lets
 * each PreferenceElement apply them, and applicationDidStart sends standard output to the log.
 * Frames are built by reflection, placed in a cascade and shown through ProcessDialog. Closing
 * goes through shouldClose, and the default quitApplication exits the VM once the table is empty.
 * A static default instance lets static helpers reach the preferences.
 */
package ch.dunes.gui.application;

import ch.dunes.gui.AboutPanel;
import ch.dunes.gui.DunesDialog2;
import ch.dunes.gui.HelpPanel;
import ch.dunes.gui.PreferencesHolder;
import ch.dunes.gui.ProcessDialog;
import ch.dunes.gui.Processable;
import ch.dunes.gui.UIUtils;
import ch.dunes.gui.exception.ExceptionPrinter;
import ch.dunes.gui.plaf.VMOMenuBarUI;
import ch.dunes.io.Preferences;
import ch.dunes.log.LoggingOutputStream;
import ch.dunes.util.Localizator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens to window events of every frame it creates and to menu selection. Frames are keyed by
 * the object they display, so each reference has at most one open frame.
 */
public class Application implements WindowListener, MenuListener, PreferencesHolder{
/**
 * Folder name returned by getSharedPreferencesFolder.
 */
private static String SHARED_PREFERENCE_FOLDER = "Preferences";
	
	/** List of the menus in the application, a vector of AppMenu */
	private final Vector<AppMenu> menus = new Vector<AppMenu>();
	/**
	 * Replaced in full by setToolBarItems; a null argument leaves it empty.
	 */
	private final Vector<AppToolBarItem> toolbarItems = new Vector<AppToolBarItem>();
	
	/** Windows associated to the current application */
	private final Hashtable<Object,ApplicationFrame> windows = new Hashtable<Object, ApplicationFrame>();
	
	/** Name of the application */
	private String appName = null;
	/**
	 * Holds a resource key, not display text; getApplicationTitle localizes it on each call.
	 */
	private String appTitle = null;
	private ImageIcon appIcon  = null;
	
	/** List of viewer to use */
	private final Vector<ViewerInfo> viewerList = new Vector<ViewerInfo>();
	
	/**
	 * When null, createAppliactionFrame instantiates ApplicationFrame itself.
	 */
	private Class<?> frameClass = null;
	/**
	 * Passed to setupFrame of every frame created afterwards; setFrameProperty fills it.
	 */
	private final Properties customFrameProperties = new Properties();
	
	/**
	 * Installed as parent action map of every frame, so each frame resolves the application-wide
	 * commands registered here.
	 */
	private final ActionMap actionMap = new ActionMap();

	
	/**
	 * Created lazily by getLocalizator, but getResourceString uses it only once it already exists.
	 */
	private Localizator localizator;
	
	private String defaultViewerName = null;
	
	private String versionString = null;
	
	private String largeIconName = null;
	
	/**
	 * Last ApplicationFrame activated; used as dialog parent and as the position reference for new
	 * frames.
	 */
	private ApplicationFrame focusFrame = null;
	
	/** Help base URL, by default, 'localhost' */
	private String helpUrl = "http://localhost/help.html";
	
	/** Put here the list of menus of type Menu that need to be validate and get item list when accessing them 
	 * it is an hashtable of Vector of JMenu */
	private final Hashtable<String,Vector<JMenu>> dynamicMenu = new Hashtable<String,Vector<JMenu>>();
	
	/**
	 * Replaced by setApplicationName and again in applicationStarted, so values put before those
	 * calls land in a store that is then discarded.
	 */
	private Preferences prefs = new Preferences("Default");
	
	/**
	 * Geometry for the next frame when no frame has focus; createFrame advances x and y by 20
	 * after each frame and wraps to (20,20) at the screen edge.
	 */
	private int startX = 100,
				startY = 100,
				startHeight = 200,
				startWidth = 200;
	
	/** Empty frame displayed when en e computer without menu */
	private JFrame _emptyFrame ;
	
	/**
	 * Read by the static preference helpers, createEmptyFrame and applyDefaultPreferences.
	 */
	private static Application _defaultApplication  = null;
	
	/**
	 * Each element is asked to load its preferences during applicationStarted.
	 */
	private final Vector<PreferenceElement> preferenceElements = new Vector<PreferenceElement>();
	
	/**
	 * Weak keys let registered split panes be collected; the map only prevents adding a second
	 * listener to the same pane.
	 */
	private final WeakHashMap<Component, Object> componentsPreferenceMap = new WeakHashMap<Component, Object>();
	
	/** System log */
	protected static Logger log = LoggerFactory.getLogger(Application.class);
	
	/*
	 * ---- Static Methods ----
	 */

	/**
	 * Set the defaut application instance
	 * @param a the application instance
	 */
	public static void setDefaultApplication(Application a) {
		_defaultApplication = a;
	}
	
	/**
	 * Get the defaut application instance
	 * @return the application instance
	 */
	public static Application getDefaultApplication() {
		return _defaultApplication;
	}
	
	/**
	 * With no default application, builds a 1x1 frame positioned beyond the screen height on both
	 * axes so it exists without being seen. Otherwise it delegates to getEmptyFrame, which returns
	 * null on macOS.
	 */
	public static JFrame createEmptyFrame(final boolean showIt) {
		
		if (getDefaultApplication() == null){
			final JFrame emptyFrame = new JFrame();
			final int x = (int)Toolkit.getDefaultToolkit ().getScreenSize ().getHeight()+1;
			final int y = (int)Toolkit.getDefaultToolkit ().getScreenSize ().getHeight()+1;
			emptyFrame.setBounds(x, y, 1, 1);
			
			final ImageIcon imageIcon = UIUtils.getIconImage (Application.class, "/ch/dunes/gui/graphics/images/appIcon_32x32.png");
			if (imageIcon != null) 
				emptyFrame.setIconImage(imageIcon.getImage());
			
			emptyFrame.setVisible(showIt);
			return emptyFrame;
		}
		return getDefaultApplication().getEmptyFrame(showIt);
		
	}

	/**
	 * Basic Constructor
	 */
	public Application() {
		// getPropertyPath is called from this constructor, so an override runs before the
		// subclass's own field initializers and must not depend on them.
		loadProperties();
		applicationWillStart();
	}
	
	/**
	 * Must be called separately after construction; until then the preferences, about and exit
	 * commands are absent from the action map.
	 */
	public void initialize() {
		setupActions();
	}
	
	/**
	 * Overrides should call super to keep these three keys bound.
	 */
	protected void setupActions() {
		registerAction("cmd.app.showPreferences", action_showPreferences);
		registerAction("cmd.app.showAbout", action_showAbout);
		registerAction("cmd.app.exit", action_exitApplication);
	}
	
	/*
	 * ---- Application Configuration Management ----
	 */
	protected String getPropertyPath() {
		// Resolved against the process working directory.
		return "./default.properties";
	}
	
	/**
	 * Copies every loaded key into the system properties, overwriting values set on the command
	 * line. A missing file is logged as info and any other failure is logged and ignored, so
	 * construction never fails here.
	 */
	private void loadProperties() {
		log.info("Loading properties at : "+(new File(getPropertyPath())).getAbsolutePath()+" ...");
		final Properties prop = new Properties();
		try {
			InputStream is = new FileInputStream(new File(getPropertyPath()));
			try {
				prop.load(is);   
			} finally {
				// Closing in finally releases the file even when load throws.
				is.close();
			}
			final Enumeration<?> loop = prop.keys();
			while (loop.hasMoreElements()) {
				final String key = (String)loop.nextElement();
				final String value = prop.getProperty(key);
				System.getProperties().setProperty(key, value);
			}
			log.info("...Loaded");
		} catch (FileNotFoundException ex) {
			log.info("No properties found !");
		} catch (Exception ex) {
			log.info("Cannot load application properties : "+(getPropertyPath())+", Reason : "+ex);
			log.debug("Stack", ex);
		}
    }
	
	/**
	 * Exits with status 0 even though an error occurred.
	 */
	static public void initError(Exception e) {
		log.error("Exception : "+e);
		e.printStackTrace();
		System.exit(0);
	}
	
	/**
	 * Class.forName throws when the class is missing, and a class that does not extend
	 * ApplicationFrame raises IllegalArgumentException.
	 */
	public void setFrameClassName(String className) throws ClassNotFoundException {
		frameClass = Class.forName(className);
		if (frameClass != null) {
			if (!ApplicationFrame.class.isAssignableFrom(frameClass)) {
				throw new IllegalArgumentException("Frame class in application must be a sub-class of "+ApplicationFrame.class.getName());
			}
		}
	}
	
	/**
	 * Requires a public constructor taking (Application, Object). The frame then gets the parent
	 * action map, the custom properties and its UI, in that order. A SecurityException, thrown
	 * directly or wrapped by the constructor, shows an error dialog. Any other failure goes to
	 * errorHandle, which exits with -1. Null is returned when the frame could not be built.
	 */
	private ApplicationFrame createAppliactionFrame(Application owner, Object root) {
		boolean notAllowed = false;
		try {
			Class<?> clazz = frameClass;
			if (clazz == null)
				clazz = ApplicationFrame.class;
			final Class<?>[] params = {Application.class, Object.class};
			final Constructor<?> constructor = clazz.getConstructor(params);
			final Object[] args = {owner, root};
			final ApplicationFrame af = (ApplicationFrame)constructor.newInstance(args);
			af.setParentActionMap(getActionMap());
			af.setupFrame(customFrameProperties);
			af.createUI();
			return af;
		} catch (SecurityException e) {
			log.error("ERROR Application frame", e);
			notAllowed = true;
		} catch (InvocationTargetException e) {
			log.error("ERROR Application frame : "+e, e);
			Throwable t = e.getCause();
			if (t instanceof SecurityException) {
				notAllowed = true;
			}
		} catch (Exception e) {
			log.debug("ERROR Application frame", e);
			this.errorHandle(e);
		}
		if (notAllowed) {
			String[] cmd = {this.getResourceString("OK_BUTTON")};
			int[] act = {-1};
			DunesDialog2.runErrorDialog(null, this.getResourceString("SECURITY_ALERT_TITLE"), this.getResourceString("SECURITY_APP_HEADER"), this.getResourceString("SECURITY_APP_TEXT"), cmd, act);
			// The application quits only when no other window is open, so a refused frame does not
			// end a running session.
			if (windows.size() == 0) {
				this.forceQuitApplication();
			}
		}
		return null;
	}

	/**
	 * Runs creation through ProcessDialog with a progress message. An existing frame for the same
	 * reference is reused rather than rebuilt. Exceptions are printed and null is returned.
	 */
	public Window showWindow(final Object reference) {
		Window w = null;
		try {
			w = (Window) ProcessDialog.executeProcessAsynchronous(this.getFocusFrame(), new Processable() {
				public Object execute() {
					return initializeAndShowWindow(reference, true);
				}
				
			}, this.getResourceString("OPENING_TITLE"), this.getResourceString("OPENING_TEXT"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (w != null) {
			w.toFront();
		}
		return w;
	}

	/**
	 * The asynch flag only controls the progress text; creation and showing are the same either
	 * way.
	 */
	private ApplicationFrame initializeAndShowWindow(Object theReference, boolean asynch) {
		ApplicationFrame result = windows.get(theReference);
		try {
			if (result == null) {
				if (asynch)
					ProcessDialog.setAdditionalProcessText("Creating base UI...");
				result = createFrame(theReference);
			}
			// Null here means createAppliactionFrame failed and has already reported it.
			if (result == null)
				return result;
			internal_showWindow(result);
		} catch (Exception e) {
			System.err.println("Error while creating 'Application' window (Reason : " + e.getMessage() + ")");
			e.printStackTrace();
			this.errorHandle(e);
		}
		return result;
	}

	
	/**
	 * Unlike showWindow this waits for the process, then selects the given object in the frame.
	 * Any exception, including one from a null window, is printed and logged.
	 */
	public void showWindowAndSelect(final Object reference, final Object selected) {
		try {
			final Window w = (Window)ProcessDialog.executeProcess(this.getFocusFrame(), new Processable() {
				public Object execute() {
					return initializeAndShowWindow(reference, true);
				}
				
			}, this.getResourceString("OPENING_TITLE"), this.getResourceString("OPENING_TEXT"));
			w.toFront();
			final ApplicationFrame frame = (ApplicationFrame)w;
			frame.setSelectedObject(selected, null);

		} catch (Exception ex) {
			ExceptionPrinter.printException(ex);
			log.error("showWindowAndSelect ERROR");
		}
	}
	
	/**
	 * The dynamic menus are rebuilt after the frame becomes visible so its menus get items.
	 * closeFirstFrame then removes a frame flagged as first, and validate and repaint follow last.
	 */
	protected void internal_showWindow(ApplicationFrame frame) {
		frame.beforeShow();
		frame.redisplayTitle();
		frame.setVisible(true);
		this.computeDynamicMenus();
		
		this.closeFirstFrame();
		
		frame.validate();
		frame.repaint();
	}

	/**
	 * Example: with a focus frame at (100,100,800,600) the new frame opens at (120,120,800,600);
	 * without one it uses startX/startY/startWidth/startHeight. The frame is registered in windows
	 * only after finishLoading. Because windows is a Hashtable, reference must not be null.
	 */
	public ApplicationFrame createFrame(final Object reference) {
		
		final ApplicationFrame frame = createAppliactionFrame(this, reference);
		if (frame == null)
			return null;
		
		if (appIcon != null)
			frame.setIconImage(appIcon.getImage());
		
		// Create the menu of the frame
		createWindowMenuBarForFrame(frame);		
		
		int frameX = startX;
		int frameY = startY;
		int frameW = startWidth;
		int frameH = startHeight;
		
		// If frame exists, place the window a little bit lower/right from focus frame
		if (this.getFocusFrame() != null) {
			Rectangle currentRect = this.getFocusFrame().getBounds();
			frameX = currentRect.x+20;
			frameY = currentRect.y+20;
			frameW = currentRect.width;
			frameH = currentRect.height;
		}
		// Create the frame
		frame.setBounds(frameX, frameY, frameW, frameH);
		// The start position advances even when the focus frame supplied the bounds. Example:
		// startX 1100 with width 200 on a 1280-wide screen becomes 1120, and 1120+200 > 1280
		// resets both start coordinates to 20.
		this.startX += 20;
		this.startY += 20;
		if ((startX+startWidth) > Toolkit.getDefaultToolkit ().getScreenSize ().width || 
			(startY+startHeight) > Toolkit.getDefaultToolkit ().getScreenSize ().height) {
			startX = 20; startY = 20;
		}

		// Add Listener window
		frame.addWindowListener(this);
		
		// Finish loading the frame
		frame.finishLoading();
		
		windows.put(reference, frame);
		return frame;
	}
	
	
	/**
	 * Hook run after a frame has been removed and closed, before the quit check.
	 */
	public void windowDidClose(final ApplicationFrame frame, final Object reference) {
		
		
	}
	
	
	public void setDefaultViewerName(String value) {
		defaultViewerName = value;
	}
	


	/**
	 * Null is ignored, so an existing localizator cannot be cleared.
	 */
	public void setLocalizator(final Localizator local) {
		if (local != null)
			this.localizator = local;
	}
	
	/**
	 * The default bundle is looked up by this class's runtime name and class loader.
	 */
	public Localizator getLocalizator() {
		if (this.localizator == null)
			this.localizator = new Localizator(this.getClass().getClassLoader(), this.getClass().getName());
		return this.localizator;
	}
	
	/**
	 * Returns the key unchanged when no localizator has been set or created yet.
	 */
	public String getResourceString(String value) {
		if (this.localizator != null)
			return this.localizator.getResourceString(value);
		return value;
	}

	/**
	 * A malformed URL is printed rather than thrown.
	 */
	public void openUrl(final String value) {
		try {
			HelpPanel.showHelpPanel(value);
		} catch (MalformedURLException e) {
			ExceptionPrinter.printException(e);
		}
	}

	/*
	 * ---- Handle Dynamic Menu ----
	 */
	
	public Vector<?> getDynamicMenu(final String name) {
		// Returns null for a name never registered.
		return dynamicMenu.get(name);
	}

	/**
	 * One name collects menus from every frame, so a refresh updates all frames together.
	 */
	private void addDynamicMenu(final String name, JMenu menu) {
		Vector<JMenu> res = dynamicMenu.get(name);
		if (res == null) {
			res = new Vector<JMenu>();
			dynamicMenu.put(name, res);
		}
		res.add(menu);
	}
	
	public void refreshMenus() {
		this.computeDynamicMenus();
	}
	
	/**
	 * Asks for new items once per menu, because a Swing component can belong to only one parent.
	 * Each menu is cleared first, so the default null items leave the menu empty.
	 */
	private void computeDynamicMenus() {
		
		Enumeration<String> keys = dynamicMenu.keys();
		while (keys.hasMoreElements()) {
			String name = keys.nextElement();
			Vector<JMenu> menus = dynamicMenu.get(name);
			if (menus != null) {
				Enumeration<JMenu> menuLoop = menus.elements();
				while(menuLoop.hasMoreElements()){
					JMenu menu = menuLoop.nextElement();
					JComponent[] items = createDynamicMenuItemForMenu(name);
					menu.removeAll();
					if (items != null && items.length > 0) {
						for (int t = 0; t < items.length; t++ )
							menu.add(items[t]);
					}
				}
			}
		}
	}
	
	/**
	 * Override to supply items for the named menu; the default null leaves menus empty.
	 */
	protected JComponent[] createDynamicMenuItemForMenu(String name) {
		return null;
	}
	
	/**
	 * Takes effect for frames created afterwards and for cascadeWindow.
	 */
	public void setSize(int w, int h) {
		this.startWidth = w;
		this.startHeight = h;
	}
	
	public void setPosition(int x, int y) {
		this.startX = x;
		this.startY = y;
	}

	/**
	 * Asks each frame with shouldClose(true) and stops at the first refusal, leaving frames
	 * already closed in that pass closed. Closed frames stay in windows. quitApplication runs only
	 * when all agreed.
	 */
	public void forceQuitApplication() {
		boolean quitOk = true;
		Enumeration<?> loop = windows.keys();
		while (loop.hasMoreElements()){
			Object key = loop.nextElement();
			ApplicationFrame frame = windows.get(key);
			if (!frame.shouldClose(true)){
				quitOk = false;
				break;
			}
			frame.close();
			frame.setVisible(false);
		}
		if (quitOk) {
			this.quitApplication();
		}
	}
	
	public void addMenu(AppMenu menu){
		menus.add(menu);	
	}
	
	/**
	 * Also replaces the preference store with one named after the application; unsaved values in
	 * the old store are lost.
	 */
	public void setApplicationName(String value){
		appName = value;
		prefs = new Preferences(value);
	}
	
	public String getApplicationName() {
		return appName;
	}

	/**
	 * Name of the preference store opened in applicationStarted; override to separate it from the
	 * application name.
	 */
	public String getApplicationPreferencesName() {
		return getApplicationName();
	}

	public void setApplicationTitle(String value){
		appTitle = value;
	}

	public String getApplicationTitle() {
		return getResourceString(appTitle);
	}
	
	public void setIconPath(String path){
		this.appIcon = UIUtils.getIconImage(this, path);	
	}

	public ImageIcon getApplicationIcon() {
		return this.appIcon;
	}
	
	/**
	 * Writes the store; an IOException is printed and otherwise ignored.
	 */
	public void synchronizePreferences(){
		try {
			prefs.store();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Static access through the default application; without one the value is dropped and only
	 * logged.
	 */
	static public void setApplicationPreference(String key, String value){
		if (getDefaultApplication() != null)
			getDefaultApplication().setPreference(key, value);
		else
			log.info("Cannot store preferences : Application not defined");
	}
	
	static public String getApplicationPreference(String key){
		if (getDefaultApplication() != null)
			return getDefaultApplication().getPreference(key);
		else
			log.info("Cannot get preferences : Application not defined");
		return null;
	}
	
	public void setPreference(String key, String value){
		setPreference(key, value, true);
	}
	
	/**
	 * A null value removes the key. With persist false the change stays in memory until the next
	 * synchronizePreferences.
	 */
	public void setPreference(String key, String value, boolean persist){
		
		if (value != null)
			prefs.put(key, value);
		else
			prefs.remove(key);
		if (persist)
			synchronizePreferences();	
	}
	
	public String getPreference(String key){
		return prefs.get(key);
	}
	
	/**
	 * Stores several values under one key and writes immediately.
	 */
	public void setPreferences(String key, Collection<?> values) {
	    prefs.putAll(key, values);
		synchronizePreferences();	
	}
	
	public void	setPreferences(String key, String[] values) {
	    prefs.putAll(key, values);
		synchronizePreferences();	
	}
	
	/**
	 * True only for "true" in any case; missing or other text gives false.
	 */
	public boolean getBooleanPreference(String key){
		String v = this.getPreference(key);
		if (v != null)
			return Boolean.valueOf(v).booleanValue();
		return false;
	}
	
	/**
	 * Parsing and formatting of rectangles and colours are delegated to Preferences.
	 */
	public Rectangle getRectanglePreference(String key){
		
		String v = this.getPreference(key);
		if (v != null)
			return Preferences.extractRectanglePreferences(v);
		return null;
	}
	
	public void setRectanglePreferences(String key, Rectangle rec){
		if (rec != null) {
			String s = Preferences.computeRectanglePreferences(rec);
			this.setPreference(key, s);
		}
		else {
			this.setPreference(key, null);
		}
	}
	
	public void setRectanglePreferences(String key, Rectangle rec, boolean persist){
		if (rec != null) {
			String s = Preferences.computeRectanglePreferences(rec);
			this.setPreference(key, s, persist);
		}
		else {
			this.setPreference(key, null, persist);
		}
	}
	
	public Color getColorPreference(String key){
		String v = this.getPreference(key);
		if (v != null)
			return Preferences.extractColorPreferences(v);
		return null;
		
	}
	
	public void setColorPreferences(String key, Color c){
		if (c != null) {
			String s = Preferences.computeColorPreferences(c);
			this.setPreference(key, s);
		}
		else {
			this.setPreference(key, null);
		}
	}
	
	public String[] getPreferences(String key) {
		return prefs.getAll(key);
	}
	
	public Vector<String> getPreferencesAsVector(String key){
	    String[] strings = prefs.getAll(key);
	    Vector<String> vector = new Vector<String>();
	    if (strings != null) {
	        for (int i = 0; i < strings.length; i++) {
	            vector.add(strings[i]);
	        }
	    }
		return vector;
	}
	
	/**
	 * A missing or unparsable value yields 0; a parse error is also printed.
	 */
	public int getIntegerPreference(String key){
		String v = this.getPreference(key);
		int result = 0;
		if (v != null)
			try {
				result = Integer.parseInt(v);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return result;
	}
	
	public void setIntegerPreference(String key, int value){
		this.setPreference(key, ""+value);
	}
	
	public void setIntegerPreference(String key, int value, boolean persist){
		this.setPreference(key, ""+value, persist);
	}
	
	/**
	 * A new bar is built for each frame because Swing menus cannot be shared between frames.
	 * Outside macOS a custom menu bar UI is installed. Menus from AppMenus that have a name are
	 * recorded as dynamic.
	 */
	private void createWindowMenuBarForFrame(ApplicationFrame frame) {
		
		final JMenuBar result = new JMenuBar ();
		if (!UIUtils.isMacOs()) result.setUI (new VMOMenuBarUI ());
		result.setBorder(null);
		
		final Enumeration<AppMenu> loop = menus.elements();
		while (loop.hasMoreElements()){
			final AppMenu appMenu = loop.nextElement();
			final JMenu menu = frame.createMenu(this, appMenu);
			if (menu != null) {
				if (appMenu.getName() != null)
					this.addDynamicMenu(appMenu.getName(), menu);
				result.add(menu);
			}
		}
		frame.setJMenuBar(result);
	}
	
	/**
	 * A viewer given as a file path; addViewerResource records one found as a resource.
	 */
	public void addViewerPath(String value){
		ViewerInfo vInfo = new ViewerInfo(false, value);
		viewerList.add(vInfo);
	}
	
	public void addViewerResource(String value) {
		ViewerInfo vInfo = new ViewerInfo(true, value);
		viewerList.add(vInfo);
	}
	
	/**
	 * Pairs a viewer location with whether it is a resource or a path.
	 */
	private class ViewerInfo {
		
		String viewerPath = null;
		boolean useResource = false;
		
		public ViewerInfo(boolean isResource, String path) {
			this.viewerPath = path;
			this.useResource = isResource;
		}
		
		public boolean isResource() { return useResource; };
		public String getPath() { return viewerPath; }
	}
	
	/**
	 * Ends the VM; override to keep the process alive after the last window closes.
	 */
	protected void quitApplication(){
		System.exit(0);
	}

	/*
	 * ---- some WindowListeners's implemenations ----
	 */
	public void windowOpened(WindowEvent e) {
		// Activates a newly opened ApplicationFrame and repaints it.
		if (e.getWindow() instanceof ApplicationFrame) {
			((ApplicationFrame)e.getWindow()).activate();
			((ApplicationFrame)e.getWindow()).repaint();
		}
	}

	/**
	 * Looks up the entry by the frame's root object, so the key must match it; replaceRootObject
	 * keeps the two in step. Dynamic menus are rebuilt after removal so no menu refers to the
	 * closed frame.
	 */
	protected void executeDoCloseWindow(final ApplicationFrame frame){
		Object root = frame.getRootObject();
		windows.remove(root);
		frame.setVisible(false);
		frame.close();
		this.windowDidClose(frame, root);
		this.computeDynamicMenus();
		// The default quitApplication calls System.exit, so closing the last window ends the
		// application unless a subclass overrides quitApplication.
		if (windows.isEmpty())
			this.quitApplication();
	}
	
	public void doCloseWindow(final ApplicationFrame frame) {
		// Closing only happens if the frame agrees via shouldClose(false). Failures from the close
		// process are printed.
		boolean closeIt = frame.shouldClose(false);
		if (closeIt) {
			try {
				// Runs the close through a process dialog owned by the closing frame.
				ProcessDialog.executeProcess(frame, new Processable() {
					public Object execute() throws Exception {
						executeDoCloseWindow(frame);
						return null;
					}
					
				}, this.getResourceString("CLOSE_W_PROCESS_TITLE"), this.getResourceString("CLOSE_W_PROCESS_TEXT"));
			} catch (Exception ex) {
				ExceptionPrinter.printException(ex);
			}			
		}
	}

	
	
	/**
	 * Re-keys a frame when the object it shows is replaced; an unknown old root is ignored.
	 */
	protected void replaceRootObject(Object oldRoot, Object newRoot){
		ApplicationFrame f = windows.get(oldRoot);
		if (f != null){
			windows.remove(oldRoot);
			windows.put(newRoot, f);
		}
	}
	
	/**
	 * Routes the window close box through doCloseWindow, so shouldClose can veto it.
	 */
	public void windowClosing(WindowEvent e){
		Window w = e.getWindow ();
		if (w instanceof ApplicationFrame){
			ApplicationFrame frame = (ApplicationFrame)w;
			this.doCloseWindow(frame);
		}
	}

	public void windowClosed(WindowEvent e) {}
	
	public void windowIconified(WindowEvent e) {}
	
	public void windowDeiconified(WindowEvent e){}
	
	/**
	 * Records the activated ApplicationFrame before activating it.
	 */
	public void windowActivated(WindowEvent e){
		if (e.getWindow() instanceof ApplicationFrame){
			focusFrame = (ApplicationFrame)e.getWindow();
		}
		focusFrame.activate();
	}
	
	public void windowDeactivated(WindowEvent e) {}

	/**
	 * Example: three frames go to (24,24), (48,48) and (72,72), each startWidth by startHeight and
	 * restored from iconified. The order follows Hashtable enumeration, not creation order.
	 */
	protected void cascadeWindow(){		
		Enumeration<ApplicationFrame> frames = windows.elements();
		int x = 24,y = 24;
		while(frames.hasMoreElements()){
			ApplicationFrame frame = frames.nextElement();
			frame.setBounds(x, y, startWidth, startHeight);
			frame.setState (java.awt.Frame.NORMAL);
			frame.setVisible(true);
			x+=24;
			y+=24;
		}
	}
	
	public int questionHandle(String title, String content, String[] actions, int[] result) {
		return DunesDialog2.runQuestionDialog(focusFrame, this.getApplicationTitle(), title, content, actions, result);
	}
	
	/**
	 * Prints the exception and ends the VM with status -1.
	 */
	public void errorHandle(Exception e){
		ExceptionPrinter.printException(e);		
		System.exit(-1);
	}
	
	

	public ApplicationFrame getFocusFrame(){
		return focusFrame;
	}

	public void doValidateMenu(JMenu menu){
		
	}

	public void setHelpBaseUrl(String value) {
		this.helpUrl = value;
	}
	
	
	
	/**
	 * Example: 5 windows on 1920x1080 give 2 rows (round of sqrt 5) and 3 columns ((int)sqrt 4 +
	 * 1), so each cell is 640x540. X runs 0, 640, 1280, then 1920 exceeds 1917 and the next row
	 * starts at y 540. One window fills the screen. No windows returns early, avoiding division by
	 * zero.
	 */
	public void tileWindow() {
		
		final int width = Toolkit.getDefaultToolkit ().getScreenSize ().width;
		final int height = Toolkit.getDefaultToolkit ().getScreenSize ().height;
		final int nbWindow =  windows.size();
		if (nbWindow == 0)
			return;
		final int nbSquareH = (int)Math.round(Math.sqrt(nbWindow));
		final int nbSquareW = (int)Math.sqrt(nbWindow-1)+1;
		
		final int stepH = height/nbSquareH;
		final int stepW = width/nbSquareW;
		
		int posX = 0, posY=0;
		
		final Enumeration<ApplicationFrame> loop = windows.elements();
		while(loop.hasMoreElements()) {
			final ApplicationFrame frame = loop.nextElement();
			frame.setBounds(posX, posY, stepW, stepH);
			frame.setState (java.awt.Frame.NORMAL);
			frame.setVisible(true);
			
			posX += stepW;
			if (posX > (width-nbSquareW)) {
				posY += stepH;
				posX = 0;
			}
		}
	}
	
	/**
	 * "method.refresh" calls the public no-argument refresh on this object by reflection;
	 * substring(7) drops the prefix. Any failure, including an exception thrown by the method,
	 * gives false.
	 */
	public boolean tryPerformSelector(final String name) {
		if (name != null && name.startsWith("method.")) {
			final String mName = name.substring(7);
			try {
				Method m = this.getClass().getMethod(mName, (Class[])null);
				m.invoke(this, (Object[])null);
				return true;
			}
			catch (Exception e) {
				return false;
			}
		}
		return false;
	}


	/**
	 * Lets subclasses enable or disable items just before a menu opens.
	 */
	public void menuSelected(MenuEvent e) {
		this.doValidateMenu((JMenu)e.getSource());		
	}

	public void menuDeselected(MenuEvent e) {
					
	}

	public void menuCanceled(MenuEvent e) {
			
	}
	
	/**
	 * Registered actions are visible to every frame through the parent action map.
	 */
	public void registerAction(String key, Action action) {
		actionMap.put(key, action);
	}
	
	public void unregisterAction(String key) {
		actionMap.remove(key);
	}
	
	public Action getActionNamed(String name) {
		return actionMap.get(name);
	}
	
	protected ActionMap getActionMap() {
		return actionMap;
	}
	
	public void dispatchKeyEvent(KeyEvent e) {
		if (e.isConsumed())
			return;
		if (e.getID() != KeyEvent.KEY_PRESSED) 
			return;
	}
	
	public void applicationWillStart(){
		log.info("Loading ...");
	}
	
	/**
	 * Order: open the named store, load it, apply the elements' preferences, write the store back,
	 * then parse arguments. The result is parseApplicationArguments's answer; an IOException gives
	 * false.
	 */
	public boolean applicationStarted(String[] args){
		log.info("Starting...");
		prefs = new Preferences(this.getApplicationPreferencesName());
		if (prefs != null) 
			try {
				prefs.load();
				this.applyDefaultPreferences();
				prefs.store();
				
				return parseApplicationArguments(args);
			} catch (IOException e) {
				e.printStackTrace();
			}
		return false;
	}
	
	/**
	 * Iterates a copy so elements may change the list while loading. Each receives
	 * getDefaultApplication(), not necessarily this instance.
	 */
	private void applyDefaultPreferences() {
		final Vector<?> elementsCopy = new Vector<Object>(this.getPreferenceElements());
		final Enumeration<?> loop = elementsCopy.elements();
		while (loop.hasMoreElements()) {
			final PreferenceElement elm = (PreferenceElement) loop.nextElement();
			elm.loadPreferences(getDefaultApplication());
		}		
	}

	/**
	 * Default returns false, which applicationStarted passes on.
	 */
	protected boolean parseApplicationArguments(String[] args) {
		
		return false;
	}

	/**
	 * After this call System.out and System.err go to the log.
	 */
	public void applicationDidStart(){
		LoggingOutputStream.redirectOutAndErr(log);
		log.info("Finish loading...");
	}

	public String getLargeIconName() {
		return largeIconName;
	}
		
	public void setLargeIconName(String value) {
		largeIconName = value;
	}
	
	/**
	 * Loads the icon on every call.
	 */
	public ImageIcon getLargeIcon() {
		return UIUtils.getIconImage(this, getLargeIconName());
	}

	
	public String getVersionString() {
		return versionString;
	}
	
	public void setVersionString(String value) {
		versionString = value;
	}

	/**
	 * Closes at most one frame flagged as first, through doCloseWindow so shouldClose still
	 * applies.
	 */
	public void closeFirstFrame() {
		final Enumeration<ApplicationFrame> loop = windows.elements();
		while(loop.hasMoreElements()) {
			final ApplicationFrame frame = loop.nextElement();
			if (frame.isFirstFrame()) {
				this.doCloseWindow(frame);
				return;
			}
		}
	}
	
	public void closeCurrentWindow() {
		if (this.getFocusFrame() != null) {
			this.doCloseWindow(this.getFocusFrame());
		}
	}
	
	/**
	 * Guards null because Hashtable.get throws on a null key.
	 */
	public ApplicationFrame getFrameForObject(Object o) {
		if (o == null)
			return null;
		return windows.get(o);
	}
	
	public int getWindowsCount() {
		return this.windows.size();
	}
	
	/**
	 * Returns the live key set of windows, which changes as frames open and close.
	 */
	public Set<?> getAllFrameObjects() {
		return this.windows.keySet();
	}
	
	/**
	 * Returns null on macOS. Otherwise the frame is created once with the application title and
	 * icon. When showIt is false it is made visible once and then hidden again.
	 */
	public JFrame getEmptyFrame(boolean showIt) {
		if (UIUtils.isMacOs())
			return null;
		if (_emptyFrame == null){
			_emptyFrame = new JFrame(this.getApplicationTitle());
			if (this.getApplicationIcon() != null){
				_emptyFrame.setIconImage(this.getApplicationIcon().getImage());
			}
			final int x = (int)Toolkit.getDefaultToolkit().getScreenSize().getHeight()+1;
			final int y = (int)Toolkit.getDefaultToolkit().getScreenSize().getHeight()+1;
			_emptyFrame.setBounds(x, y, 1, 1);
			_emptyFrame.setVisible(true);
			if (!showIt) {
				_emptyFrame.setVisible(false);
			}
		}
		if (showIt)
			_emptyFrame.setVisible(true);
		
		return _emptyFrame;
	}

	
	/**
	 * Hides the frame without disposing of it, so getEmptyFrame can show it again.
	 */
	public void closeEmptyFrame(){
		if (_emptyFrame != null){
			_emptyFrame.setVisible(false);
		}
	}	
	
	public void showAboutPanel() {
		final String icon = this.getLargeIconName();
		final String name = this.getApplicationTitle();
		final String version = this.getVersionString();
		// Uses the large icon name, localized title and version string.
		final AboutPanel panel = new AboutPanel(focusFrame, icon, name, version, "(C) Copyright Example Software, Inc. 2002-2012");
		panel.show();
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public Vector<?> getPreferenceElements(){
		return preferenceElements;
	}
	
	public void addPreferenceElements(final PreferenceElement elm) {
		preferenceElements.add(elm);
	}

	/**
	 * Falls back to the empty frame as parent, which is null on macOS.
	 */
	public void showPreferencesPanel() {
		Frame f = getFocusFrame();
		if (f == null)
			f = this.getEmptyFrame(true);
		final PreferenceDialog pref = new PreferenceDialog(f);
		pref.setVisible(true); 
	}

	public void didChangePreferences(){}

	public void setToolBarItems(Vector<AppToolBarItem> currentToolBarVector) {
		toolbarItems.clear();
		if (currentToolBarVector != null)
			toolbarItems.addAll(currentToolBarVector);
	}
	
	/**
	 * The first dividerLocation event with an old value of -1 restores the saved position from key
	 * name + "_splitPosition", e.g. "main_splitPosition". A missing value gives 0. Later changes
	 * are saved under the same key and written at once.
	 */
	public void registerSplitPaneForPreferences(JSplitPane split, final String name) {
		if (componentsPreferenceMap.get(split) == null) {
			componentsPreferenceMap.put(split, name);
			split.addPropertyChangeListener(new PropertyChangeListener () {
				public void propertyChange (final PropertyChangeEvent evt) {
					if (evt.getPropertyName ().equals ("dividerLocation")) { //$NON-NLS-1$
						int oldVal = ((Number)evt.getOldValue()).intValue();
						if (oldVal == -1) {
							int newPos = getIntegerPreference(name+"_splitPosition");
							split.setDividerLocation(newPos);
						}
						else if (evt.getNewValue() != null) {
							int newVal = ((Number) evt.getNewValue ()).intValue ();
							setIntegerPreference(name+"_splitPosition", newVal);
						}
					}
				}
			});
		}
	}

	/**
	 * Action names look like resource keys; setupActions binds these actions to command keys.
	 */
	protected final Action action_showPreferences = new AbstractAction("SHOW_PREFERENCES") {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(final ActionEvent e) {	
			showPreferencesPanel();
		}
	};
	
	protected final Action action_showAbout = new AbstractAction("SHOW_ABOUT") {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(final ActionEvent e) {	
			showAboutPanel();
		}
	};
	
	/**
	 * Goes through forceQuitApplication, so any frame can veto the exit.
	 */
	protected final Action action_exitApplication = new AbstractAction("EXIT_APPLICAITON") {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(final ActionEvent e) {	
			forceQuitApplication();
		}
	};
	
	/**
	 * Affects only frames created after the call.
	 */
	public void setFrameProperty(String key, String value) {
		customFrameProperties.put(key, value);
	}
	
	public String getSharedPreferencesFolder () {
		return SHARED_PREFERENCE_FOLDER;
	}
}
