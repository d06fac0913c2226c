/*
 * Paints 1-based line numbers, right-aligned and in gray, beside a JTextComponent. Its width comes
 * from the digit count of the document's line count, and painting covers only the lines inside the
 * clip. As a listener on the document it revalidates and repaints on every change, so the width
 * can grow, for example, when the text passes from 99 to 100 lines.
 */
package com.vmware.o11n.plugin.vcocli.shell.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

/**
 * Paints the line numbers of a text component, as the row header of the scroll pane showing it.
 */
public class TextLineNumber extends JComponent implements DocumentListener {

    private static final long serialVersionUID = 1L;

    /**
     * Pixels left free on each side of the numbers.
     */
    private static final int GAP = 5;

    private final JTextComponent component;

    public TextLineNumber(JTextComponent component) {
        this.component = component;
        // Uses the text's font so that the numbers line up with the rows.
        setFont(component.getFont());
        setForeground(Color.gray);
        // Only the document present at construction is observed.
        component.getDocument().addDocumentListener(this);
    }

    @Override
    public Dimension getPreferredSize() {
        // Each element of the default root is one line, so a 150-line text needs 3 digits and a
        // width of 10 plus three widths of '0'. At least 2 digits are kept, so texts of 1 to 99
        // lines get the same width.
        int lines = component.getDocument().getDefaultRootElement().getElementCount();
        int digits = Math.max(2, String.valueOf(lines).length());
        int width = 2 * GAP + digits * getFontMetrics(getFont()).charWidth('0');
        // The height follows the text component so the header scrolls in step with it.
        return new Dimension(width, component.getPreferredSize().height);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Rectangle clip = g.getClipBounds();
        FontMetrics fm = getFontMetrics(getFont());
        g.setFont(getFont());
        g.setColor(getForeground());
        Element root = component.getDocument().getDefaultRootElement();
        // The top and bottom of the clip are mapped to model offsets and then to line indices, so
        // only visible lines are drawn.
        int first = root.getElementIndex(component.viewToModel2D(new Point(0, clip.y)));
        int last = root.getElementIndex(component.viewToModel2D(new Point(0, clip.y + clip.height)));
        for (int line = first; line <= last; line++) {
            try {
                Rectangle2D r = component.modelToView2D(root.getElement(line).getStartOffset());
                String number = String.valueOf(line + 1);
                // The baseline is the bottom of the line's first character minus the font descent.
                int y = (int) (r.getY() + r.getHeight()) - fm.getDescent();
                g.drawString(number, getWidth() - GAP - fm.stringWidth(number), y);
            } catch (BadLocationException e) {
                // the line went away while painting; the next repaint shows the new lines
            }
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        changed();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changed();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        changed();
    }

    /**
     * revalidate is needed because the preferred width may change with the line count; repaint
     * redraws the numbers.
     */
    private void changed() {
        revalidate();
        repaint();
    }

}
