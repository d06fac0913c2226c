/*
 * A rounded, focusable chip that shows one tag and a remove button beside it. The label shows at
 * most 15 characters followed by "...", and the full text appears as its tooltip. Clicking the
 * remove button, or pressing Delete while the chip has focus, runs notifyRemoveClicked. That
 * method sends a "tagRemoved" ActionEvent to every registered listener, with the chip's integer id
 * as the event id. The constructor fixes the children through super.add, and the overridden add
 * and remove methods throw. The background painter is looked up from the look and feel according
 * to whether the chip is disabled, focused or enabled.
 */
package com.vmware.o11n.gui.controls.tags;

import ch.dunes.gui.RolloverButton;
import ch.dunes.gui.RoundPanel;
import ch.dunes.gui.UIUtils;
import ch.dunes.util.Localizator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MenuComponent;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.Painter;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class TagButton extends RoundPanel {
	
	/**
	 * Shares the TagPanel resource bundle; here it supplies only the remove-button tooltip.
	 */
	private static final Localizator LOCALIZATOR = new Localizator(
			TagButton.class.getClassLoader(), "com/vmware/o11n/gui/controls/tags/TagPanel");
	private static final long serialVersionUID = 1L;
	/**
	 * The Integer id stored under this key is read back by notifyRemoveClicked and compared by
	 * TagPanel.removeTagById to find the chip.
	 */
	public static final String CLIENT_PROPERTY_ID = "id";
	/**
	 * When the chip is disabled, setEnabled hides the remove toolbar, so the label gets 8 px on
	 * both sides. When enabled, it keeps only 4 px on the right, next to the toolbar.
	 */
	private static final Border DISABLED_BORDER = new EmptyBorder(0, 8, 0, 8);
	private static final Border ENABLED_BORDER = new EmptyBorder(0, 8, 0, 4);
	private JToolBar removeToolbar;
	private JLabel tag;
	private final List<ActionListener> actionListeners = new ArrayList<>();
	/**
	 * Holds the untrimmed tag string; TagPanel compares it with rebuilt labels to find the
	 * matching entry.
	 */
	private String text;
	/**
	 * Bound to the Delete key in the constructor; it does the same as clicking the remove button.
	 */
	private AbstractAction deleteThis = new AbstractAction() {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			notifyRemoveClicked();
		}
	};

	public String getText() {
		return text;
	}

	/**
	 * The id is stored as a client property instead of a field so the panel can read it from any
	 * child JComponent.
	 */
	public TagButton(int id, String tagString) {
		putClientProperty(CLIENT_PROPERTY_ID, id);
		setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
		arcs = new Dimension(9, 9);
		setFocusable(true);
		text = tagString;
		// This 24 px strut keeps the row at least 24 px tall. The children are added with
		// super.add because this class's own add overloads throw.
		super.add(Box.createVerticalStrut(24));
		tag = createTagLabel(tagString);
		super.add(tag);
		removeToolbar = createRemoveTagComponent();
		super.add(removeToolbar);
		// Repaints on every focus change so paintComponent can switch between the focused and
		// enabled painters.
		addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				repaint();
			}

			@Override
			public void focusGained(FocusEvent e) {
				repaint();
			}
		});
		// This uses the default input map, which fires only while the chip itself has focus;
		// clicking the label requests that focus.
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
				"delete");
		getActionMap().put("delete", deleteThis);
	}

	/**
	 * The toolbar and button are both non-focusable, so focus and the Delete binding stay on the
	 * chip.
	 */
	private JToolBar createRemoveTagComponent() {
		JToolBar removeToolbar = UIUtils.createToolBar();
		removeToolbar.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
		removeToolbar.setFocusable(false);
		JButton remove = new RolloverButton(new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				notifyRemoveClicked();
			}
		});
		remove.setToolTipText(LOCALIZATOR.getResourceString("REMOVE_TAG_TOOLTIP"));
		// The text is cleared so that the button shows only the delete icon.
		remove.setText("");
		remove.setIcon(UIUtils.getIconImage(getClass(),
				"/ch/dunes/gui/graphics/buttons/delete.png"));
		remove.setFocusable(false);
		removeToolbar.add(remove);
		return removeToolbar;
	}

	/**
	 * Example: "production-environment" has 22 characters, so the label shows "production-envi..."
	 * while the tooltip shows the whole string. The label is non-focusable, so a click on it hands
	 * focus to the chip.
	 */
	private JLabel createTagLabel(String tagText) {
		JLabel tag = UIUtils.createLabel();
		tag.setText(trimTo(tagText, 15));
		tag.setToolTipText(tagText);
		tag.setFocusable(false);
		tag.setBorder(ENABLED_BORDER);
		tag.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				requestFocusInWindow();
				repaint();
			}
		});
		return tag;
	}

	/**
	 * The client property is unboxed into the event id. Listeners are called in the order they
	 * were added, on the calling thread.
	 */
	private void notifyRemoveClicked() {
		ActionEvent event = new ActionEvent(this,
				(Integer) getClientProperty(TagButton.CLIENT_PROPERTY_ID),
				"tagRemoved");
		for (ActionListener listener : actionListeners) {
			listener.actionPerformed(event);
		}
	}

	/**
	 * Text of exactly maxChars characters is returned unchanged; only longer text is cut and gets
	 * "..." appended.
	 */
	private String trimTo(String text, int maxChars) {
		if (text.length() <= maxChars) {
			return text;
		}
		return text.substring(0, maxChars) + "...";
	}

	/**
	 * A disabled chip hides its remove toolbar and uses the wider symmetric border, so it shows
	 * only its text.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			tag.setBorder(ENABLED_BORDER);
		} else {
			tag.setBorder(DISABLED_BORDER);
		}
		tag.setEnabled(enabled);
		removeToolbar.setVisible(enabled);
	}

	/**
	 * Disabled is checked before focus, so a disabled chip that still owns focus paints as
	 * disabled. If the look and feel has no painter under the chosen key, painting falls back to
	 * RoundPanel.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		UIDefaults defaults = UIManager.getLookAndFeel().getDefaults();
		@SuppressWarnings("unchecked")
		Painter<Object> painter = null;
		if (!isEnabled()) {
			painter = (Painter<Object>) defaults
					.get("ComboBox[Disabled].backgroundPainter");
		} else if (isFocusOwner()) {
			painter = (Painter<Object>) defaults
					.get("Button[Focused].backgroundPainter");
		} else {
			painter = (Painter<Object>) defaults
					.get("Button[Enabled].backgroundPainter");
		}
		if (painter != null) {
			painter.paint((Graphics2D) g, this, getWidth(), getHeight());
		} else {
			super.paintComponent(g);
		}
	}

	/**
	 * Duplicates are allowed, so a listener added twice is notified twice; removeActionListener
	 * removes only one occurrence.
	 */
	public void addActionListener(ActionListener actionListener) {
		actionListeners.add(actionListener);
	}

	public void removeActionListener(ActionListener actionListener) {
		actionListeners.remove(actionListener);
	}

	/**
	 * Unsupported.
	 */
	@Override
	public Component add(Component comp) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Unsupported.
	 */
	@Override
	public Component add(Component comp, int index) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Unsupported.
	 */
	@Override
	public void add(Component comp, Object constraints) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Unsupported.
	 */
	@Override
	public void add(Component comp, Object constraints, int index) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Unsupported.
	 */
	@Override
	public void add(PopupMenu popup) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Unsupported.
	 */
	@Override
	public Component add(String name, Component comp) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Unsupported.
	 */
	@Override
	public void remove(Component comp) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Unsupported.
	 */
	@Override
	public void remove(int index) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Unsupported.
	 */
	@Override
	public void remove(MenuComponent popup) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Unsupported.
	 */
	@Override
	public void removeAll() {
		throw new UnsupportedOperationException();
	}

}
