/*
 * Shows the page at an address in a read-only pane inside a new 640 by 480 window centred on the
 * screen.
 */
package ch.dunes.gui;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Window showing a help page.
 */
public class HelpPanel {

    public static void showHelpPanel(String url) throws MalformedURLException {
        URL page = new URL(url);
        JEditorPane pane = new JEditorPane();
        pane.setEditable(false);
        // If the page cannot be read, the pane shows the error text instead; only a malformed
        // address is thrown.
        try {
            pane.setPage(page);
        } catch (IOException e) {
            pane.setText("Cannot open " + url + " : " + e);
        }
        JFrame frame = new JFrame(url);
        frame.getContentPane().add(new JScrollPane(pane));
        frame.setSize(640, 480);
        UIUtils.centerWindow(frame);
        frame.setVisible(true);
    }
}
