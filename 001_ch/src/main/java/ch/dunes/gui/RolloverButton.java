package ch.dunes.gui;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Flat button that shows its border and background only while the mouse is over it.
 */
public class RolloverButton extends JButton {
    private static final long serialVersionUID = 1L;

    public RolloverButton(Action action) {
        super(action);
        setRolloverEnabled(true);
        setBorderPainted(false);
        setContentAreaFilled(false);
        addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                boolean over = getModel().isRollover();
                setBorderPainted(over);
                setContentAreaFilled(over);
            }
        });
    }
}
