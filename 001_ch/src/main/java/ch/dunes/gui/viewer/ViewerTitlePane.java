/*
 * Header strip of the inspection pane: a title label in the center and an optional tool bar at the
 * east edge, under a one-pixel bottom line. setTitleObject shows the object's toString text, and
 * setToolBar swaps the bar while keeping the visibility last chosen through showToolbar.
 */
package ch.dunes.gui.viewer;

import ch.dunes.gui.graphics.VCONimbusFonts;
import ch.dunes.gui.graphics.VCONimbusStyle;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Head of the inspection pane: the title of the inspected object and the tool bar of its
 * controller.
 */
public class ViewerTitlePane extends JPanel {
    private static final long serialVersionUID = 1L;

    private JLabel titleLabel = new JLabel();
    private JToolBar toolBar;
    /**
     * Kept apart from the bar, so a bar set after showToolbar(false) also starts hidden.
     */
    private boolean toolBarShown = true;

    public ViewerTitlePane() {
        super(new BorderLayout());
        setOpaque(false);
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, VCONimbusStyle.TITLE_PANEL_BORDER),
                BorderFactory.createEmptyBorder(4, 8, 4, 4)));
        titleLabel.setFont(VCONimbusFonts.TITLEFONT);
        titleLabel.setForeground(VCONimbusStyle.TITLETEXT);
        add(titleLabel, BorderLayout.CENTER);
    }

    public void setTitleObject(Object object) {
        // A null object clears the title instead of failing on toString.
        titleLabel.setText(object == null ? "" : object.toString());
    }

    public String getTitle() {
        return titleLabel.getText();
    }

    public void setToolBar(JToolBar bar) {
        if (toolBar != null) {
            // The old bar is removed first, since BorderLayout.EAST would otherwise hold it beside
            // the new one.
            remove(toolBar);
        }
        toolBar = bar;
        if (toolBar != null) {
            toolBar.setVisible(toolBarShown);
            add(toolBar, BorderLayout.EAST);
        }
        // The layout changed after being shown, so the pane must be laid out and painted again.
        revalidate();
        repaint();
    }

    public void showToolbar(boolean show) {
        toolBarShown = show;
        if (toolBar != null) {
            toolBar.setVisible(show);
        }
    }
}
