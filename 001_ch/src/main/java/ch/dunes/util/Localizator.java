package ch.dunes.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps a resource bundle. A missing bundle or key gives the key itself.
 */
public class Localizator {
    private static final Logger LOG = LoggerFactory.getLogger(Localizator.class);

    private ResourceBundle bundle;

    /**
     * The bundle name may be given in slash form ("ch/dunes/gui/viewer/Viewer") or dot form.
     */
    public Localizator(ClassLoader loader, String bundleName) {
        try {
            bundle = ResourceBundle.getBundle(bundleName.replace('/', '.'), Locale.getDefault(), loader);
        } catch (MissingResourceException e) {
            LOG.warn("Resource bundle not found : " + bundleName);
        }
    }

    public String getResourceString(String key) {
        if (bundle == null) {
            return key;
        }
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    public String getResourceString(String key, Object[] args) {
        return MessageFormat.format(getResourceString(key), args);
    }
}
