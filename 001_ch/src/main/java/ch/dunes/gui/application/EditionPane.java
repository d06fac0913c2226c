/*
 * Lays out the title in the north, the edited component in the centre, and a right-aligned row of
 * Revert, Cancel and Save buttons in the south. Each button is driven by the action passed in, so
 * enabling or renaming an action updates its button. The centre component can be swapped or
 * cleared later.
 */
package ch.dunes.gui.application;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The edition area of a frame: an optional title, the component being edited and the Save, Revert
 * and Cancel buttons.
 */
public class EditionPane extends JPanel implements EditionContainer {
	private static final long serialVersionUID = 1L;

	private JComponent editionComponent;

	EditionPane(JComponent titleComponent, Action save, Action revert, Action cancel) {
		super(new BorderLayout());
		if (titleComponent != null)
			add(titleComponent, BorderLayout.NORTH);
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(new JButton(revert));
		buttons.add(new JButton(cancel));
		buttons.add(new JButton(save));
		add(buttons, BorderLayout.SOUTH);
	}

	public void setEditionComponent(JComponent component) {
		// The previous component is removed first, so the centre never holds two; null just
		// empties it.
		if (editionComponent != null)
			remove(editionComponent);
		editionComponent = component;
		if (component != null)
			add(component, BorderLayout.CENTER);
		revalidate();
		repaint();
	}
}
