/*
 * Fetches a plugin type's icon bytes from the session's REST catalog endpoint, scales them to 16
 * by 16, and caches the resulting icon under a "plugin:type" key. Any failure resolves to the
 * question-mark icon, including a failed request or bytes that don't decode as an image. That
 * fallback is cached as well, so a failing type is requested only once.
 */
package com.vmware.o11n.plugin.vcocli.shell.ui;

import com.vmware.o11n.sdk.rest.client.VcoSession;

import java.awt.Image;
import java.awt.MediaTracker;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Retrieves icons for finders
 * 
 * 
 */
public class IconRetriever {
	private final VcoSession session;
	private Map<String, ImageIcon> icons;
	private ImageIcon NOT_FOUND = IconHelper.getIcon("icon_questionmark.png");

	public IconRetriever(VcoSession session) {
		this.session = session;
		icons = new HashMap<String, ImageIcon>();
	}

	private byte[] fetchIcon(String plugin, String type) {
		return session.getRestTemplate().getForObject(session.appendToRoot("catalog/" + plugin + "/" + type + "/metadata/icon"), byte[].class);
	}

	public ImageIcon getIcon(String plugin, String type) {
		// resolve icon from cache or create one
		String key = plugin + ":" + type;
		ImageIcon res = icons.get(key);
		if (res == null) {
			try {
				res = new ImageIcon(fetchIcon(plugin, type));
				// Building an ImageIcon from bytes that are not an image doesn't throw, so the
				// load status is checked here and the throw sends the lookup into the fallback
				// below.
				if (res.getImageLoadStatus() != MediaTracker.COMPLETE)
					throw new IllegalArgumentException("not an image");
				// SCALE_FAST trades smoothness for speed when shrinking the icon to tree-row size.
				Image image = res.getImage().getScaledInstance(16, 16, Image.SCALE_FAST);
				res = new ImageIcon(image);
			} catch (Throwable e) {
				res = NOT_FOUND;
			}

			icons.put(key, res);
		}

		return res;
	}
}
