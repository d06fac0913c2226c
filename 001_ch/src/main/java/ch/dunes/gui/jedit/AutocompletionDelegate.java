package ch.dunes.gui.jedit;

import java.util.Collection;

/**
 * Supplies the completion items offered by a JEditTextArea.
 */
public interface AutocompletionDelegate {

    /**
     * @param context the word before the root, or "" when the root does not follow a space
     * @param root the word before the caret, replaced by the chosen item
     */
    Collection<AutocompletionItem> getPossibleCompletion(String context, String root);

}
