package ch.dunes.gui.viewer;

import javax.swing.JMenuItem;

/**
 * Sets up the menu item that shows a selection of the navigation history.
 */
public interface ViewerPaneHistoryRenderer {
    void setupHistoryMenuItem(JMenuItem item, ViewerSelection selection);
}
