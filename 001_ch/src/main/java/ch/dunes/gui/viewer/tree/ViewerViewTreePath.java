package ch.dunes.gui.viewer.tree;

/**
 * The path from the top of a tree view down to a data object, as an adapter gives it.
 */
public class ViewerViewTreePath {
}
