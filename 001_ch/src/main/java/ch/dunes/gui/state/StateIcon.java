/*
 * Wraps a base icon and paints it with a small state badge over its bottom-right corner, or faded
 * when the state means disabled. The state is kept as an int. getStateValue turns state names into
 * those ints, and getStateIcon maps each int to one of the shared 10x10 badge icons. The reported
 * size is always that of the base icon, so the badge does not enlarge the space the icon takes.
 */
package ch.dunes.gui.state;

import ch.dunes.gui.UIUtils;
import ch.dunes.util.DunesState;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * Icon that paints a small state overlay in the bottom-right corner of a base icon,
 * or paints the base icon translucent when disabled.
 */
public class StateIcon implements Icon, DunesState {
    /**
     * Shared by every StateIcon and chosen by getStateIcon; they are loaded once, when the class
     * is first used.
     */
    public static final Icon runningIcon = UIUtils.getIconImage(StateIcon.class, "State-running-10x10.png");
    public static final Icon warningIcon = UIUtils.getIconImage(StateIcon.class, "State-warning-10x10.png");
    public static final Icon errorIcon = UIUtils.getIconImage(StateIcon.class, "State-error-10x10.png");
    public static final Icon canceledIcon = UIUtils.getIconImage(StateIcon.class, "State-canceled-10x10.png");
    public static final Icon initIcon = UIUtils.getIconImage(StateIcon.class, "State-init-10x10.gif");
    public static final Icon pausedIcon = UIUtils.getIconImage(StateIcon.class, "State-paused-10x10.png");
    public static final Icon successIcon = UIUtils.getIconImage(StateIcon.class, "State-success-10x10.png");
    public static final Icon userinputIcon = UIUtils.getIconImage(StateIcon.class, "State-userinput-10x10.png");
    public static final Icon waitingIcon = UIUtils.getIconImage(StateIcon.class, "State-waiting-10x10.png");

    private Icon originalIcon;
    /**
     * One of the codes from getStateValue: 0 none, negative for error and warning, 1 to 5 for
     * in-progress kinds, 10 and 11 for finished ones, 20 disabled. Any other int is stored
     * unchanged and drawn with no badge.
     */
    private int  state;

    public StateIcon(Icon original) {
        originalIcon = original;
    }

    public StateIcon(Icon baseIcon, String value) {
        this(baseIcon);
        setState(value);
    }

    public StateIcon(Icon baseIcon, int value) {
        this(baseIcon);
        setState(value);
    }

    public void setState(int value) {
        state = value;
    }

    public void setState(String value) {
        state = getStateValue(value);
    }

    public int getState() {
        return state;
    }

    /**
     * Codes 0 and 20, and any unlisted value, give null, which paintIcon treats as no badge.
     */
    public static Icon getStateIcon(int value) {
        Icon result;
        switch (value) {
            case -3:
                result = errorIcon;
                break;
            case -2:
                result = warningIcon;
                break;
            case 11:
                result = canceledIcon;
                break;
            case 2:
                result = runningIcon;
                break;
            case 3:
                result = initIcon;
                break;
            case 1:
                result = pausedIcon;
                break;
            case 10:
                result = successIcon;
                break;
            case 5:
                result = userinputIcon;
                break;
            case 4:
                result = waitingIcon;
                break;
            case 0:
            default:
                result = null;
                break;
        }
        return result;
    }

    /**
     * Matching is exact and case-sensitive. A null or unknown name gives 0, the same as "none",
     * and calling equals on the literal means a null argument raises no exception.
     */
    public static int getStateValue(String value) {
        int result;
        if ("none".equals(value)) {
            result = 0;
        } else if ("error".equals(value)) {
            result = -3;
        } else if ("warning".equals(value)) {
            result = -2;
        } else if ("paused".equals(value)) {
            result = 1;
        } else if ("running".equals(value)) {
            result = 2;
        } else if ("init".equals(value)) {
            result = 3;
        } else if ("waiting".equals(value)) {
            result = 4;
        } else if ("user-input".equals(value)) {
            result = 5;
        } else if ("success".equals(value)) {
            result = 10;
        } else if ("canceled".equals(value)) {
            result = 11;
        } else if ("disabled".equals(value)) {
            result = 20;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Returns the base icon's size only; the badge's overhang past the right and bottom edges is
     * not counted.
     */
    public int getIconHeight() {
        return originalIcon.getIconHeight();
    }

    public int getIconWidth() {
        return originalIcon.getIconWidth();
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        // 20 is the "disabled" state
        if (state == 20) {
            // The composite is saved and put back so the 0.3 alpha does not carry over to whatever
            // paints next with the same Graphics.
            Composite oldComposite = ((Graphics2D) g).getComposite();
            ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
            originalIcon.paintIcon(c, g, x, y);
            ((Graphics2D) g).setComposite(oldComposite);
        } else {
            originalIcon.paintIcon(c, g, x, y);
            Icon stateIcon = getStateIcon(state);
            if (stateIcon != null) {
                // The +2 lets the badge hang two pixels past the base icon. For a 16x16 base at x
                // = 0 and a 10x10 badge, nx = 0 + 16 - 10 + 2 = 8, so the badge covers x 8 to 17,
                // two pixels beyond the base's last column, 15.
                int nx = x + getIconWidth() - stateIcon.getIconWidth() + 2;
                int ny = y + getIconHeight() - stateIcon.getIconHeight() + 2;
                stateIcon.paintIcon(c, g, nx, ny);
            }
        }
    }
}
