/*
 * Stacks the application's preference components vertically above a right-aligned OK button. OK is
 * the default button, so Enter confirms. Closing the window any other way disposes it without
 * storing anything.
 */
package ch.dunes.gui.application;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal dialog showing the preference elements of the default application that are components.
 * OK stores the preferences and tells the application they changed.
 */
public class PreferenceDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	public PreferenceDialog(Frame owner) {
		super(owner, true);
		final Application app = Application.getDefaultApplication();
		setTitle(app.getResourceString("PREFERENCES_TITLE"));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		final JPanel elements = new JPanel();
		elements.setLayout(new BoxLayout(elements, BoxLayout.Y_AXIS));
		elements.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		// Elements keep the order in which the application returns them.
		for (Object elm : app.getPreferenceElements()) {
			if (elm instanceof Component)
				elements.add((Component)elm);
		}
		// The glue absorbs extra height, keeping the elements at the top of a taller window.
		elements.add(Box.createVerticalGlue());

		final JButton ok = new JButton(app.getResourceString("OK_BUTTON"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The preferences are stored before the application is told they changed.
				app.synchronizePreferences();
				app.didChangePreferences();
				dispose();
			}
		});
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);

		getContentPane().add(elements, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
		// The packed size is raised to at least 400 by 300; for example, a packed 250 by 500
		// becomes 400 by 500.
		setSize(Math.max(getWidth(), 400), Math.max(getHeight(), 300));
		setLocationRelativeTo(owner);
	}
}
