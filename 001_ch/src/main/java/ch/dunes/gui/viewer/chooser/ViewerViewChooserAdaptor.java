package ch.dunes.gui.viewer.chooser;

/**
 * Asked by the chooser whether the object selected in its view may be chosen; OK is enabled only
 * when it may.
 */
public interface ViewerViewChooserAdaptor
{
	public boolean isSelectable(ViewerViewChooser chooser, Object object);
}
