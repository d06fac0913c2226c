package ch.dunes.gui.application;

import ch.dunes.gui.viewer.ViewerView;

/**
 * An arrangement of views of a frame, one of which is selected.
 */
public interface Perspective {

	public ViewerView getSelectedView();
}
