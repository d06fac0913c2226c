/*
 * Builds a separate window showing ResourceHelper's help text in a read-only, line-wrapped,
 * always-scrollable text area. The window is created and shown in the constructor, and closing it
 * only hides it, so a caller holding the instance can show it again through getFrame.
 */
package com.vmware.o11n.plugin.vcocli.shell.ui;

import com.vmware.o11n.plugin.vcocli.shell.ResourceHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public class HelpFrame {

    private ResourceHelper resourceHelper;
    private JFrame frame;

    public HelpFrame() {
        resourceHelper = new ResourceHelper();
        this.frame = createDialog();
    }

    private JFrame createDialog() {
        final JTextArea helpArea = new JTextArea();
        helpArea.setEditable(false);
        helpArea.setLineWrap(true);
        helpArea.setToolTipText("vCO CLI Help");
        helpArea.setText(resourceHelper.getHelpText());

        final JScrollPane textAreaScroll = new JScrollPane(helpArea);
        // The scroll pane's preferred size of 664 by 768 sets the window size after pack.
        textAreaScroll.setPreferredSize(new Dimension(664, 768));
        textAreaScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // createDialog assigns the field and also returns the same frame, which the constructor
        // assigns again.
        frame = new JFrame();
        frame.setIconImage(IconHelper.getIcon("default-16x16.png").getImage());
        frame.setTitle("vCO CLI Help");
        frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        frame.getContentPane().add(textAreaScroll, BorderLayout.CENTER);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setResizable(true);
        frame.setVisible(true);

        return frame;
    }

    public JFrame getFrame() {
        return frame;
    }
}
