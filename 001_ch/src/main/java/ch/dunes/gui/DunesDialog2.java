package ch.dunes.gui;

import java.awt.Font;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Modal dialogs with a title, a header, a text and one button per action. They return the value
 * given for the button pressed, or -1 when the dialog is closed without one.
 */
public class DunesDialog2 {

    public static int runErrorDialog(Frame owner, String title, String header, String text, String[] actions, int[] results) {
        return runDialog(owner, title, header, text, actions, results, JOptionPane.ERROR_MESSAGE);
    }

    public static int runQuestionDialog(Frame owner, String title, String header, String text, String[] actions, int[] results) {
        return runDialog(owner, title, header, text, actions, results, JOptionPane.QUESTION_MESSAGE);
    }

    private static int runDialog(Frame owner, String title, String header, String text, String[] actions, int[] results, int type) {
        JLabel headerLabel = new JLabel(header);
        headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD));
        Object[] message = {headerLabel, text};
        int chosen = JOptionPane.showOptionDialog(owner, message, title, JOptionPane.DEFAULT_OPTION, type, null,
                actions, actions[0]);
        if (chosen < 0)
            return -1;
        return results[chosen];
    }
}
