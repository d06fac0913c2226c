/*
 * Paints a small round button as a filled oval plus an optional glyph: type 1 draws a bold letter
 * i, type 2 draws a diagonal cross, and any other type draws only the oval. The fill follows the
 * button model, with pressed, idle and rollover each picking a different shade, and a disabled
 * button paints nothing. Only the oval and glyph are drawn; the button's own text and icon are not
 * painted by this delegate.
 */
package ch.dunes.gui.widget;

import ch.dunes.gui.ColorHelper;
import ch.dunes.gui.UIUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

public class RoundedButtonUI extends BasicButtonUI {

  /**
   * Reused across paint calls and recomputed each time from the component's current size and
   * insets.
   */
  private Rectangle viewRect = new Rectangle();

  private int type = 0;

  /**
   * The three shades below come from this gray with brightness offsets of -0.1, +0.25 and -0.5;
   * the glyph itself is drawn in this base gray while the button is pressed.
   */
  private Color baseColor = new Color(240, 240, 240);

  private Color backColor = ColorHelper.colorAddingBrightness(baseColor, -0.1f);

  private Color highColor = ColorHelper.colorAddingBrightness(baseColor, 0.25f);

  private Color lowColor = ColorHelper.colorAddingBrightness(baseColor, -0.5f);

  public RoundedButtonUI(int t) {
    type = t;
  }

  public void paint(Graphics g, JComponent c) {

    ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);

    Insets i = c.getInsets();

    // Leaves one pixel inside the insets on each side, plus two more on the right and bottom; with
    // no insets at the preferred 18x18 size this gives x=1, y=1 and a 15x15 oval.
    viewRect.x = i.left + 1;
    viewRect.y = i.top + 1;
    viewRect.width = c.getWidth() - (i.right + viewRect.x) - 2;
    viewRect.height = c.getHeight() - (i.bottom + viewRect.y) - 2;

    AbstractButton b = (AbstractButton) c;

    ButtonModel model = b.getModel();

    if (model.isEnabled()) {

      if (model.isPressed()) {
        g.setColor(highColor);
        g.fillOval(viewRect.x, viewRect.y, viewRect.width, viewRect.height);
      } else {
        g.setColor(backColor);
        g.fillOval(viewRect.x, viewRect.y, viewRect.width, viewRect.height);
      }

      // Rollover paints a second oval in the darkest shade over the pressed or idle fill, so the
      // hover shade covers the others.
      if (model.isRollover()) {
        ((Graphics2D) g).setStroke(new BasicStroke(1.5f));
        g.setColor(lowColor);
        g.fillOval(viewRect.x, viewRect.y, viewRect.width, viewRect.height);
        ((Graphics2D) g).setStroke(new BasicStroke(1));
      }

      if (type == 1) { // information icon

        if (model.isPressed()) {
          g.setColor(baseColor);
        } else {
          g.setColor(highColor);
        }

        // Measured from the component origin rather than from viewRect: for a 15x15 oval,
        // x=15/3+1=6 and the baseline y=6*15/7=12 in integer arithmetic.
        int x = viewRect.width / 3 + 1;
        int y = 6 * viewRect.height / 7;

        ((Graphics2D) g).setStroke(new BasicStroke(2.5f));
        Font oldFont = g.getFont(); // !!! We keep and restore
        // the
        // old font

        g.setFont(new Font("sansserif", Font.BOLD, 14));

        g.drawString("i", x, y);

        g.setFont(oldFont);

      }

      if (type == 2) { // close icon

        if (model.isPressed()) {
          g.setColor(baseColor);
        } else {
          g.setColor(highColor);
        }

        // Cross size and offset differ on macOS, but both variants end at the same point: with
        // viewRect at 1,1 the strokes span 4..11 elsewhere and 5..11 on macOS, in both x and y.
        int s = UIUtils.isMacOs() ? 5 : 6;

        int x = viewRect.x + (UIUtils.isMacOs() ? 5 : 4);
        int y = viewRect.y + (UIUtils.isMacOs() ? 4 : 3);

        ((Graphics2D) g).setStroke(new BasicStroke(2));
        g.drawLine(x - 1, y, x + s, y + s + 1);
        g.drawLine(x - 1, y + s + 1, x + s, y);
        ((Graphics2D) g).setStroke(new BasicStroke(1));
      }

    }

  }

  /**
   * Fixed size regardless of insets, text or font, which matches the 18x18 figures that the glyph
   * offsets assume.
   */
  public Dimension getPreferredSize(JComponent c) {
    return new Dimension(18, 18);
  }
}
