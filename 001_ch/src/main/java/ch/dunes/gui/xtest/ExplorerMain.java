package ch.dunes.gui.xtest;

import ch.dunes.gui.application.AppMenu;
import ch.dunes.gui.application.Application;

import java.io.File;

/**
 * Starts an Application whose frames are ExplorerApplicationFrames and opens one on "/". Closing
 * the window ends the program.
 */
public class ExplorerMain {

  public static void main(String[] args) throws Exception {
    Application app = new Application();
    Application.setDefaultApplication(app);
    // the application's texts come from its bundle once its localizator exists
    app.getLocalizator();
    app.setApplicationName("Explorer");
    app.setApplicationTitle("Explorer");
    app.initialize();
    app.addMenu(new AppMenu("Explorer", null, "cmd.app.showAbout", "cmd.app.showPreferences", "cmd.app.exit"));
    app.setFrameClassName(ExplorerApplicationFrame.class.getName());
    app.setSize(900, 600);
    app.applicationStarted(args);
    app.showWindow(new File("/"));
  }
}
