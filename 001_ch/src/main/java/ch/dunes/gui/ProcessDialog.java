package ch.dunes.gui;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Small dialog with a text and a moving bar, shown while a Processable runs. The work's result is
 * returned to the caller and its exception is thrown back to it.
 */
public class ProcessDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** The dialog of the process running now, which setAdditionalProcessText writes to. */
    private static volatile ProcessDialog current;

    private final JLabel additionalLabel = new JLabel(" ");

    private ProcessDialog(Frame owner, String title, String text, boolean modal) {
        super(owner, title, modal);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        JPanel panel = new JPanel(new BorderLayout(8, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(new JLabel(text), BorderLayout.NORTH);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        panel.add(bar, BorderLayout.CENTER);
        panel.add(additionalLabel, BorderLayout.SOUTH);
        setContentPane(panel);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Runs the work on the calling thread while the dialog is shown.
     */
    public static Object executeProcess(Frame owner, Processable process, String title, String text) throws Exception {
        ProcessDialog dialog = new ProcessDialog(owner, title, text, false);
        ProcessDialog previous = current;
        current = dialog;
        dialog.setVisible(true);
        try {
            return process.execute();
        } finally {
            current = previous;
            dialog.dispose();
        }
    }

    /**
     * Runs the work on its own thread while the modal dialog keeps the user interface alive, and
     * waits for it to end.
     */
    public static Object executeProcessAsynchronous(Frame owner, final Processable process, String title, String text) throws Exception {
        final ProcessDialog dialog = new ProcessDialog(owner, title, text, true);
        final Object[] result = new Object[1];
        final Exception[] failure = new Exception[1];
        ProcessDialog previous = current;
        current = dialog;
        Thread worker = new Thread(new Runnable() {
            public void run() {
                try {
                    result[0] = process.execute();
                } catch (Exception e) {
                    failure[0] = e;
                } finally {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            dialog.dispose();
                        }
                    });
                }
            }
        }, "ProcessDialog");
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                // The dispose posted by the worker runs inside the modal loop of setVisible.
                worker.start();
                dialog.setVisible(true);
                worker.join();
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        dialog.setVisible(true);
                    }
                });
                worker.start();
                worker.join();
            }
        } finally {
            current = previous;
        }
        if (failure[0] != null)
            throw failure[0];
        return result[0];
    }

    public static void setAdditionalProcessText(final String text) {
        final ProcessDialog dialog = current;
        if (dialog != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    dialog.additionalLabel.setText(text);
                }
            });
        }
    }
}
