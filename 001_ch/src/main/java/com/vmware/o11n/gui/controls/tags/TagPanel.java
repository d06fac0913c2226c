/*
 * A flow panel of TagButton chips, with a text area always as the last child where new tags are
 * typed. Tab, Enter and Space create a tag from the editor text. The menu-shortcut S key makes the
 * current text a name and appends ": " so that the rest becomes its value. Backspace on a blank
 * editor removes the chip just before it. addTag keeps the TagEntry list and the chips in step,
 * and gives each chip a fresh id from tagCounter. A chip's removal comes back through
 * removeTagListener, which finds the chip by id and drops the entry whose rebuilt label equals the
 * chip text.
 */
package com.vmware.o11n.gui.controls.tags;

import ch.dunes.gui.UIUtils;
import ch.dunes.gui.graphics.VCOColors;
import ch.dunes.gui.graphics.VCOFonts;
import ch.dunes.util.Localizator;
import ch.dunes.util.StringUtil;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.MenuComponent;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class TagPanel extends JPanel {

	/**
	 * A null value marks a plain tag; otherwise the label is the name and value joined by
	 * SEPARATOR.
	 */
	public static final class TagEntry {
		public String name;
		public String value;

		public TagEntry(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}

	/**
	 * Used both to build chip labels and as the prefix createInputName appends to the editor text.
	 */
	private static final String SEPARATOR = ": ";

	private static final long serialVersionUID = 1L;

	private static final Localizator LOCALIZATOR = new Localizator(
			TagPanel.class.getClassLoader(), "com/vmware/o11n/gui/controls/tags/TagPanel");

	/**
	 * Always the last child; addTag inserts at count - 1 and removeLastTag removes at count - 2 on
	 * that basis.
	 */
	private JTextArea tagInputEditor;

	/**
	 * Only grows until removeAll resets it, so ids are not reused while chips remain.
	 */
	private int tagCounter = 0;

	/**
	 * Kept in insertion order. Because removeAll replaces this list, a view taken earlier from
	 * getTags keeps showing the old entries.
	 */
	private List<TagEntry> tags = new ArrayList<>();

	private TagValidator validator;

	private String inputName;

	/**
	 * The event id carries the id of the chip that asked to be removed.
	 */
	private ActionListener removeTagListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			removeTagById(e.getID());
		}
	};

	private AbstractAction createTag = new AbstractAction() {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			// While the editor text still starts with the name and separator, e.g. name "env" and
			// text "env: prod", the rest is the value "prod". Otherwise the text is a plain tag.
			if (inputName != null && tagInputEditor.getText().startsWith(inputName + SEPARATOR)) {
				addTag(
						inputName,
						tagInputEditor.getText().substring(
								inputName.length() + SEPARATOR.length()));
			} else
				addTag(tagInputEditor.getText(), null);
			// Resetting the name means the next tag is plain unless the shortcut is pressed again.
			// Blank text is not filtered, so Enter on an empty editor adds a chip with an empty
			// label.
			inputName = null;
			tagInputEditor.setText("");
			tagInputEditor.requestFocus();
		}
	};

	private AbstractAction removeLastTag = new AbstractAction() {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			// A count above 1 means at least one chip precedes the editor. Example: three chips
			// plus the editor give a count of 4, so index 2, the third chip, is removed. Otherwise
			// this binding replaces the default Backspace and always drops the last character,
			// wherever the caret is.
			int componentCount = getComponentCount();
			if (StringUtil.isBlank(tagInputEditor.getText())
					&& componentCount > 1) {
				removeTagByIndex(componentCount - 2);
			} else {
				String text = tagInputEditor.getText();
				if (!text.isEmpty()) {
					tagInputEditor.setText(text.substring(0, text.length() - 1));
				}
			}
		}
	};

	private AbstractAction createInputName = new AbstractAction() {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			// Example: with "env" typed, the editor shows "env: ", and typing "prod" then Enter
			// calls addTag("env", "prod").
			inputName = tagInputEditor.getText();
			tagInputEditor.setText(inputName + SEPARATOR);
		}
	};

	public TagPanel() {
		setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		setOpaque(false);
		setBorder(new EmptyBorder(0, 0, 0, 0));

		tagInputEditor = UIUtils.createTextArea();
		tagInputEditor.setBorder(null);
		tagInputEditor.setRows(1);
		tagInputEditor.setColumns(50);
		KeyStroke keyStrokeTab = keyStrokeTab();
		KeyStroke keyStrokeEnter = keyStrokeEnter();
		KeyStroke keyStokeSpace = keyStrokeSpace();
		KeyStroke backSpace = keyStrokeBackSpace();
		// The menu shortcut mask comes from the platform toolkit, so this is Ctrl+S or Command+S.
		KeyStroke keyMetaPlusS = keyStrokeMetaPlusS();

		tagInputEditor.getInputMap().put(keyStrokeTab, "createTag");
		tagInputEditor.getInputMap().put(keyStokeSpace, "createTag");
		// Mapping the typed space to "none", which has no action, keeps the character out of the
		// text, so Space only creates a tag.
		tagInputEditor.getInputMap().put(KeyStroke.getKeyStroke(' '), "none");
		tagInputEditor.getInputMap().put(keyStrokeEnter, "createTag");
		tagInputEditor.getInputMap().put(backSpace, "removeLastTag");
		tagInputEditor.getInputMap().put(keyMetaPlusS, "createInputName");
		tagInputEditor.getActionMap().put("createTag", createTag);
		tagInputEditor.getActionMap().put("removeLastTag", removeLastTag);
		tagInputEditor.getActionMap().put("createInputName", createInputName);
		// The tooltip's placeholders receive the keystrokes in this order: Tab, Enter, Space,
		// shortcut+S and Backspace.
		tagInputEditor.setToolTipText(LOCALIZATOR.getResourceString(
				"TAG_EDITOR_TOOLTIP",
				new Object[] {
						UIUtils.getKeyStrokeHtmlStyledText(keyStrokeTab),
						UIUtils.getKeyStrokeHtmlStyledText(keyStrokeEnter),
						UIUtils.getKeyStrokeHtmlStyledText(keyStokeSpace),
						UIUtils.getKeyStrokeHtmlStyledText(keyMetaPlusS),
						UIUtils.getKeyStrokeHtmlStyledText(backSpace) }));
		// Gaining focus clears the editor, so text typed before focus left is replaced by the hint
		// and then lost.
		tagInputEditor.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				setInitialState((JTextArea) e.getComponent());
			}

			@Override
			public void focusGained(FocusEvent e) {
				setEditingState((JTextArea) e.getComponent());
			}
		});
		// The editor starts out showing the hint, and is added with super.add because this class's
		// add overloads throw.
		setInitialState(tagInputEditor);
		super.add(tagInputEditor);
	}

	public void setValidator(final TagValidator validator) {
		this.validator = validator;
	}

	private KeyStroke keyStrokeBackSpace() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0);
	}

	private KeyStroke keyStrokeMetaPlusS() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
	}

	private KeyStroke keyStrokeEnter() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
	}

	private KeyStroke keyStrokeTab() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
	}

	private KeyStroke keyStrokeSpace() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);
	}

	/**
	 * Chips precede the editor, so a chip with a known id is matched before the scan reaches the
	 * editor, which has no id property.
	 */
	private void removeTagById(int id) {
		int count = getComponentCount();
		int index = 0;
		while (index < count) {
			JComponent childComp = (JComponent) getComponent(index);
			if ((Integer) childComp
					.getClientProperty(TagButton.CLIENT_PROPERTY_ID) == id) {
				break;
			} else {
				index++;
			}
		}
		removeTagByIndex(index);
	}

	/**
	 * Entries are matched by rebuilt label, because the chip keeps only its text. With duplicate
	 * labels, only the first equal entry is dropped. The revalidate and repaint calls make the
	 * flow layout reflow.
	 */
	private void removeTagByIndex(int index) {
		TagButton tagButton = (TagButton) getComponent(index);
		Iterator<TagEntry> tagsIterator = this.tags.iterator();
		while (tagsIterator.hasNext()) {
			TagEntry entry = tagsIterator.next();
			if (tagButton.getText().equals(createTagLabel(entry.name, entry.value))) {
				tagsIterator.remove();
				break;
			}
		}
		super.remove(index);
		revalidate();
		repaint();
	}

	private void setEditingState(JTextArea editor) {
		editor.setText("");
		editor.setForeground(VCOColors.FIELDTEXT_EDITABLE);
		editor.setFont(VCOFonts.FIELD);
	}

	private void setInitialState(JTextArea editor) {
		editor.setForeground(VCOColors.FIELDTEXT_DISABLED);
		editor.setFont(VCOFonts.FIELD_ITALIC);
		editor.setText(LOCALIZATOR.getResourceString("TYPE_HERE_TO_ADD_TAG"));
	}

	/**
	 * The flag is passed to every child, including the now-hidden editor; disabled chips hide
	 * their remove buttons.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		tagInputEditor.setVisible(enabled);
		int childCount = getComponentCount();
		for (int i = 0; i < childCount; i++) {
			getComponent(i).setEnabled(enabled);
		}
	}

	/**
	 * The validator returns nothing, and the tag is added once its call returns. Inserting at
	 * count - 1 puts the chip just before the editor: with no chips the count is 1, so it goes to
	 * index 0.
	 */
	public Component addTag(String name, String value) {
		if (this.validator != null) {
			this.validator.isValid(name, value);
		}
		tags.add(new TagEntry(name, value));
		TagButton button = new TagButton(tagCounter, createTagLabel(name, value));
		button.setEnabled(this.isEnabled());
		button.addActionListener(removeTagListener);
		tagCounter++;
		return super.add(button, this.getComponentCount() - 1);
	}

	/**
	 * Example: ("env", "prod") becomes "env: prod". A plain tag typed as "env: prod" gets the same
	 * label, so removal treats the two as equal.
	 */
	private String createTagLabel(String name, String value) {
		String tagLabel = null;
		if (value != null) {
			tagLabel = name + SEPARATOR + value;
		} else {
			tagLabel = name;
		}
		return tagLabel;
	}

	public List<TagEntry> getTags() {
		return Collections.unmodifiableList(tags);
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
	 * super.removeAll also drops the editor, so it is re-added in the hint state as the only
	 * child, and the ids restart at 0.
	 */
	@Override
	public void removeAll() {
		super.removeAll();
		setInitialState(tagInputEditor);
		super.add(tagInputEditor);
		inputName = null;
		tags = new ArrayList<>();
		tagCounter = 0;
	}

}
