/*
 * Builds and shows a login window that collects a server address, port, username, password and
 * session name, prefilled from the start-up options or from stored user preferences. The New and
 * Attach buttons both pass the field values to checkCredentials, which initializes a command
 * factory and creates a command executor and stores both in fields that later steps read. New then
 * starts a session in a background task run through ProgressDialog and opens the main GUI frame,
 * while Attach opens a dialog of existing sessions. The window is disposed once a new session's
 * frame has been built, or when Cancel is pressed.
 */
package com.vmware.o11n.plugin.vcocli.shell.ui;

import com.vmware.o11n.plugin.vcocli.shell.CommandExecutor;
import com.vmware.o11n.plugin.vcocli.shell.CommandExecutorImpl;
import com.vmware.o11n.plugin.vcocli.shell.CommandFactory;
import com.vmware.o11n.plugin.vcocli.shell.FallbackCommandFactory;
import com.vmware.o11n.plugin.vcocli.shell.JsOptions;
import com.vmware.o11n.plugin.vcocli.shell.ResourceHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.apache.thrift.transport.TTransportException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginFrame {

    /**
     * Reassigned by checkCredentials on every check, even one that fails; the New and Attach
     * handlers read it only after a check that returned true.
     */
    private CommandFactory factory;
    /**
     * Replaced by checkCredentials on each successful check, before the New and Attach handlers
     * pass it on.
     */
    private CommandExecutor executor;

    private final ResourceHelper resourceHelper = new ResourceHelper();

    private JFrame frame;
    /**
     * Start-up options used only to prefill the fields; checkCredentials builds its own JsOptions
     * from what the user typed.
     */
    private final JsOptions jsOptions;
    /**
     * Holds the values from the last successful check and supplies a default for any field whose
     * start-up option is null.
     */
    private UserPreferences userPreferences;

    /**
     * The buttons are fields so the New handler can disable them during an attempt and its
     * background task can enable them again after a failure.
     */
    private JButton newBtn;
    private JButton attachBtn;
    private JButton cancelBtn;

    private static final Logger log = LoggerFactory.getLogger(LoginFrame.class);

    /**
     * The window is built and made visible inside the constructor, so creating a LoginFrame is
     * enough to show it.
     */
    public LoginFrame(JsOptions jsOptions) {
        this.jsOptions = jsOptions;
        userPreferences = new UserPreferences();
        createDialog();
    }

    /**
     * Labels go in grid column 0 and inputs in column 1, one row per setting. The button listeners
     * capture the field objects directly; the fields are not kept as members.
     */
    private void createDialog() {
        JPanel argPanel = new JPanel(new GridBagLayout());
        argPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JLabel addressLabel = new JLabel("vCO address:");
        addCompopent(argPanel, addressLabel, 0, 0);
        JTextField addressField = new JTextField();
        // Only the address field gets weight 1.0. GridBagLayout gives a column the largest weight
        // among its cells, so the whole input column takes the extra width while the labels keep
        // their preferred width.
        addCompopent(argPanel, addressField, 1, 0, 1.0);

        JLabel portLabel = new JLabel("Port:");
        addCompopent(argPanel, portLabel, 0, 1);
        JTextField portField = new JTextField();
        addCompopent(argPanel, portField, 1, 1);

        JLabel userNameLabel = new JLabel("Username:");
        addCompopent(argPanel, userNameLabel, 0, 2);
        JTextField usernameField = new JTextField();
        addCompopent(argPanel, usernameField, 1, 2);

        JLabel passwordLabel = new JLabel("Password:");
        addCompopent(argPanel, passwordLabel, 0, 3);
        JPasswordField passwordField = new JPasswordField();
        addCompopent(argPanel, passwordField, 1, 3);

        JLabel sessionNameLabel = new JLabel("Session name:");
        addCompopent(argPanel, sessionNameLabel, 0, 4);
        JTextField sessionNameField = new JTextField();
        addCompopent(argPanel, sessionNameField, 1, 4);

        JPanel btnPanel = new JPanel(new GridBagLayout());
        btnPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        newBtn = new JButton("New");
        addCompopent(btnPanel, newBtn, 0, 0);
        newBtn.addActionListener(newBtnActionListner(addressField, portField, usernameField, passwordField, sessionNameField));

        attachBtn = new JButton("Attach");
        addCompopent(btnPanel, attachBtn, 1, 0);
        attachBtn.addActionListener(attachBtnActionListner(addressField, portField, usernameField, passwordField, sessionNameField));

        cancelBtn = new JButton("Cancel");
        addCompopent(btnPanel, cancelBtn, 2, 0);
        cancelBtn.addActionListener(cancelBtnActionListner());

        ImageIcon icon32x32 = IconHelper.getIcon("default-32x32.png");
        ImageIcon icon16x16 = IconHelper.getIcon("default-16x16.png");
        JLabel title = new JLabel("vCO CLI " + resourceHelper.getVersion(), icon32x32, JLabel.LEFT);
        title.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        title.setFont(title.getFont().deriveFont(15f));

        title.setPreferredSize(new Dimension(100, 50));

        // Runs after every field exists and before the frame is shown, so the window first appears
        // with the prefilled values.
        initFields(addressField, portField, usernameField, passwordField, sessionNameField);

        frame = new JFrame();
        frame.setIconImage(icon16x16.getImage());
        frame.setTitle("vCO CLI");

        // Fixed size; the frame is not packed, and resizing is turned off below.
        frame.setSize(300, 300);

        // set default button is fired when enter is pressed
        frame.getRootPane().setDefaultButton(newBtn);

        frame.getContentPane().add(title, BorderLayout.NORTH);
        frame.getContentPane().add(argPanel, BorderLayout.CENTER);
        frame.getContentPane().add(btnPanel, BorderLayout.SOUTH);

        // Closing the window only disposes this frame; it does not exit the application.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        frame.setResizable(false);

        frame.setLocationRelativeTo(null);

        frame.setVisible(true);

        // Each time the window is activated, New takes keyboard focus.
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                newBtn.requestFocus();
            }
        });
    }

    /**
     * Each field prefers its start-up option and falls back to the stored preference with the same
     * key; the port always comes from the options. The address is read through getVcoIp but the
     * choice depends on whether getVcoUri is null, and a missing stored session name falls back to
     * "GUI-anonymous session".
     */
    private void initFields(JTextComponent addressField,
            JTextComponent portField, JTextComponent usernameField,
            JTextComponent passwordField, JTextComponent sessionNameField) {

        portField.setText(String.valueOf(jsOptions.getPort()));

        if (jsOptions.getVcoUri() != null) {
            addressField.setText(jsOptions.getVcoIp());
        } else {
            addressField.setText(userPreferences.getProperty("address", ""));
        }

        if (jsOptions.getUsername() != null) {
            usernameField.setText(jsOptions.getUsername());
        } else {
            usernameField.setText(userPreferences.getProperty("username", ""));
        }

        if (jsOptions.getPassword() != null) {
            passwordField.setText(jsOptions.getPassword());
        } else {
            passwordField.setText(userPreferences.getProperty("password", ""));
        }

        if (jsOptions.getSession() != null) {
            sessionNameField.setText(jsOptions.getSession());
        } else {
            sessionNameField.setText(userPreferences.getProperty("sessionName", "GUI-anonymous session"));
        }
    }

    /**
     * Places a cell with zero horizontal weight, so it keeps its preferred width.
     */
    private void addCompopent(JComponent container, JComponent contained,
            int gridX, int gridY) {
        addCompopent(container, contained, gridX, gridY, 0);
    }

    /**
     * Each cell fills its width horizontally and has a 2-pixel inset on every side; weightx sets
     * how much spare width the column receives.
     */
    private void addCompopent(JComponent container, JComponent contained,
            int gridX, int gridY, double weightx) {
        GridBagConstraints gBC = new GridBagConstraints();
        gBC.fill = GridBagConstraints.HORIZONTAL;
        gBC.gridx = gridX;
        gBC.gridy = gridY;
        gBC.weightx = weightx;
        gBC.insets = new Insets(2, 2, 2, 2);
        container.add(contained, gBC);
    }

    /**
     * All three buttons are disabled first, so repeated clicks cannot start overlapping attempts.
     * They are enabled again when the check fails or when the background task throws.
     */
    private ActionListener newBtnActionListner(final JTextField address,
            final JTextField port, final JTextField username,
            final JPasswordField password, final JTextField sessionName) {
        return new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                newBtn.setEnabled(false);
                attachBtn.setEnabled(false);
                cancelBtn.setEnabled(false);
                // Address, port, username and session name are trimmed, but the password is passed
                // as typed, so spaces around it are kept.
                boolean checkCredentialsBool = checkCredentials(address.getText().trim(), port.getText().trim(), username.getText().trim(), new String(password.getPassword()), sessionName.getText().trim());
                if (checkCredentialsBool) {
                    try {
                        if (executor == null) {
                            executor = new CommandExecutorImpl(address.getText().trim(), Integer.valueOf(port.getText().trim()));
                        }
                    } catch (NumberFormatException e1) {
                        log.error("Error converting string to numeric type ", e1);
                    } catch (TTransportException e1) {
                        JOptionPane.showMessageDialog(null, "Invalid port!", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                    try {
                        // Starting the session and building the frame run through ProgressDialog.
                        // It shows a "Connecting to vCO Server" bar only if the work lasts more
                        // than one second, and it asks whether to quit if the work throws.
                        ProgressDialog.getInstance().doInbackground(new Callable<String>() {
                            @Override
                            public String call() throws Exception {
                                try {
                                    factory.startSession();
                                    new GUIFrame(factory, executor, sessionName
                                            .getText().trim(), username.getText().trim(),
                                            address.getText().trim());
                                } catch (Exception e) {
                                    // The login stays usable for another try.
                                    newBtn.setEnabled(true);
                                    attachBtn.setEnabled(true);
                                    cancelBtn.setEnabled(true);
                                    // Rethrown so that ProgressDialog's handler sees the failure
                                    // and shows its quit prompt.
                                    throw e;
                                }
                                // Reached only when the session started and the GUIFrame was
                                // constructed without an exception.
                                frame.dispose();
                                return "";
                            }
                        }, "Connecting to vCO Server");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    newBtn.setEnabled(true);
                    attachBtn.setEnabled(true);
                    cancelBtn.setEnabled(true);
                }

            }
        };
    }

    /**
     * Checks the input by actually initializing a FallbackCommandFactory with a fresh JsOptions.
     * Returns true only when the port parses, init succeeds and the executor is created, and an
     * error dialog is shown before every false. For example, port "abc" fails the parse and
     * returns false before any factory is built.
     */
    private boolean checkCredentials(String address, String port,
            String username, String password, String sessionName) {

        JsOptions jsOptions = new JsOptions();
        jsOptions.setVcoUri(address);
        try {
            jsOptions.setPort(Integer.parseInt(port));
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(null, "Invalid port!", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        jsOptions.setUsername(username);
        jsOptions.setPassword(password);
        // An empty session name is replaced by the default for the connection, but the preference
        // saved below keeps the name as typed, even when it is empty.
        if (!sessionName.equals("")) {
            jsOptions.setSession(sessionName);
        } else {
            jsOptions.setSession("GUI-anonymous session");
        }

        // The factory field is assigned before init is tried, so it is replaced even when this
        // attempt fails.
        factory = new FallbackCommandFactory(jsOptions);
        boolean initSuccess = factory.init();
        if (initSuccess) {
            try {
                executor = new CommandExecutorImpl(address,
                        Integer.valueOf(port));
            } catch (TTransportException e1) {
                JOptionPane.showMessageDialog(null, "Invalid port!", "Error",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Preferences are saved, including the password, only after init has succeeded and the
            // executor has been created.
            userPreferences.addProperty("username", username);
            userPreferences.addProperty("password", password);
            userPreferences.addProperty("address", address);
            userPreferences.addProperty("sessionName", sessionName);
            return true;
        } else {
            JOptionPane
                    .showMessageDialog(
                            null,
                            "Cannot connect to server...\nConsider bad credentials, IP or Port!",
                            "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Disables the whole frame rather than the buttons. This handler enables the frame again only
     * when the check fails; on success the frame stays disabled while ExistingSessionsDialog opens
     * with the frame as its parent.
     */
    private ActionListener attachBtnActionListner(final JTextField address,
            final JTextField port, final JTextField username,
            final JPasswordField password, final JTextField sessionName) {
        return new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                frame.setEnabled(false);
                boolean checkCredentialsBool = checkCredentials(address.getText().trim(),
                        port.getText().trim(), username.getText().trim(),
                        new String(password.getPassword()), sessionName.getText().trim());
                if (checkCredentialsBool) {
                    new ExistingSessionsDialog(frame, factory, executor);
                } else {
                    frame.setEnabled(true);
                }
            }
        };

    }

    /**
     * Disposes the window, as the close box does under DISPOSE_ON_CLOSE.
     */
    private ActionListener cancelBtnActionListner() {
        return new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                frame.dispose();
            }
        };
    }

}
