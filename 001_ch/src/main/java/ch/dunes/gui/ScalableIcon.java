/*
 * A panel that paints one image stretched to its current size, behind any children placed by the
 * given layout. On each paint it makes a freshly scaled copy of the image and blocks on a
 * MediaTracker until that copy has loaded before drawing it.
 */
package ch.dunes.gui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.MediaTracker;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ScalableIcon extends JPanel {

	private static final long serialVersionUID = 1L;
	Image m_image;
	MediaTracker m_mediaTracker;

	public ScalableIcon(ImageIcon icon, LayoutManager layout) {
		if (icon != null)
			m_image = icon.getImage();
		setLayout(layout);
		m_mediaTracker = new MediaTracker(this);
	}

	public ScalableIcon(Image img, LayoutManager layout) {
		m_image = img;
		setLayout(layout);
		m_mediaTracker = new MediaTracker(this);
	}

	@Override
	public void paintComponent(Graphics g) {
		int width = getSize().width;
		int height = getSize().height;
		if (m_image != null) {
			Image resizedImage = m_image.getScaledInstance(
					width, height, Image.SCALE_FAST);
			// The scaled copy is registered only for this paint and removed afterwards, so the
			// tracker does not keep every size ever painted.
			m_mediaTracker.addImage(resizedImage, 1);
			try {
				m_mediaTracker.waitForAll();
				g.drawImage(resizedImage, 0, 0, this);
			} catch(InterruptedException e) { }
			m_mediaTracker.removeImage(resizedImage);
		}
	}

	public void setImage(Image img) {
		m_image = img;
	}
}
