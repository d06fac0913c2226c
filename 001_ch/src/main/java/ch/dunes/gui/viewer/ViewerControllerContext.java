package ch.dunes.gui.viewer;

import java.util.Properties;

/**
 * The properties that bring a controller back to the state it had for a selection.
 */
public class ViewerControllerContext extends Properties {
    private static final long serialVersionUID = 1L;

    public ViewerControllerContext(Properties properties) {
        if (properties != null) {
            putAll(properties);
        }
    }

    public boolean isSame(ViewerControllerContext other) {
        return equals(other);
    }
}
