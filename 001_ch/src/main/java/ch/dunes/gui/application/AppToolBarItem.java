package ch.dunes.gui.application;

/**
 * An item of the application's tool bar.
 */
public class AppToolBarItem {

}
