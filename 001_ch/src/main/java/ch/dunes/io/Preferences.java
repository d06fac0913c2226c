/*
 * Keeps string preferences in a Properties set mirrored by a hidden file in the user's home
 * directory. load replaces the memory with the file's contents and store writes them back, so
 * changes made by put, putAll or remove stay in memory until store is called. Lists sit under
 * numbered keys with no gaps, and the static helpers turn rectangles and colors into
 * comma-separated text and back.
 */
package ch.dunes.io;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

/**
 * Named key/value store kept in the user's home directory, in the hidden file of that name
 * (".name"). A multi-value entry is kept as key.0, key.1, ...
 */
public class Preferences {

    private final String name;
    private final Properties values = new Properties();

    public Preferences(String name) {
        this.name = name;
    }

    private File getFile() {
        return new File(System.getProperty("user.home"), "." + name);
    }

    public void load() throws IOException {
        // Cleared first, so keys that are gone from the file do not survive a reload.
        values.clear();
        try {
            InputStream is = new FileInputStream(getFile());
            try {
                values.load(is);
            } finally {
                is.close();
            }
        } catch (FileNotFoundException e) {
            // nothing stored yet
        }
    }

    public void store() throws IOException {
        OutputStream os = new FileOutputStream(getFile());
        try {
            values.store(os, name);
        } finally {
            os.close();
        }
    }

    public void put(String key, String value) {
        values.setProperty(key, value);
    }

    public void remove(String key) {
        // Drops both a plain value and any list stored under the same key.
        values.remove(key);
        removeAll(key);
    }

    public String get(String key) {
        return values.getProperty(key);
    }

    public void putAll(String key, Collection<?> list) {
        // Clears the old list first: putting three values and then two would otherwise leave key.2
        // behind.
        removeAll(key);
        int i = 0;
        for (Object o : list) {
            values.setProperty(key + "." + i++, String.valueOf(o));
        }
    }

    public void putAll(String key, String[] list) {
        putAll(key, Arrays.asList(list));
    }

    /**
     * Returns null when no value was put under the key.
     */
    public String[] getAll(String key) {
        List<String> result = new ArrayList<String>();
        String v;
        // Reads key.0, key.1, ... and stops at the first missing index, so with key.0, key.1 and
        // key.3 present only two values come back.
        while ((v = values.getProperty(key + "." + result.size())) != null) {
            result.add(v);
        }
        if (result.isEmpty())
            return null;
        return result.toArray(new String[result.size()]);
    }

    private void removeAll(String key) {
        int i = 0;
        // Stops at the first missing index, just as getAll does.
        while (values.remove(key + "." + i) != null) {
            i++;
        }
    }

    /**
     * Reads "x,y,width,height" as written by computeRectanglePreferences.
     */
    public static Rectangle extractRectanglePreferences(String value) {
        // "10,20,300,200" gives x 10, y 20, width 300, height 200; fewer than four parts throw
        // ArrayIndexOutOfBoundsException and non-numbers throw NumberFormatException.
        String[] p = value.split(",");
        return new Rectangle(Integer.parseInt(p[0]), Integer.parseInt(p[1]),
                Integer.parseInt(p[2]), Integer.parseInt(p[3]));
    }

    public static String computeRectanglePreferences(Rectangle r) {
        return r.x + "," + r.y + "," + r.width + "," + r.height;
    }

    /**
     * Reads "red,green,blue,alpha" as written by computeColorPreferences.
     */
    public static Color extractColorPreferences(String value) {
        String[] p = value.split(",");
        // The Color constructor throws IllegalArgumentException for any part outside 0 to 255.
        return new Color(Integer.parseInt(p[0]), Integer.parseInt(p[1]),
                Integer.parseInt(p[2]), Integer.parseInt(p[3]));
    }

    public static String computeColorPreferences(Color c) {
        return c.getRed() + "," + c.getGreen() + "," + c.getBlue() + "," + c.getAlpha();
    }
}
