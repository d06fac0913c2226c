/*
 * Builds and shows the desktop window for a script shell: a syntax-highlighting editor on top, a
 * read-only styled output pane below, an optional inventory panel on the right, and a toolbar.
 * Toolbar buttons and the F5, F9 and Ctrl+Shift+F keys run evaluate, evaluate-and-clear and
 * format. Evaluation goes through ProgressDialog's background call, sends an EvalRequest through
 * CommandExecutor, and appends the command, system log lines and result or error to the output
 * document, each in its own style. Each edit restarts a timer task that compiles the text with
 * Rhino after 2.5 seconds and reports syntax errors in the editor's info label. Window size is
 * written to user preferences on resize and read back when the frame is built.
 */
package com.vmware.o11n.plugin.vcocli.shell.ui;

import ch.dunes.gui.graphics.VCOBorders;
import ch.dunes.gui.graphics.VCOColors;
import ch.dunes.gui.jedit.DefaultInputHandler;
import ch.dunes.gui.jedit.SyntaxDocument;
import ch.dunes.gui.jedit.SyntaxUtilities;
import ch.dunes.gui.jedit.TextAreaDefaults;

import com.vmware.o11n.plugin.vcocli.proto.thrift.CloseSessionRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.EvalRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.EvalResponse;
import com.vmware.o11n.plugin.vcocli.shell.CommandExecutor;
import com.vmware.o11n.plugin.vcocli.shell.CommandFactory;
import com.vmware.o11n.plugin.vcocli.shell.JsBeautifier;
import com.vmware.o11n.plugin.vcocli.shell.ResourceHelper;
import com.vmware.o11n.plugin.vcocli.shell.ShellCompleter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.commons.io.FileUtils;
import org.apache.thrift.TException;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GUIFrame {

    private EasyJEditTextArea input;
    private JTextPane output;

    private final CommandFactory commandFactory;
    private final CommandExecutor executor;

    private final ResourceHelper resourceHelper;

    private JFrame frame;
    private HelpFrame helpFrame;
    private StyledDocument doc;

    private Style cmdStyle;
    private Style errStyle;
    private Style sysLogStyle;
    private Style responseStyle;
    private Style undefinedStyle;
    private JScrollPane outputScroll;

    private final String sessionName;
    private final String username;
    private final String address;

    private TimerTask compileCodeTask;
    private final Timer timer;
    private final UserPreferences userPreferences;

    private static final Logger log = LoggerFactory.getLogger(GUIFrame.class);

    /**
     * Fields are assigned before createFrame because the listeners and the completer built there
     * read commandFactory, executor, timer and userPreferences; the frame is already visible when
     * the constructor returns.
     */
    public GUIFrame(CommandFactory factory, CommandExecutor executor, String sessionName, String username, String address) {
        this.sessionName = sessionName;
        this.username = username;
        this.address = address;
        resourceHelper = new ResourceHelper();
        this.commandFactory = factory;
        this.executor = executor;

        // new Timer() starts one non-daemon background thread shared by every delayed compile
        // task; the window's exit paths end the process with System.exit.
        timer = new Timer();
        userPreferences = new UserPreferences();

        createFrame();
    }

    /**
     * Buttons are created first because the key actions registered below call doClick on them, so
     * a key press and a button click run the same listener.
     */
    private void createFrame() {
        final JButton evalBtn = new JButton();
        evalBtn.setIcon(IconHelper.getIcon("execute-32x32.png"));
        evalBtn.setToolTipText("Execute (F5)");
        evalBtn.addActionListener(evalBtnActionListner());

        final JButton evalAndCleanBtn = new JButton();
        evalAndCleanBtn.setIcon(IconHelper.getIcon("executeAndClean-32x32.png"));
        evalAndCleanBtn.setToolTipText("Execute & Clean (F9)");
        evalAndCleanBtn.addActionListener(evalAndCleanBtnActionListner());

        final JButton formatBtn = new JButton();
        formatBtn.setIcon(IconHelper.getIcon("format-code-32x32.png"));
        formatBtn.setToolTipText("Format code (Control + Shift + F)");
        formatBtn.addActionListener(formatBtnActionListner());

        final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

        // WHEN_IN_FOCUSED_WINDOW makes the binding fire wherever focus sits inside the window, not
        // only when the split pane itself has focus.
        splitPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F5"), "execute");
        splitPane.getActionMap().put("execute", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                evalBtn.doClick();
            }
        });
        splitPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F9"), "executeAndClean");
        splitPane.getActionMap().put("executeAndClean", new AbstractAction() {
            private static final long serialVersionUID = 1L;


            @Override
            public void actionPerformed(ActionEvent e) {
                evalAndCleanBtn.doClick();
            }
        });

        final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
        splitPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "formatCode");
        splitPane.getActionMap().put("formatCode", new AbstractAction() {
            private static final long serialVersionUID = 1L;


            @Override
            public void actionPerformed(ActionEvent e) {
                formatBtn.doClick();
            }
        });

        // Each resize of this pane moves the divider back to 40% of its height, for example 240 px
        // of a 600 px pane, so a divider the user dragged is reset on the next resize.
        splitPane.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                ((JSplitPane) e.getSource()).setDividerLocation(Double.valueOf("0.4").doubleValue());
            }
        });

        input = new EasyJEditTextArea(getTextAreaDefaults());

        // Every insert, removal or attribute change in the editor calls changed(), which restarts
        // the delayed syntax check.
        input.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                changed();
            }
        });

        // The editor's own input handler also maps F5 and F9 to the same buttons; Ctrl+Shift+F is
        // bound only at window level.
        input.getInputHandler().addKeyBinding("F5", new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                evalBtn.doClick();
            }
        });
        input.getInputHandler().addKeyBinding("F9", new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                evalAndCleanBtn.doClick();
            }
        });

        input.setPreferredSize(new Dimension(800, 200));
        input.setMinimumSize(new Dimension(400, 200));
        input.setEditable(true);
        input.setTokenMarker(new ScriptingAPITokenMarker());
        input.setToolTipText("vCO CLI input");
        input.setAutocompletionEnabled(true);
        // Completion uses a ShellCompleter built over the same factory and executor that
        // evaluation uses.
        input.setAutocompletionDelegate(new JEditCompleter(new ShellCompleter(commandFactory, executor, false), input));
        // This overrides the electric scroll value of 3 set in getTextAreaDefaults.
        input.setElectricScroll(0);
        input.setBorder(VCOBorders.FIELD_UNEDITABLE);
        input.setOpaque(false);

        output = new JTextPane();
        // The output pane reuses the editor's painter font so input and echoed commands look
        // alike.
        output.setFont(input.getPainter().getFont());
        output.setBackground(new Color(245, 245, 220));
        output.setEditable(false);

        output.setToolTipText("vCO CLI output");
        doc = output.getStyledDocument();

        // Five named styles classify appended output: commands black, errors red, system log dark
        // green, results blue, and a literal "undefined" result gray italic.
        cmdStyle = output.addStyle("vcocli_cmd_style", null);
        StyleConstants.setForeground(cmdStyle, Color.BLACK);

        errStyle = output.addStyle("vcocli_err_style", null);
        StyleConstants.setForeground(errStyle, Color.RED);

        sysLogStyle = output.addStyle("vcocli_log_style", null);
        StyleConstants.setForeground(sysLogStyle, new Color(0, 100, 0));

        responseStyle = output.addStyle("vcocli_response_style", null);
        StyleConstants.setForeground(responseStyle, Color.BLUE);

        undefinedStyle = output.addStyle("vcocli_undefined_style", null);
        StyleConstants.setForeground(undefinedStyle, Color.GRAY);
        StyleConstants.setItalic(undefinedStyle, true);

        outputScroll = new JScrollPane(output);
        outputScroll.setPreferredSize(new Dimension(800, 200));
        outputScroll.setMinimumSize(new Dimension(400, 200));

        outputScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // The row header draws line numbers beside the output text.
        TextLineNumber outputLineNumbers = new TextLineNumber(output);
        outputScroll.setRowHeaderView(outputLineNumbers);

        JPanel inputHolder = new JPanel();
        inputHolder.setBackground(Color.white);
        inputHolder.setLayout(new BorderLayout());
        inputHolder.add(input, BorderLayout.CENTER);

        splitPane.setTopComponent(inputHolder);
        splitPane.setOpaque(true);
        splitPane.setBottomComponent(outputScroll);
        // Initial divider at 30% of the height; the resize listener above sets 40% once the pane
        // is resized.
        splitPane.setDividerLocation(0.3);
        splitPane.setDividerSize(8);

        splitPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        final JSplitPane outerSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        outerSplitPane.setLeftComponent(splitPane);

        // Without a session the outer split pane has only its left component, so no inventory
        // panel is shown.
        if (commandFactory.getVcoSession() != null) {
            outerSplitPane.setRightComponent(InventoryPanel.createPanel(commandFactory.getVcoSession()));
        }

        // Each resize moves the outer divider to 75% of the width, for example 768 px of a 1024 px
        // window.
        outerSplitPane.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                ((JSplitPane) e.getSource()).setDividerLocation(Double.valueOf("0.75").doubleValue());
            }
        });

        // Both choosers start in the process working directory; only the load chooser filters by
        // file type.
        final JFileChooser loadFileChooser = new JFileChooser();
        loadFileChooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
        loadFileChooser.setDialogTitle("Select a file to load");
        loadFileChooser.setFileFilter(new CliFileFilter());

        final JFileChooser saveFileChooser = new JFileChooser();
        saveFileChooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
        saveFileChooser.setDialogTitle("Select a file to save");

        final JButton saveBtn = new JButton();
        saveBtn.setIcon(IconHelper.getIcon("save-32x32.png"));
        saveBtn.setToolTipText("Save");
        // The split pane is passed as the parent so the file dialogs are placed over the window.
        saveBtn.addActionListener(saveBtnActionListner(saveFileChooser, splitPane));

        final JButton loadBtn = new JButton();
        loadBtn.setIcon(IconHelper.getIcon("load-32x32.png"));
        loadBtn.setToolTipText("Load");
        loadBtn.addActionListener(loadBtnActionListner(loadFileChooser, splitPane));

        JButton clearHistoryBtn = new JButton();
        clearHistoryBtn.setIcon(IconHelper.getIcon("clear-history-32x32.png"));
        clearHistoryBtn.setToolTipText("Clear output");
        clearHistoryBtn.addActionListener(clearOutputBtnActionListner());

        final JButton helpBtn = new JButton();
        helpBtn.setIcon(IconHelper.getIcon("help-32x32.png"));
        helpBtn.setToolTipText("Help");
        helpBtn.addActionListener(helpBtnActionListner());

        JButton exitBtn = new JButton();
        exitBtn.setIcon(IconHelper.getIcon("exit-32x32.png"));
        exitBtn.setToolTipText("Quit session");
        exitBtn.addActionListener(exitBtnActionListner());

        ImageIcon icon16x16 = IconHelper.getIcon("default-16x16.png");

        final JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.add(evalBtn);
        toolBar.add(formatBtn);
        toolBar.add(evalAndCleanBtn);
        toolBar.add(clearHistoryBtn);
        toolBar.addSeparator();
        toolBar.add(saveBtn);
        toolBar.add(loadBtn);
        toolBar.addSeparator();
        toolBar.add(helpBtn);
        toolBar.add(exitBtn);
        toolBar.setFloatable(false);

        frame = new JFrame("vCO CLI " + resourceHelper.getVersion() + " [" + sessionName + " " + username + "@" + address + "]");
        frame.setMinimumSize(new Dimension(800, 600));

        // Stored width and height come back as strings with 1024 and 768 as defaults;
        // Integer.valueOf throws NumberFormatException if a stored value is not a whole number.
        final String frameWidth = userPreferences.getProperty("frameWidth", "1024");
        final String frameHeight = userPreferences.getProperty("frameHeight", "768");

        frame.setPreferredSize(new Dimension(Integer.valueOf(frameWidth), Integer.valueOf(frameHeight)));
        frame.setIconImage(icon16x16.getImage());

        frame.getContentPane().add(outerSplitPane, BorderLayout.CENTER);
        frame.getContentPane().add(toolBar, BorderLayout.NORTH);

        // pack runs before setLocationRelativeTo(null) so centering on screen uses the packed
        // size.
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setResizable(true);
        // The default close action is disabled so the window listener decides; only a YES answer
        // disposes the frame and exits, and unlike the exit button no close request is sent, which
        // matches the dialog's text about reattaching.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {

            public void windowActivated(WindowEvent e) {
                // Focus returns to the editor whenever the window is activated.
                input.requestFocus();
            }

            public void windowClosing(WindowEvent e) {

                int response = JOptionPane.showConfirmDialog(
                        null,
                        "If you proceed the you will just detach from this session and you will be able to reattch to it later.\nAre you sure?",
                        "Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                        IconHelper.getIcon("exit-32x32.png"));

                if (response == JOptionPane.YES_OPTION) {
                    frame.dispose();
                    System.exit(0);
                }
            }
        });

        frame.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                // The source check keeps only resizes of the frame itself; the current size is
                // stored under the same keys read when the frame is built.
                if (evt.getSource() == frame) {
                    userPreferences.addProperty("frameWidth", String.valueOf(frame.getWidth()));
                    userPreferences.addProperty("frameHeight", String.valueOf(frame.getHeight()));

                }
            }
        });

        // The frame is shown only after every listener is attached.
        frame.setVisible(true);
    }

    // Compiles the input after a short pause and shows any syntax error in the info label, or
    // clears it when the input compiles.
    private void changed() {
        // Cancelling the pending task means only the last edit inside the delay triggers a
        // compile; typing three characters 1 s apart gives one compile 2.5 s after the third,
        // though a task already running is not stopped.
        if (compileCodeTask != null) {
            compileCodeTask.cancel();
        }
        compileCodeTask = new TimerTask() {
            @Override
            public void run() {

                // Context.enter binds a Rhino context to the timer thread, and the finally block
                // exits it on every path, including the error return.
                Context ctx = Context.enter();
                try {
                    ctx.compileString(input.getText(), "<source>", 1, null);
                    // Label updates go through invokeLater because this code runs on the timer
                    // thread, not the Swing event thread.
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            input.getInfoLabel().setText("");
                        }
                    });
                } catch (final RhinoException rex) {

                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            // The success branch only clears the text, so the red foreground set
                            // here stays on the label.
                            input.getInfoLabel().setForeground(Color.red);
                            input.getInfoLabel().setText(rex.getMessage());
                        }
                    });

                    return;
                } finally {
                    Context.exit();
                }
            }
        };
        // The delay is 2500 ms after the latest change.
        timer.schedule(compileCodeTask, 2500l);
    }

    private ActionListener formatBtnActionListner() {
        return new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The whole editor text is reformatted and replaces the editor content, not just a
                // selection.
                JsBeautifier beautifier = new JsBeautifier();
                String formated = beautifier.beautify(input.getText());
                input.setText(formated, true);
            }
        };
    }

    private ActionListener evalAndCleanBtnActionListner() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Runs like the evaluate action but empties the editor afterward; a blank script
                // still clears it, while an exception from eval skips the clearing.
                ProgressDialog.getInstance().doInbackground(new Callable<String>() {

                    @Override
                    public String call() throws Exception {

                        String selectedText = input.getSelectedText();

                        // A non-empty selection is evaluated instead of the whole text, trimmed
                        // either way.
                        if (selectedText != null && !selectedText.isEmpty()) {
                            eval(selectedText.trim());
                        } else {
                            eval(input.getText().trim());
                        }
                        input.setText("", true);
                        return "";
                    }
                }, "Evaluating script on server");
            }
        };
    }

    /**
     * Builds the jEdit text area settings: default key bindings, a fresh syntax document, caret,
     * line and bracket highlighting, an 80 by 25 size and an 18 margin.
     */
    private TextAreaDefaults getTextAreaDefaults() {
        TextAreaDefaults defaults = new TextAreaDefaults();
        defaults.inputHandler = new DefaultInputHandler();
        defaults.inputHandler.addDefaultKeyBindings();
        defaults.document = new SyntaxDocument();
        defaults.editable = true;
        defaults.caretVisible = true;
        defaults.caretBlinks = true;
        defaults.electricScroll = 3;
        defaults.cols = 80;
        defaults.rows = 25;
        defaults.styles = SyntaxUtilities.getDefaultSyntaxStyles();
        defaults.caretColor = VCOColors.TEXTAREA.CARET;
        defaults.selectionColor = VCOColors.TEXTAREA.SELECTION;
        defaults.lineHighlightColor = VCOColors.TEXTAREA.LINE_SELECTED;
        defaults.lineHighlight = true;
        defaults.bracketHighlightColor = VCOColors.TEXTAREA.BRACKET_HIGHLIGHT;
        defaults.bracketHighlight = true;
        defaults.eolMarkerColor = VCOColors.TEXTAREA.EOLMARKERCOLOR;
        defaults.eolMarkers = false;
        defaults.paintInvalid = false;
        defaults.margingSize = 18;
        // The tab width of 4 is set as a document property, the form the syntax document reads.
        defaults.document.putProperty("tabSize", 4);
        return defaults;
    }

    private ActionListener helpBtnActionListner() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The help window is built once on first click and reused, since HelpFrame hides
                // on close instead of disposing.
                if (helpFrame == null) {
                    helpFrame = new HelpFrame();
                }

                helpFrame.getFrame().setVisible(true);
            }
        };
    }

    private ActionListener evalBtnActionListner() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // The evaluation runs through ProgressDialog's background call with a progress
                // message; eval itself blocks on the executor.
                ProgressDialog.getInstance().doInbackground(new Callable<String>() {

                    @Override
                    public String call() throws Exception {

                        String selectedText = input.getSelectedText();

                        if (selectedText != null && !selectedText.isEmpty()) {
                            eval(selectedText.trim());
                        } else {
                            eval(input.getText().trim());
                        }
                        return "";
                    }
                }, "Evaluating script on server");

            }
        };
    }

    private ActionListener saveBtnActionListner(final JFileChooser saveFileChooser, final JSplitPane dialogParent) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                int returnValue = saveFileChooser.showSaveDialog(dialogParent);

                // Nothing is saved when the dialog is cancelled; a BadLocationException from
                // writing to the output pane is only logged.
                if (returnValue == JFileChooser.APPROVE_OPTION) {
                    try {
                        save(saveFileChooser.getSelectedFile());
                    } catch (BadLocationException e1) {
                        log.error("Error saving file", e1);
                    }
                }
            }
        };
    }

    private ActionListener loadBtnActionListner(final JFileChooser loadFileChooser, final JSplitPane dialogParent) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                final int returnValue = loadFileChooser.showOpenDialog(dialogParent);

                // A cancelled dialog does nothing; any exception from reading the file is shown in
                // red in the output instead of being thrown.
                try {
                    if (returnValue == JFileChooser.APPROVE_OPTION) {
                        load(loadFileChooser.getSelectedFile());
                    }
                } catch (Exception exc) {
                    try {
                        doc.insertString(doc.getLength(), exc.getMessage() + "\n", errStyle);
                    } catch (BadLocationException e1) {
                        log.error("Error loading file", e1);
                    }
                }
            }
        };
    }

    private ActionListener clearOutputBtnActionListner() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clearing the text keeps the registered styles, so later output is still colored.
                output.setText("");
            }
        };
    }

    private class CliFileFilter extends FileFilter {

        @Override
        public boolean accept(File pathname) {
            // Directories are accepted so the user can navigate; file matching is case-sensitive,
            // so "script.JS" is hidden.
            return pathname.isDirectory() || pathname.getName().endsWith(".js") || pathname.getName().endsWith(".txt")
                    || pathname.getName().endsWith(".json");
        }

        @Override
        public String getDescription() {
            return new String("vCO CLI supports .js, .json and .txt file formats.");
        }
    }

    private ActionListener exitBtnActionListner() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                int response = JOptionPane
                        .showConfirmDialog(
                                null,
                                "You are going to terminate the session and you won't be able to reattach later.\nAre you sure?",
                                "Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                IconHelper.getIcon("exit-32x32.png"));
                if (response == JOptionPane.YES_OPTION) {
                    // The close request is blessed by the factory, which fills it with session
                    // details before it is sent.
                    final CloseSessionRequest closeSessionRequest = new CloseSessionRequest();
                    commandFactory.bless(closeSessionRequest);

                    try {
                        executor.closeSession(closeSessionRequest);
                    } catch (TException e1) {
                        log.error("Thrift error", e1);
                    }

                    frame.dispose();
                    System.exit(0);
                }
            }
        };
    }

    private void eval(String cmd) throws Exception {

        // Blank or whitespace-only code returns at once, so nothing is sent or echoed.
        if (cmd.trim().equals("")) {
            return;
        }

        EvalRequest request = new EvalRequest();
        // The factory blesses the request before the code is set, so the code always comes from
        // the argument.
        commandFactory.bless(request);
        request.setCode(cmd);

        try {
            final EvalResponse response = executor.eval(request);

            // The command is echoed only after the executor returns, so an exception from the call
            // leaves the output unchanged.
            doc.insertString(doc.getLength(), cmd + "\n", cmdStyle);

            // An error on the response shows a modal dialog and then ends the whole process with
            // status -1.
            if (response.isSetError()) {
                JOptionPane.showMessageDialog(null, response.getError().getMessage(), "Error", JOptionPane.ERROR_MESSAGE);

                System.exit(-1);
                return;
            }

            // Each system log line goes on its own line in dark green, before the result.
            if (response.getSystemLog() != null) {
                for (String log : response.getSystemLog()) {
                    doc.insertString(doc.getLength(), log + "\n", sysLogStyle);
                }
            }

            if (response.getScriptOutput() != null) {

                // The exact string "undefined" gets the blue arrow and a gray italic value; any
                // other output is blue, for example " => 42".
                if (response.getScriptOutput().equals("undefined")) {
                    doc.insertString(doc.getLength(), " => ", responseStyle);
                    doc.insertString(doc.getLength(), response.getScriptOutput() + "\n", undefinedStyle);
                } else {
                    doc.insertString(doc.getLength(), " => " + response.getScriptOutput() + "\n", responseStyle);
                }

            } else {
                // With no script output the script error is appended in red; a null error prints
                // as "null".
                doc.insertString(doc.getLength(), response.getScriptError() + "\n", errStyle);
            }

        } catch (Exception e) {
            throw e;
        }
        // Selecting all and collapsing the selection to its end moves the caret to the end, so the
        // view follows the newest output.
        output.selectAll();
        int x = output.getSelectionEnd();
        output.select(x, x);
    }

    private void save(File file) throws BadLocationException {
        try {
            // The full editor text is written, replacing any existing file; a success note goes to
            // the output in black.
            FileUtils.writeStringToFile(file, input.getText());
            doc.insertString(doc.getLength(), "script save in " + file.getAbsolutePath() + "\n", cmdStyle);
        } catch (IOException e) {
            // The IOException message is appended in red with no trailing newline.
            doc.insertString(doc.getLength(), e.getMessage(), errStyle);
        }
    }

    private void load(File file) throws Exception {
        // A missing file or a directory is ignored without a message; otherwise the whole file
        // replaces the editor text.
        if (file.exists() && !file.isDirectory()) {
            input.setText(FileUtils.readFileToString(file), true);
        }
    }
}
