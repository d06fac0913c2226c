/*
 * Runs a task on a shared background executor and, if it is still running after one second, shows
 * a modal indeterminate progress bar with a status text until it ends. One lazily created instance
 * owns the dialog, and show and hide change it only on the Swing event thread. A task that throws
 * is reported with a prompt that can end the whole program.
 */
package com.vmware.o11n.plugin.vcocli.shell.ui;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class ProgressDialog {
    /**
     * Created on the first getInstance call and then reused, so every caller shares one dialog.
     */
    private static ProgressDialog INSTANCE;

    private JDialog dialog = new JDialog();
    private JProgressBar progressBar;

    public static ProgressDialog getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ProgressDialog();
        }
        return INSTANCE;
    }

    private ProgressDialog() {
        dialog.setModal(true);
        // The user cannot close the bar; only hide removes it.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setResizable(false);
        dialog.setSize(200, 55);
        progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        progressBar.setStringPainted(true);
        dialog.add(progressBar);
    }

    /**
     * Same as the two-argument form with an empty status text.
     */
    public <T> void doInbackground(final Callable<T> callable) {
        doInbackground(callable, "");

    }

    /**
     * Returns as soon as the task is submitted. The result and any exception stay on the
     * background thread, so callers learn of a failure only through the prompt below.
     */
    public <T> void doInbackground(final Callable<T> callable, final String status) {
        AsynchronousTaskManager.getExecutorService().submit(new Callable<T>() {

            @Override
            public T call() throws Exception {
                AtomicBoolean mustShow = new AtomicBoolean(true);
                // A daemon timer, so a pending show never keeps the JVM running.
                Timer timer = new Timer(true);
                try {
                    TimerTask showTask = new TimerTask() {

                        @Override
                        public void run() {
                            // Checked on the event thread, so a hide queued once the task ended
                            // always comes after this show.
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    if (mustShow.get()) {
                                        show(status);
                                    }
                                }
                            });
                        }
                    };
                    // A task that finishes within 1000 ms never shows the dialog: either the timer
                    // is cancelled before it fires, or mustShow is already false when the queued
                    // check runs.
                    timer.schedule(showTask, 1000);
                    T result = callable.call();
                    timer.cancel();
                    return result;
                }  catch (Throwable e) {
                    timer.cancel();
                    // Yes ends the process with status 0; No makes the task return null.
                    int response = JOptionPane.showConfirmDialog(null, "Cannot connect to server.\nDo you want to quit?", "Error", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    if (response == JOptionPane.YES_OPTION) {
                        System.exit(0);
                    }
                    return null;
                } finally {
                    // Runs after success and after failure. On failure this happens only once the
                    // prompt has been answered, so the bar stays up until then.
                    mustShow.set(false);
                    hide();
                }
            }
        });
    }

    /**
     * Runs the update at once when already on the event thread and otherwise queues it there; hide
     * below follows the same pattern.
     */
    private void show(final String status) {
        Runnable doRun = new Runnable() {
            @Override
            public void run() {
                progressBar.setString(status);
                dialog.setLocationRelativeTo(null);
                dialog.setVisible(true);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            doRun.run();
        } else {
            SwingUtilities.invokeLater(doRun);
        }
    }

    private void hide() {
        Runnable doRun = new Runnable() {
            @Override
            public void run() {
                dialog.setVisible(false);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            doRun.run();
        } else {
            SwingUtilities.invokeLater(doRun);
        }
    }

}
