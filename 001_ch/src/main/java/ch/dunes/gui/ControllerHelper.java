package ch.dunes.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Builds the labels and fields of controller editor panels.
 */
public class ControllerHelper {

    public static JLabel getCommonLabel(String text) {
        JLabel label = new JLabel(text);
        label.setFont(UIUtils.getNormalTextFont());
        return label;
    }

    /**
     * Adds a row to a GridBagLayout panel: the label in column 0 and a text field filling the rest
     * of the row. Returns the field.
     */
    public static JTextField createTextField(JPanel panel, int row, String label, GridBagLayout layout,
            GridBagConstraints c, String toolTip) {
        JLabel l = getCommonLabel(label);
        c.gridy = row;
        c.gridx = 0;
        c.gridwidth = 1;
        c.weightx = 0;
        layout.setConstraints(l, c);
        panel.add(l);

        JTextField field = new JTextField();
        field.setFont(UIUtils.getNormalTextFont());
        field.setToolTipText(toolTip);
        c.gridx = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;
        layout.setConstraints(field, c);
        panel.add(field);
        return field;
    }
}
