package ch.dunes.gui.application;

import ch.dunes.gui.DunesDialog2;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * A window of an Application, showing its root object. The frame shows its main component, and
 * during an edition the edition area instead, with Save, Revert and Cancel. Its actions are looked
 * up in its own action map first, then in the application's.
 */
public class ApplicationFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	private static final String MAIN_CARD = "main";
	private static final String EDITION_CARD = "edition";

	private final Application application;
	private final Object rootObject;
	private final ActionMap actionMap = new ActionMap();

	private final CardLayout cards = new CardLayout();
	private final JPanel content = new JPanel(cards);

	/** The edition area while an edition runs, otherwise null */
	private EditionPane editionPane;

	private final Action action_edit = new AbstractAction("EDIT") {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			startEdition();
		}
	};

	private final Action action_save = new AbstractAction("SAVE") {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			save();
		}
	};

	private final Action action_revert = new AbstractAction("REVERT") {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			revertEditing();
			endEdition();
		}
	};

	private final Action action_cancel = new AbstractAction("CANCEL") {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			cancelEditing();
			endEdition();
		}
	};

	public ApplicationFrame(Application app, Object root) {
		this.application = app;
		this.rootObject = root;
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		final Action[] actions = {action_edit, action_save, action_revert, action_cancel};
		for (Action a : actions)
			a.putValue(Action.NAME, app.getResourceString(a.getValue(Action.NAME) + "_BUTTON"));
		action_edit.setEnabled(false);
		actionMap.put("cmd.frame.edit", action_edit);
	}

	public void setParentActionMap(ActionMap parent) {
		actionMap.setParent(parent);
	}

	protected ActionMap getActionMap() {
		return actionMap;
	}

	public Object getRootObject() {
		return rootObject;
	}

	protected void setupFrame(Properties properties) {
	}

	public void createUI() {
		content.add(createMainComponent(), MAIN_CARD);
		setContentPane(content);
	}

	protected JComponent createMainComponent() {
		return new JPanel();
	}

	public JMenu createMenu(Application app, AppMenu appMenu) {
		final JMenu menu = new JMenu(app.getResourceString(appMenu.getTitle()));
		menu.addMenuListener(app);
		for (String name : appMenu.getActionNames()) {
			final Action action = actionMap.get(name);
			if (action != null) {
				final JMenuItem item = menu.add(action);
				item.setText(app.getResourceString((String)action.getValue(Action.NAME)));
			}
		}
		return menu;
	}

	public void redisplayTitle() {
		final String title = application.getApplicationTitle();
		setTitle(title != null ? title + " - " + rootObject : String.valueOf(rootObject));
	}

	public void beforeShow() {
	}

	public void finishLoading() {
	}

	protected void activate() {
	}

	/**
	 * A placeholder frame, closed by the application once a real frame is shown, answers true.
	 */
	public boolean isFirstFrame() {
		return false;
	}

	/**
	 * A frame in edition asks whether the edition is to be dropped; if so it is cancelled.
	 */
	public boolean shouldClose(boolean quitting) {
		if (editionPane == null)
			return true;
		final String[] actions = {application.getResourceString("DISCARD_BUTTON"), application.getResourceString("CANCEL_BUTTON")};
		final int[] results = {1, 0};
		final String text = application.getResourceString(quitting ? "QUIT_WHILE_EDITING" : "CLOSE_WHILE_EDITING");
		if (application.questionHandle(application.getResourceString("EDITION_RUNNING"), text, actions, results) != 1)
			return false;
		cancelEditing();
		endEdition();
		return true;
	}

	protected void close() {
		dispose();
	}

	protected boolean setSelectedObject(Object object, Properties properties) {
		return false;
	}

	/*
	 * ---- Edition ----
	 */

	protected void setEditable(boolean flag) {
		action_edit.setEnabled(flag);
	}

	protected boolean isEditable() {
		return action_edit.isEnabled();
	}

	protected JComponent createEditionTitleComponent() {
		return null;
	}

	private void startEdition() {
		if (editionPane != null || !isEditable())
			return;
		final EditionPane pane = new EditionPane(createEditionTitleComponent(), action_save, action_revert, action_cancel);
		startEditing(pane);
		editionPane = pane;
		content.add(pane, EDITION_CARD);
		cards.show(content, EDITION_CARD);
	}

	/**
	 * Fills the edition area, typically with the editor of the object being edited.
	 */
	protected void startEditing(EditionPane pane) {
	}

	/**
	 * The edition stays open when it is not valid, or when saving reports problems.
	 */
	private void save() {
		if (!validateEdition()) {
			openValidationDialog();
			return;
		}
		final Collection<String> problems = saveEditing();
		if (problems != null && !problems.isEmpty()) {
			final StringBuilder text = new StringBuilder();
			for (String problem : problems)
				text.append(problem).append('\n');
			final String[] ok = {application.getResourceString("OK_BUTTON")};
			DunesDialog2.runErrorDialog(this, application.getApplicationTitle(), application.getResourceString("SAVE_PROBLEMS"), text.toString().trim(), ok, new int[] {0});
			return;
		}
		endEdition();
	}

	protected boolean validateEdition() {
		return true;
	}

	protected void openValidationDialog() {
	}

	/**
	 * Returns the problems that prevent saving, or null.
	 */
	protected Collection<String> saveEditing() {
		return null;
	}

	protected void revertEditing() {
	}

	protected void cancelEditing() {
	}

	private void endEdition() {
		beforeEndEdition();
		cards.show(content, MAIN_CARD);
		content.remove(editionPane);
		editionPane.setEditionComponent(null);
		editionPane = null;
		didEndEdition();
	}

	protected void beforeEndEdition() {
	}

	protected void didEndEdition() {
	}
}
