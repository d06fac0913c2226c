package ch.dunes.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Window showing the application's icon, name, version and copyright.
 */
public class AboutPanel extends JDialog {

    private static final long serialVersionUID = 1L;

    public AboutPanel(Frame owner, String iconName, String name, String version, String copyright) {
        super(owner, name);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel panel = new JPanel(new BorderLayout(16, 16));
        panel.setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
        // With a null icon name the west slot stays empty, so the text stack takes the full width.
        if (iconName != null)
            panel.add(new JLabel(UIUtils.getIconImage(AboutPanel.class, iconName)), BorderLayout.WEST);
        JPanel texts = new JPanel(new GridLayout(0, 1));
        JLabel nameLabel = new JLabel(name);
        // The name keeps the label's default font family, shown bold at 16 points.
        nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD, 16f));
        texts.add(nameLabel);
        texts.add(new JLabel(version));
        texts.add(new JLabel(copyright));
        panel.add(texts, BorderLayout.CENTER);
        setContentPane(panel);
        pack();
        setLocationRelativeTo(owner);
    }
}
