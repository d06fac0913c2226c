/*
 * Shows a snapshot of a Properties object as a read-only, two-column table of keys and values
 * inside a scroll pane. setProperties copies the given properties and fixes the row order in a key
 * vector. The inner table model reads rows straight from those two fields, and reloadData tells
 * the table to query it again. Column titles and key cells go through the optional localizator and
 * fall back to plain text when it is null. showProperties puts the panel in a frame or a modal
 * dialog, and Escape inside the table hides whatever window holds it.
 */
package ch.dunes.gui.properties;

import ch.dunes.gui.UIUtils;
import ch.dunes.gui.graphics.VCONimbusStyle;
import ch.dunes.util.Localizator;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Read-only table panel showing the keys and values of a set of properties.
 */
public class PropertiesPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * May be null; every lookup checks it first and uses plain text instead.
     */
    private Localizator _localizator;

    /**
     * Private copy made by setProperties, so later changes to the caller's object are not shown
     * until setProperties is called again.
     */
    private Properties m_properties;
    private boolean    editable;

    private LocalTableModel tableModel;

    private JTable table;

    /**
     * Row order for the table: row i shows the key at index i, in whatever order the key set gave
     * when it was copied. It is null together with m_properties when nothing is shown.
     */
    private Vector m_keys;

    public PropertiesPanel(Localizator localizator) {
        super(new BorderLayout());
        _localizator = localizator;
        initialize();
    }

    private void initialize() {
        tableModel = new LocalTableModel();

        table = new JTable(tableModel);
        table.setFillsViewportHeight(true);
        table.getTableHeader().setReorderingAllowed(false);

        table.setFillsViewportHeight(true);
        JScrollPane scroll = new JScrollPane(table);
        scroll.getViewport().setBackground(VCONimbusStyle.PANEL_BACKGROUND);
        add(scroll, BorderLayout.CENTER);

        // Hides the enclosing window rather than disposing it; a frame from showProperties is
        // disposed only through its close button.
        Action closeAction = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                UIUtils.getParentWindow(table).setVisible(false);
            }
        };
        // Binding under WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work whenever focus is
        // within the table, not only when the table itself has focus.
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "escape");
        table.getActionMap().put("escape", closeAction);
    }

    public void setHeaderCellRenderer(TableCellRenderer renderer) {
        table.getTableHeader().setDefaultRenderer(renderer);
    }

    /**
     * Assumes both columns exist, which holds because the model reports exactly two; reloadData
     * then redraws the rows with the new renderer.
     */
    public void setCellRenderer(TableCellRenderer renderer) {
        table.getColumnModel().getColumn(0).setCellRenderer(renderer);
        table.getColumnModel().getColumn(1).setCellRenderer(renderer);
        reloadData();
    }

    public void reloadData() {
        tableModel.fireTableDataChanged();
    }

    /**
     * Null clears the table to zero rows. The clone is shallow, so keys and values are shared with
     * p, but entries added to or removed from p later do not appear here.
     */
    public void setProperties(Properties p) {
        if (p != null) {
            m_properties = (Properties) p.clone();
            m_keys = new Vector(m_properties.keySet());
        } else {
            m_properties = null;
            m_keys = null;
        }
        reloadData();
    }

    // --------------------------------------------------------------------------
    // Table model implementation
    private class LocalTableModel extends DefaultTableModel {
        private static final long serialVersionUID = 1L;

        /**
         * Rows and values come from the outer panel's fields, not from DefaultTableModel's own
         * storage, so the table sees new data only after fireTableDataChanged in reloadData.
         */
        public int getColumnCount() {
            return 2;
        }

        public boolean isCellEditable(int row, int column) {
            return false;
        }

        public String getColumnName(int column) {
            String result;
            switch (column) {
                case 0:
                    if (_localizator != null) {
                        result = _localizator.getResourceString("KEY_COLUMN");
                    } else {
                        result = "Key";
                    }
                    break;
                case 1:
                    if (_localizator != null) {
                        result = _localizator.getResourceString("VALUE_COLUMN");
                    } else {
                        result = "Value";
                    }
                    break;
                default:
                    result = "";
                    break;
            }
            return result;
        }

        /**
         * Zero rows when no properties are set, so the table never asks getValueAt for a row while
         * m_keys is null.
         */
        public int getRowCount() {
            if ((PropertiesPanel.this != null) && (PropertiesPanel.this.m_keys != null)) {
                return PropertiesPanel.this.m_keys.size();
            }
            return 0;
        }

        public Object getValueAt(int row, int column) {
            // Each key is cast to String, so a Properties holding a non-String key fails here when
            // its row is drawn. With a localizator the key cell shows the text looked up for that
            // key, while the value cell always looks up with the raw key.
            String k = (String) PropertiesPanel.this.m_keys.get(row);
            Object result;
            switch (column) {
                case 0:
                    if (_localizator != null) {
                        result = _localizator.getResourceString(k);
                    } else {
                        result = k;
                    }
                    break;
                case 1:
                    result = PropertiesPanel.this.m_properties.get(k);
                    break;
                default:
                    result = "";
                    break;
            }

            return result;
        }

    }

    /**
     * With no owner the panel goes into a frame that is disposed on close; with an owner it goes
     * into a modal dialog.
     */
    public static void showProperties(Localizator localizator, Properties p, Frame owner) {
        PropertiesPanel panel = new PropertiesPanel(localizator);
        String title = "Properies";
        if (localizator != null) {
            title = localizator.getResourceString("TITLE");
        }
        Window win;
        if (owner == null) {
            JFrame frame = new JFrame(title);
            frame.getContentPane().setLayout(new BorderLayout());
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.getContentPane().add(panel, BorderLayout.CENTER);
            win = frame;
        } else {
            JDialog dialog = new JDialog(owner, title, true);
            dialog.getContentPane().setLayout(new BorderLayout());
            dialog.getContentPane().add(panel, BorderLayout.CENTER);
            win = dialog;
        }
        win.setSize(400, 300);
        UIUtils.centerWindow(win);

        // Data is loaded before show because, for the modal dialog, show does not return until the
        // dialog is hidden.
        panel.setProperties(p);

        win.show();
    }

    /**
     * Prints the JVM system properties and shows them in a stand-alone frame with no localizator.
     */
    public static void main(String[] args) {
        Properties p = System.getProperties();
        System.out.println("" + p);
        showProperties(null, p, null);
    }
}
