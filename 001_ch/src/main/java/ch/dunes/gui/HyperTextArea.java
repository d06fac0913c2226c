package ch.dunes.gui;

import javax.swing.JEditorPane;

/**
 * Read-only area showing a light markup as formatted text: &lt;t&gt;...&lt;/t&gt; is a title,
 * &lt;b&gt; bold, &lt;p&gt; and &lt;BR&gt; break lines. The markup is HTML otherwise.
 */
public class HyperTextArea extends JEditorPane {
    private static final long serialVersionUID = 1L;

    private StringBuilder markup = new StringBuilder();

    public HyperTextArea() {
        setContentType("text/html");
        setEditable(false);
        setOpaque(false);
        putClientProperty(HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        setFont(UIUtils.getNormalTextFont());
    }

    public void setText(String text) {
        markup.setLength(0);
        append(text);
    }

    public void append(String text) {
        markup.append(text);
        super.setText("<html><body>"
                + markup.toString().replace("<t>", "<font size=\"+1\"><b>").replace("</t>", "</b></font>")
                + "</body></html>");
    }
}
