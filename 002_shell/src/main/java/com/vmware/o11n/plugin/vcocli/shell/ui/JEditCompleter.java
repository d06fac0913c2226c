/*
 * Connects a jline Completer to the jEdit text area's autocompletion callback. It rebuilds the
 * expression being typed from the caret line and passes it to the completer as one buffer, with
 * the cursor at its end. Each candidate string becomes an autocompletion item, and a context of
 * "new" keeps only candidates that start with an uppercase letter.
 */
package com.vmware.o11n.plugin.vcocli.shell.ui;

import ch.dunes.gui.jedit.AutocompletionDelegate;
import ch.dunes.gui.jedit.AutocompletionItem;
import ch.dunes.gui.jedit.JEditTextArea;

import com.vmware.o11n.plugin.vcocli.shell.ShellCompleter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import jline.console.completer.Completer;

/**
 * Bridges our completer for Jedit
 * 
 */
public class JEditCompleter implements AutocompletionDelegate {
	private Completer completer;
	private JEditTextArea textArea;

	public JEditCompleter(ShellCompleter completer, JEditTextArea textArea) {
		this.completer = completer;
		this.textArea = textArea;
	}

	@Override
	public Collection<AutocompletionItem> getPossibleCompletion(String context, String root) {
		List<CharSequence> candidates = new ArrayList<>();
		boolean isNewConventionNecessary = false;
		String line;

		// "new" is not part of the expression to complete, so it is dropped from the buffer and
		// used only as a filter afterwards.
		if (context.equals("new")) {
			isNewConventionNecessary = true;
			context = "";
		}
		line = textArea.getLineText(textArea.getCaretLine());

		String buffer = context + root;
		String substring;

		// For a line with a $ reference, the buffer runs from the last $ to the next ')' or the
		// end of the line, and root is appended unless already present. For example, line
		// foo($abc.de) with root de gives the buffer $abc.de.
		if (line.contains("$")) {
			int i = line.lastIndexOf('$');
			while (i < line.length() && line.charAt(i) != ')') {
				i++;
			}
			substring = line.substring(line.lastIndexOf('$'), i);
			if (!substring.endsWith(root)) {
				substring += root;
			}
			buffer = substring;
		} else {
			// Otherwise, on a dotted line, the scan walks left from where buffer appears, across
			// letters and dots, to find the start of the dotted chain. For example, line
			// System.get with empty context and root get gives a start of 0, and the buffer
			// becomes System.get.
			if (line.indexOf('.') != -1) {

				if (line.indexOf(')') != -1) {
					line = line.substring(0, line.indexOf(')'));
				}

				int startIndexOfBuffer = (line + root).lastIndexOf(buffer);
				if (startIndexOfBuffer != -1) {
					while (startIndexOfBuffer > 0) {
						startIndexOfBuffer--;
						if (!Character.isLetter(line.charAt(startIndexOfBuffer))) {
							if (line.charAt(startIndexOfBuffer) == '.') {
								continue;
							}
							startIndexOfBuffer++;
							break;

						}
					}
					// If the line doesn't already end with root, root is appended so that
					// lastIndexOf finds buffer at the end of the line.
					if (line.endsWith(root)) {
						substring = line.substring(startIndexOfBuffer, line.lastIndexOf(buffer));
						buffer = substring.trim() + buffer;
					} else {
						line += root;
						substring = line.substring(startIndexOfBuffer, line.lastIndexOf(buffer));
						buffer = substring.trim() + buffer;
					}
				}
			}
		}

		completer.complete(buffer, buffer.length(), candidates);
		Collection<AutocompletionItem> items = makeItems(candidates);
		if (isNewConventionNecessary) {
			items = filterWithLeadingCapitalLeter(items);
		}
		return items;
	}

	private Collection<AutocompletionItem> filterWithLeadingCapitalLeter(Collection<AutocompletionItem> items) {
		Iterator<AutocompletionItem> iterator = items.iterator();
		Collection<AutocompletionItem> res = new ArrayList<AutocompletionItem>();
		while (iterator.hasNext()) {
			AutocompletionItem item = iterator.next();
			if (Character.isUpperCase(item.getDisplayName().charAt(0)))
				res.add(item);
		}
		return res;
	}

	private Collection<AutocompletionItem> makeItems(List<CharSequence> candidates) {
		Collection<AutocompletionItem> res = new ArrayList<>();
		for (CharSequence cand : candidates) {
			AutocompletionItem item = new AutocompletionItem(0, null);
			String string = cand.toString();
			item.setDescription(string);
			item.setDisplayName(string);

			// For a candidate that starts with $, the inserted code leaves out the $, while the
			// list still shows it.
			if (string.startsWith("$")) {
				item.setCompletionCode(string.substring(1));
			}
			res.add(item);
		}
		return res;
	}

}
