package ch.dunes.gui.viewer.defaults;

import ch.dunes.gui.ProblemMessage;
import ch.dunes.gui.viewer.ViewerController;
import ch.dunes.gui.viewer.ViewerPane;
import ch.dunes.util.Localizator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Base of the controllers that edit one object. setUp keeps the object, calls updateFields and
 * makes the fields read-only until an edition starts; saving validates the fields
 * (doValidateEdition), then calls updateObject and doSave. Resource strings come from the bundle
 * named after the concrete class.
 */
public abstract class DefaultViewerController implements ViewerController {

  private ViewerPane viewerPane;

  private Object dataObject;

  private Localizator localizator;

  private List<ProblemMessage> problems = new ArrayList<ProblemMessage>();

  public void setUp(ViewerPane viewerPane, Object toInspect) {
    this.viewerPane = viewerPane;
    dataObject = toInspect;
    updateFields();
    setEditable(false);
  }

  protected Object getDataObject() {
    return dataObject;
  }

  /**
   * Copies the data object into the fields.
   */
  public void updateFields() {
  }

  /**
   * Copies the fields into the object. Returns a message for the user, or null.
   */
  public String updateObject(Object data) {
    return null;
  }

  public void doSave() {
  }

  protected Action getActionNamed(String name) {
    return viewerPane.getActionMap().get(name);
  }

  protected String getResourceString(String key) {
    if (localizator == null) {
      localizator = new Localizator(getClass().getClassLoader(), getClass().getName());
    }
    return localizator.getResourceString(key);
  }

  /**
   * Validates the edition again each time the text of the field changes.
   */
  protected void triggerValidationFor(JComponent field) {
    if (field instanceof JTextComponent) {
      ((JTextComponent) field).getDocument().addDocumentListener(new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
          validateEdition();
        }

        public void removeUpdate(DocumentEvent e) {
          validateEdition();
        }

        public void changedUpdate(DocumentEvent e) {
          validateEdition();
        }
      });
    }
  }

  /**
   * Collects the problems reported by doValidateEdition, then lets the actions follow them.
   */
  public boolean validateEdition() {
    problems = new ArrayList<ProblemMessage>();
    doValidateEdition(problems);
    validateActions();
    return problems.isEmpty();
  }

  protected void doValidateEdition(List<ProblemMessage> messages) {
  }

  /**
   * Enables or disables the controller's actions.
   */
  public void validateActions() {
  }

  /**
   * Saves nothing while the fields have problems, and returns their messages; otherwise saves,
   * ends the edition and returns the message of updateObject, if any.
   */
  public Collection<String> saveEdition() {
    List<String> messages = new ArrayList<String>();
    if (!validateEdition()) {
      for (ProblemMessage problem : problems) {
        messages.add(problem.toString());
      }
      return messages;
    }
    String message = updateObject(dataObject);
    if (message != null) {
      messages.add(message);
    }
    doSave();
    endEdition();
    return messages;
  }

  public void revertEdition() {
    updateFields();
    endEdition();
  }

  public void cancelEdition() {
    updateFields();
    endEdition();
  }

  public void beforeEndEdition() {
  }

  public void endEdition() {
    setEditable(false);
    unlockResource();
  }
}
