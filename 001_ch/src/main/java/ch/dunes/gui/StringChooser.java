/*
 * Shows a modal dialog with one labeled text field and OK and Cancel buttons, and returns the
 * string the user enters. The entry point is chooseString, or a constructor followed by show. show
 * fills the field, sizes and centers the dialog, then blocks in setVisible until an action
 * disposes it, and finally returns the result field. OK and Enter store the text, or null when it
 * is empty; Cancel, Escape and closing the window leave null. A document listener keeps OK enabled
 * only while the field holds committed text.
 */
package ch.dunes.gui;

import ch.dunes.gui.graphics.VCOColors;
import ch.dunes.gui.graphics.VCOFonts;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class StringChooser extends JDialog implements ActionListener {
  private static final long serialVersionUID = 1L;
  
  private JTextField stringField = null;
  private JLabel titleLabel = null;
  private JButton okButton = null;
  private JButton cancelButton = null;
  
  /**
   * Value returned by show; reset to null at the start of each show, so a dialog closed without OK
   * returns null.
   */
  private String result = null;

  /**
   * Loaded once and shared by all instances for the button labels.
   */
  private static ResourceBundle _resourceBundle = null;
  
  /**
   * Lazily loads the DialogPanel bundle for the default locale; if it is missing, the stack trace
   * is printed and null is returned, and the next call tries to load it again.
   */
  public static ResourceBundle getResourceBundle() {
    if(_resourceBundle == null) {
      try {
        _resourceBundle = ResourceBundle.getBundle("ch/dunes/gui/resources/DialogPanel", Locale.getDefault(), StringChooser.class.getClassLoader());
      }
      catch(MissingResourceException e) {
        e.printStackTrace();
      }
    }
    return _resourceBundle;
  }
  
  /**
   * Field initializers run before the constructor bodies, so this label lookup loads the bundle
   * before createUI asks it for the button labels.
   */
  private Action actionCancel = new AbstractAction(getResourceBundle().getString("CANCEL_BUTTON"), null) {
    private static final long serialVersionUID = 1L;
    
    public void actionPerformed(ActionEvent e) {
      result = null;
      dispose();
    }
  };
  
  public StringChooser(Frame owner) {
    super(owner, true);
    createUI();
    // Once the dialog opens, focus and a full selection go to the field, so typing replaces the
    // initial text.
    addWindowListener(new WindowAdapter() {
          public void windowOpened(WindowEvent e) {
            stringField.requestFocus();
            stringField.selectAll();
          }
        });    
  }
  
  /**
   * Installs doc as the field's document after createUI, so the text later set by show goes into
   * doc.
   */
  public StringChooser(Frame owner, Document doc) {
    super(owner, true);
    createUI();
    stringField.setDocument(doc);
    addWindowListener(new WindowAdapter() {
          public void windowOpened(WindowEvent e) {
            stringField.requestFocus();
            stringField.selectAll();
          }
        });    
  }  
  
  /**
   * Same as the Frame constructor, but owned by a dialog.
   */
  public StringChooser(Dialog owner) {
    super(owner, true);
    createUI();
    addWindowListener(new WindowAdapter() {
          public void windowOpened(WindowEvent e) {
            stringField.requestFocus();
            stringField.selectAll();
          }
        });
  }
  
  public StringChooser(Dialog owner, Document doc) {
    super(owner, true);
    createUI();
    stringField.setDocument(doc);
    addWindowListener(new WindowAdapter() {
          public void windowOpened(WindowEvent e) {
            stringField.requestFocus();
            stringField.selectAll();
          }
        });    
  }  

  /**
   * The dialog is modal, so setVisible blocks and result is read only after an action or the
   * window close has disposed the dialog. The size keeps the packed width plus 150 pixels with a
   * fixed height of 110; a packed width of 250, for example, gives a 400 by 110 dialog.
   */
  public String show(String title, String prompt, String initialString) {
    result = null;
    setTitle(title);
    
    if(initialString != null) 
      stringField.setText(initialString);
    else
      stringField.setText("");
    
    // The colon is added here, so prompts are passed without one.
    titleLabel.setText(prompt + " : ");
    
    pack();
    int h = 110;
    int w = getWidth() + 150;

    setSize(w, h);
    setResizable(false);
    UIUtils.centerWindow(this);
    setVisible(true);
    return result;
  }

  private void createUI() {
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.setOpaque(false);
    mainPanel.setBorder(new EmptyBorder(10, 10, 0, 10));
    getContentPane().setLayout(new BorderLayout());
    getContentPane().setBackground(VCOColors.DEFAULTBACKGROUND);
    
    stringField = new JTextField("");
    stringField.setFont(VCOFonts.FIELD);
    // Enter in the field fires the same "cmd.ok" command as the OK button, through
    // actionPerformed.
    stringField.setActionCommand("cmd.ok");
    stringField.addActionListener(this);
    stringField.getDocument().addDocumentListener(createDocumentListener());
    
    titleLabel = ControllerHelper.getCommonLabel("");
    
    mainPanel.add(titleLabel, BorderLayout.WEST);
    mainPanel.add(stringField, BorderLayout.CENTER);
        
    getContentPane().add(createActionPanel(), BorderLayout.SOUTH);      
    getContentPane().add(mainPanel, BorderLayout.CENTER);    
    
    // WHEN_IN_FOCUSED_WINDOW makes Escape cancel wherever focus is in the dialog, even though the
    // binding is stored on the field.
    stringField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
    stringField.getActionMap().put("cancel", actionCancel);
  }
  
  /**
   * Every kind of document change reruns checkEmptyString, so the OK button follows each insert or
   * removal.
   */
  private DocumentListener createDocumentListener() {
    DocumentListener docListener = new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        checkEmptyString();
      }
      public void changedUpdate(DocumentEvent e) {
        checkEmptyString();
      }
      public void removeUpdate(DocumentEvent e) {
        checkEmptyString();
      }
    };
    return docListener;
  }
  
  private JPanel createActionPanel() {
    JPanel fullPanel = new JPanel(new BorderLayout());

    final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
    buttonPanel.setOpaque(false);
    
    cancelButton = getCommonButton(getResourceBundle().getString("CANCEL_BUTTON"),
                                     "cmd.cancel",
                                     SwingConstants.CENTER);
    // Neither button can become the root pane's default button; Enter is handled by the field's
    // own action command.
    cancelButton.setDefaultCapable(false);                                 
    buttonPanel.add(cancelButton);
    
    okButton = getCommonButton(getResourceBundle().getString("OK_BUTTON"),
                                     "cmd.ok",
                                     SwingConstants.CENTER);    
    okButton.setDefaultCapable(false);                                     
    buttonPanel.add(okButton);
    
    fullPanel.setOpaque(true);
    fullPanel.setBackground(VCOColors.BUTTONAREA.BACKGROUND);
    fullPanel.add(buttonPanel, BorderLayout.EAST);
    fullPanel.doLayout();    
    
    return fullPanel;
  }
 
  /**
   * Builds the button through UIUtils.createButton with this dialog as listener; the mnemonic is
   * the label's first character, so the label must not be empty.
   */
  private JButton getCommonButton(String name, String cmd, int pos) {
    JButton result = UIUtils.createButton(name, cmd, null, this);
    result.setMnemonic(name.charAt(0));
    return result;
  }

  /**
   * Shared by both buttons and the field; any command other than cmd.ok or cmd.cancel is ignored.
   */
  public void actionPerformed(ActionEvent event) {
    String action = event.getActionCommand(); 
    if (action.equals("cmd.ok")) {
      // An empty field counts as no answer, so OK with no text returns null just as Cancel does.
      if(stringField.getText().length() == 0)
        result = null;
      else  
        result = stringField.getText();
      dispose();
    }
    else if (action.equals("cmd.cancel")) {
      result = null;
      dispose();
    }
  }
  
  /**
   * Replaces the field's document with a MemberDocument built from regExp; the document listener
   * must be added again because the one from createUI stays on the old document.
   */
  public void setPatternMatching(String regExp) {
    stringField.setDocument(new MemberDocument(regExp));
    stringField.getDocument().addDocumentListener(createDocumentListener());
  }
  
  /**
   * Reads the committed text length through the input method requests, so text still being
   * composed by an input method is not counted; a length of zero disables OK.
   */
  public void checkEmptyString() {
    if(stringField.getInputMethodRequests().getCommittedTextLength() == 0) {
      okButton.setEnabled(false);
    }
    else {
      okButton.setEnabled(true);
    }
  }
  
  /**
   * Any owner that is not a Frame is cast to Dialog. The regExp document is installed before show,
   * so show writes the initial value into that document.
   */
  public static String chooseString(Window owner, String title, String prompt, String initialValue, String regExp) {
    StringChooser ch1 = null;
    if(owner instanceof Frame)
      ch1 = new StringChooser((Frame) owner);
    else
      ch1 = new StringChooser((Dialog) owner);  
    ch1.setPatternMatching(regExp);
    return ch1.show(title, prompt, initialValue);
  }

  /**
   * Same as the five-argument form, but the field keeps its default document.
   */
  public static String chooseString(Window owner, String title, String prompt, String initialValue) {
    StringChooser ch1 = null;
    if(owner instanceof Frame)
      ch1 = new StringChooser((Frame) owner);
    else
      ch1 = new StringChooser((Dialog) owner);    
    return ch1.show(title, prompt, initialValue);
  }
    
  /**
   * Demo that asks for a string over a test frame, passing the pattern [A-Za-z0-9_]* to
   * setPatternMatching.
   */
  public static void main(String args[]) {
    JFrame f = new JFrame();
    f.setBounds(100,100,300,300);
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    f.setVisible(true);
    
    StringChooser.chooseString(f, "Title test", "THE String", "D:/test",  "[A-Za-z0-9_]*");
  }
  
}
