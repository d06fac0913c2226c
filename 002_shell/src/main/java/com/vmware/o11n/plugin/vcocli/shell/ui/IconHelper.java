/*
 * Loads an ImageIcon from the classpath by prefixing the given name with the shell package's
 * resource folder and resolving it through this class's class loader.
 */
package com.vmware.o11n.plugin.vcocli.shell.ui;

import javax.swing.ImageIcon;

public class IconHelper {

    private IconHelper() {
    }

    public static ImageIcon getIcon(String iconName) {
        final ClassLoader cl = IconHelper.class.getClassLoader();

        final ImageIcon icon = new ImageIcon(cl.getResource("com/vmware/o11n/plugin/vcocli/shell/" + iconName));

        return icon;
    }
}
