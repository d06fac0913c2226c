/*
 * Shows the rows supplied by a ViewerViewTableAdapter in a single-selection JTable under a header
 * panel, and loads those rows through a scheduled task while a loading panel takes the table's
 * place. loadData moves the state from NOT_LOADED to LOADING, swaps in the loading panel and
 * schedules taskDoLoadRows. That task filters the rows with shouldDisplayObject, stores them in
 * LocalTableModel, schedules awtDataChanged, marks the state LOADED and notifies
 * DataLoadingListeners. Row selection always goes through awtSelectRow and SelectPathRunnable,
 * which wait for loading to end and act on the event thread. getComponent must build the UI before
 * mainTable or tableModel are touched; loadData and activated call it themselves.
 */
package ch.dunes.gui.viewer.table;

import ch.dunes.gui.SoloLineBorder;
import ch.dunes.gui.UIUtils;
import ch.dunes.gui.graphics.VCOColors;
import ch.dunes.gui.graphics.VCOFonts;
import ch.dunes.gui.graphics.VCONimbusStyle;
import ch.dunes.gui.plaf.VMOLightPanelUI;
import ch.dunes.gui.plaf.VMOViewerViewTableHeaderUI;
import ch.dunes.gui.viewer.ViewIconLabel;
import ch.dunes.gui.viewer.ViewerComparisonAdaptor;
import ch.dunes.gui.viewer.ViewerSelection;
import ch.dunes.gui.viewer.ViewerView;
import ch.dunes.gui.viewer.ViewerViewHelper;
import ch.dunes.gui.viewer.tree.ViewerViewTree;
import ch.dunes.util.Localizator;
import ch.dunes.util.ObjectCompare;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides a table view for a viewer.
 */
public class ViewerViewTable extends ViewerView
{
    /**
     * Static renderer shared by every instance; selectRowIsStartingWithChar renders a cell value
     * through it only to read back the label text shown for that value.
     */
    private static ViewerViewTabelCell _magicCell = new ViewerViewTabelCell();
     /**
      * Resources are looked up through ViewerViewTree's class loader, using this class's bundle
      * name; only the LOADING text of the loading panel comes from here.
      */
     private static Localizator _localizator = 
        new Localizator(ViewerViewTree.class.getClassLoader(), "ch.dunes.gui.viewer.table.ViewerViewTable");
    private static final Logger LOGGER = LoggerFactory.getLogger(ViewerViewTable.class);

    /**
     * loadData moves the state from NOT_LOADED to LOADING, taskDoLoadRows moves it to LOADED in
     * its finally block, and reloadData sets it back to NOT_LOADED.
     */
    public final static int STATE_NOT_LOADED = 0;
    public final static int STATE_LOADING = 1;
    public final static int STATE_LOADED = 2;
    
    /**
     * Volatile so that the polling loop in waitForLoading sees the LOADED value written by
     * taskDoLoadRows, which may run on another thread.
     */
    private volatile int state = STATE_NOT_LOADED;
    protected ViewerViewTableAdapter tableAdapter;
    protected JPanel mainPanel;
    protected LocalTableModel tableModel;
    protected JTable mainTable;
    /**
     * Returned as-is by getActions.
     */
    protected Collection<Action> actions = new Vector<Action>();
    private JComponent accessoryPanel;
    private Object rootObject;
    /**
     * True only while dataChanged fires a full data change, so the selection listener ignores the
     * selection clearing that the JTable does on that event.
     */
    private boolean isReloading;
    /**
     * Last object reported through fireSelectionChanged; it becomes the old value of the next
     * event, and dataChanged uses it to find the row to select again after a reload.
     */
    private Object oldSelection = null;
    private ViewerComparisonAdaptor viewerComparisonAdaptor;
    /**
     * Row waiting to be selected, or -1 when none is pending; awtSelectRow starts a new
     * SelectPathRunnable only while this is -1, so later calls just retarget the pending one.
     */
    private int rowToSelect = -1;
    private JScrollPane tableScroll;
    private JPanel loadingPanel;
    
    /**
     * Applies the pending rowToSelect once loading has ended and then runs an optional callback.
     */
    private class SelectPathRunnable implements Runnable
    {
        private Runnable callback; 
        public void setCallback(Runnable callback)
        {
            this.callback = callback;
        }
           
        /**
         * Does nothing when no row is pending; the finally block resets rowToSelect to -1 even on
         * failure, so the next awtSelectRow call can schedule a new runnable.
         */
        public synchronized void run()
        {
            if (rowToSelect != -1)
            {
                try
                {
                    // Waiting first makes the index refer to the freshly loaded rows rather than
                    // to the list being replaced.
                    waitForLoading();
                    
                    // A row beyond the current row count is skipped without an error, yet the
                    // callback below still runs.
                    if (rowToSelect < tableModel.getRowCount())
                    {
                        // Selects exactly one row and scrolls the rectangle of its first column
                        // into view.
                        mainTable.getSelectionModel().setSelectionInterval(rowToSelect, rowToSelect);
                        Rectangle rec = mainTable.getCellRect(rowToSelect, 0, true);
                        mainTable.scrollRectToVisible(rec);
                    }
                    if (callback != null)
                    {
                        callback.run();
                    }
                } catch (Exception e)
                {
                    LOGGER.warn(String.format("Failed to select row %s, reason: ", String.valueOf(rowToSelect)), e);
                } finally
                {
                    rowToSelect = -1;
                }
            }
        }
    }
    
    /**
     * Stores the adapter and the root object only; the UI is built later by getComponent, and the
     * root is compared in didModifyObject and didDeleteObject to decide on a full reload.
     */
    public ViewerViewTable(final String name, ViewerViewTableAdapter adapter, Object root,
        ExecutorService executorService)
    {
        super(name, executorService);
        this.tableAdapter = adapter;
        rootObject = root;
    }
    
    public ViewerViewTable(final String name, Localizator localizator, ViewerViewTableAdapter adapter, Object root, 
            ExecutorService executorService)
    {
        super(name, localizator, executorService);
        this.tableAdapter = adapter;
        rootObject = root;
    }
    
    /**
     * Builds the UI on the first call and returns the same panel afterwards; this check is not
     * synchronized.
     */
    public JComponent getComponent()
    {
        if (mainPanel == null)
            createUI();
        return mainPanel;
    }

    /**
     * Assembles the header with icon, title and the adapter's accessory, then the table inside its
     * scroll pane; the loading panel is built here but only shown by setLoadingStart.
     */
    private void createUI()
    {
        JPanel topPanel = ViewerViewHelper.createHeaderPanel();
        ViewIconLabel iconLabel = new ViewIconLabel(getIcon());
        iconLabel.setFont(VCOFonts.VIEWERVIEW_SELECTED);
        iconLabel.setBorder(new EmptyBorder(4, 6, 4, 4));
        topPanel.add(iconLabel, BorderLayout.WEST);
        JLabel viewLabel = new JLabel();
        viewLabel.setText(getTitle());
        viewLabel.setHorizontalAlignment(JLabel.LEFT);
        viewLabel.setFont(VCOFonts.VIEWERVIEW_SELECTED);
        viewLabel.setBorder(new EmptyBorder(2, 2, 2, 2));
        topPanel.add(viewLabel);
        JPanel rightPanel = new JPanel(new GridLayout(1,1));
        rightPanel.setBorder(new EmptyBorder(12,8,12,8));
        rightPanel.setOpaque(false);
        
        accessoryPanel = getAdapterAccessoryComponent();
        if (accessoryPanel != null) rightPanel.add(accessoryPanel);
        topPanel.add(rightPanel, BorderLayout.EAST);
        mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBackground(VCONimbusStyle.PANEL_BACKGROUND);
        mainPanel.setOpaque(true);
        // The model listener recomputes column min and max widths whenever rows are inserted or
        // deleted.
        tableModel = new LocalTableModel();
        tableModel.addTableModelListener(new TableModelListener(){
            public void tableChanged(TableModelEvent e)
            {
                if (e.getType() == TableModelEvent.INSERT ||
                    e.getType() == TableModelEvent.DELETE)
                {
                    resizeColumns();
                }
            }});
                
        // The model is set before the JTable is created, so the table builds its columns from the
        // adapter's column infos.
        mainTable = new JTable(tableModel);
        mainTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mainTable.setOpaque(false);
        mainTable.setDefaultRenderer(Object.class, new ViewerViewTabelCell());
        // Removing the header means column names from getColumnName are never displayed.
        mainTable.setTableHeader(null);
        // Both the table and its scroll pane forward mouse presses, so a right click on the empty
        // area of the viewport also opens the context menu; double clicks are only acted on from
        // the table itself.
        mainTable.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent evt)
            {
                tableViewMousePressed(evt);
            }
        });
        mainTable.setRowHeight(20);
        mainTable.setShowGrid(false);
        mainTable.setIntercellSpacing(new Dimension(0,2));
        
        tableScroll = new JScrollPane(mainTable);
        tableScroll.getViewport().setBackground(VCONimbusStyle.PANEL_BACKGROUND);
        tableScroll.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent evt)
            {
                tableViewMousePressed(evt);
            }
        });
        tableScroll.setBorder(ViewerViewHelper.createViewerBorder());
        mainPanel.add(tableScroll);
        // Reports selection changes as old and new row objects with the ADD history hint, skipping
        // adjusting events and the transient changes made during dataChanged.
        mainTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                if (!e.getValueIsAdjusting() && !isReloading)
                {
                    int index = mainTable.getSelectedRow();
                    Object oldSel = oldSelection;
                    Object newSel = null;
                     
                    if (index != -1)
                    {
                        newSel = tableModel.getValue(index);
                    }
                    fireSelectionChanged(oldSel, newSel, ViewerSelection.HistoryManagerHint.ADD);
                    oldSelection = newSel;
                }
            }});
        
        mainTable.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                keyTypedInTableView(e);
            }
        });
        
        mainTable.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent e)
            {
                mainTable.repaint();
            }
            public void focusLost(FocusEvent e)
            {
                mainTable.repaint();
            }
        });
        
        // Starts detached; setLoadingStart and setLoadingEnd swap it with tableScroll inside
        // mainPanel.
        loadingPanel = new JPanel(new GridLayout(1,1));
        loadingPanel.setUI(new VMOLightPanelUI()); 
        loadingPanel.setOpaque(true);
        loadingPanel.setBorder(ViewerViewHelper.createViewerBorder());
        JLabel label = new JLabel(_localizator.getResourceString("LOADING"));
        label.setFont(VCOFonts.LOADING);
        label.setIcon(UIUtils.getIconImage(this, "/ch/dunes/gui/graphics/images/emptyIcon_80x80.png"));
        label.setHorizontalAlignment(JLabel.CENTER);
        label.setHorizontalTextPosition(JLabel.CENTER);
        label.setVerticalAlignment(JLabel.CENTER);
        label.setVerticalTextPosition(JLabel.BOTTOM);
        loadingPanel.add(label);
        
        // Applies the column width limits once the column model exists.
        resizeColumns();
        initializeActions();
    }
    
    /**
     * Type-ahead: searches, without regard to case, for the first row after the current selection
     * whose text in any column starts with the typed character, then wraps to the rows before it.
     * Example: rows Alpha, Beta, Apple with Alpha selected; typing a checks rows 1 and 2 and
     * selects Apple, and typing a again finds nothing after row 2 and wraps to Alpha. Nothing
     * happens when no row is selected.
     */
    protected void keyTypedInTableView(KeyEvent e)
    {
        if (getSelectedObject() == null) return;
        char c = Character.toLowerCase(e.getKeyChar());
        Object sel = getSelectedObject();
        synchronized (tableModel)
        {
            int start = tableModel.indexOfValue(sel);
            if ((start+1) < tableModel.getRowCount())
            {
                for (int i = start+1; i < tableModel.getRowCount(); i++)
                {
                    if (selectRowIsStartingWithChar(i, c)) return;
                }    
            }
            // Runs only when the selection is not at row 0; if the selected object is not found,
            // start is -1 and the first loop already covered every row.
            if ((start-1) >= 0)
            {
                for (int i = 0; i < start; i++)
                {
                    if (selectRowIsStartingWithChar(i, c)) return;
                }    
            }
        }
    }
    
    /**
     * Renders each column value of the row through the shared renderer and reads its text; the row
     * is selected as soon as one text begins with c, unless the row's object is already the
     * selected one. Returns true only when a selection was requested, which awtSelectRow may apply
     * later.
     */
    protected boolean selectRowIsStartingWithChar(int row, char c)
    {
        Object value;
        Object obj = tableModel.getValue(row);
        for (int i = 0; i < tableModel.getColumnCount(); i++)
        {
            value = tableModel.getValueAt(row, i);
            _magicCell.getTableCellRendererComponent(mainTable, value, false, false, row, 0);
            String name = _magicCell.getText();
            if (name != null && name.length() > 0)
            {
                if (name.toLowerCase().indexOf(c) == 0)
                {
                    if (getSelectedObject() != obj)
                    {
                        awtSelectRow(row);
                        return true;
                    }
                }    
            }    
        }
        return false;
    }
    
    private void initializeActions()
    {
    }
    
    public Collection<Action> getActions()
    {
        return actions;
    }
    
    /**
     * A popup trigger or any right-button press opens the context menu and selects the row under
     * the pointer; a left-button multi-click on the table also fires a double click, and the two
     * checks are independent.
     */
    private void tableViewMousePressed(MouseEvent evt)
    {
        if (evt.isPopupTrigger() || SwingUtilities.isRightMouseButton(evt))
        {
            showContextualMenu((JComponent)evt.getSource(), true, evt.getX(), evt.getY());
        }
        if (evt.getClickCount() > 1 && evt.getSource().equals(mainTable) && 
            SwingUtilities.isLeftMouseButton(evt))
        {
            doDoubleClick(evt.getX(), evt.getY());
        }
    }
    
    /**
     * Presses below the last row give row -1 and are ignored.
     */
    private void doDoubleClick(int posx, int posy)
    {
         int row = mainTable.rowAtPoint(new Point(posx, posy));
         if (row == -1) return;
         Object toSelect = tableModel.getValue(row);
         fireDoubleClick(toSelect);
    }
    
    /**
     * With select true the row under the pointer becomes selected first; a press outside every row
     * gives -1, awtSelectRow(-1) then leaves the selection as is, and the adapter is asked for a
     * menu for null.
     */
    private void showContextualMenu(JComponent source, boolean select, int posx, int posy)
    {
        int row = -1;
        Object toShow = null;
         
        if (select)
        {
            row = mainTable.rowAtPoint(new Point(posx, posy));
            if (row != mainTable.getSelectedRow())
            {
                awtSelectRow(row);
            }
        } else 
        {
            row = mainTable.getSelectedRow();
        }
         
        if (row == -1)
        {
            toShow = null;
        } else 
        {
            toShow = tableModel.getValue(row);
        }
         
        // No menu is shown when the adapter returns null or there is no adapter.
        JPopupMenu menu = getAdaptorContextualMenu(toShow); 
        if (menu != null)
        {
            menu.show(source, posx, posy);
        }
    }
    
    /**
     * Applies each column info's limits to the column at the same index: a missing maxSize means
     * unbounded and a missing minSize means 0. The column model must hold at least as many columns
     * as there are infos.
     */
    private void resizeColumns()
    {
        ViewerViewTableColumnInfo[] infos = tableModel.getColumnInfos();
        for (int i = 0; i < infos.length; i++)
        {
            ViewerViewTableColumnInfo info = infos[i];
            if (info.maxSize != null)
            {
                mainTable.getColumnModel().getColumn(i).setMaxWidth(info.maxSize.intValue());
            } else 
            {
                mainTable.getColumnModel().getColumn(i).setMaxWidth(Integer.MAX_VALUE);
            }
            if (info.minSize != null)
            {
                mainTable.getColumnModel().getColumn(i).setMinWidth(info.minSize.intValue());
            } else 
            {
                mainTable.getColumnModel().getColumn(i).setMinWidth(0);
            }
        }
    }
    
    /**
     * Drops the cached column infos so the adapter is asked again, lets the JTable rebuild its
     * columns, then reloads rows without waiting.
     */
    protected void reloadStructure()
    {
        tableModel.invalidateColumns();
        tableModel.fireTableStructureChanged();
        reloadData(false);
    }
    
    /**
     * Keeps the row objects and a cache of column infos; each cell value is asked from the adapter
     * every time it is read.
     */
    private class LocalTableModel extends AbstractTableModel
    {
        
        private static final long serialVersionUID = 1L;
        /**
         * A Vector, so single calls are synchronized; setRows, getValue and indexOfValue also lock
         * it so a clear followed by addAll is seen by them as one step.
         */
        private List rows = new Vector();
        protected EventListenerList loadingListener = new EventListenerList();
        
        public void addLoadingListener(DataLoadingListener l)
        {
            this.loadingListener.add(DataLoadingListener.class, l);
        }
        
        public void removeLoadingListener(DataLoadingListener l)
        {
            this.loadingListener.remove(DataLoadingListener.class, l);
        }
        
        /**
         * The listener array holds class and listener pairs; it is walked from the end, and the
         * listener registered in activated removes itself while being called.
         */
        protected void fireDataLoaded()
        {
            Object[] listeners = loadingListener.getListenerList();
            for (int i = listeners.length-2; i >= 0; i -= 2) 
            {
                if (listeners[i] == DataLoadingListener.class) 
                {
                    ((DataLoadingListener)listeners[i+1]).finishedLoding();
                }
            }
        }

        /**
         * Copies the given rows into the existing list rather than keeping the caller's list; null
         * leaves the model empty.
         */
        public void setRows(List rs)
        {
            synchronized (rows)
            {
                rows.clear();
                if (rs != null)
                    rows.addAll(rs);
            }
        }
        
        public void addRow(Object rowObject)
        {
            rows.add(rowObject);
        }
         
        public void removeRow(int index)
        {
            rows.remove(index);
        }
        
        /**
         * An index at or past the end returns null instead of throwing; a negative index still
         * reaches Vector.get.
         */
        public Object getValue(int row)
        {
            synchronized (rows)
            {
                if (rows != null && rows.size() > row)
                {
                    return (rows.get(row));
                }
                return (null);
            }
        }
        
        /**
         * Equality goes through isSameDataObject, so a comparison adaptor decides which row
         * matches; returns the first match or -1.
         */
        public int indexOfValue(Object value)
        {
            synchronized (rows)
            {
                for (int i = 0; i < rows.size(); i++)
                {
                    if (isSameDataObject(value, rows.get(i)))
                    {
                        return (i);
                    }
                }
                return (-1);
            }
        }
         
        public boolean isCellEditable(int row, int column)
        {
            return (false);
        }
        
        public int getRowCount()
        {
            if (rows != null)
            {
                return(rows.size());
            }
            return(0);
        }
        
        public Object getValueAt(int row, int column)
        {
            if (rows != null)
            {
                return(getAdapterRowValue(rows.get(row), column));
            }
            return(0);
        }

        /**
         * Filled from the adapter on first use and reused until invalidateColumns clears it.
         */
        protected ViewerViewTableColumnInfo[] colInfos;
        
        public void invalidateColumns()
        {
            colInfos = null;
        }
        
        private ViewerViewTableColumnInfo[] getColumnInfos()
        {
            if (colInfos == null)
                colInfos = getAdapterColumnInfo();
            return colInfos;
        }
        
        public int getColumnCount()
        {
            ViewerViewTableColumnInfo[] infos = getColumnInfos();
            return(infos.length);
        }
        
        /**
         * An empty name becomes a single space; a null name is returned as null.
         */
        public String getColumnName(int column)
        {
            ViewerViewTableColumnInfo[] infos = getColumnInfos();
            String n = null;
            if (infos != null)
            {
                n = infos[column].name;
                if (n != null && n.length() == 0)
                    n = " ";
            }
            
            return(n);
        }
    }

    public void awtSelectRow(int row)
    {
        awtSelectRow(row, null);
    }

    /**
     * Coalesces selection requests: only the call that finds no pending row schedules the
     * runnable, later calls only change the target. Example: from a background thread, calls for
     * rows 3 and 5 before the queued runnable runs end in row 5 being selected, and the second
     * call's callback is not run. On the event thread the selection runs at once, including its
     * wait for loading.
     */
    public void awtSelectRow(int row, Runnable callback)
    {
        boolean execute = rowToSelect == -1;
        rowToSelect = row;
        if (execute)
        {
            SelectPathRunnable selectPath = new SelectPathRunnable();
            selectPath.setCallback(callback);
            if (SwingUtilities.isEventDispatchThread())
                selectPath.run();
            else
                try
                {
                    SwingUtilities.invokeLater(selectPath);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
        }
    }
    
    /**
     * Each adapter accessor here returns null when no adapter was given.
     */
    protected List getAdapterRowValues()
    {
        if (tableAdapter != null)
        {
            return(tableAdapter.getRowValues());
        }
        return(null);
    }
    
    protected ViewerViewTableColumnInfo[] getAdapterColumnInfo()
    {
        if (tableAdapter != null)
        {
            return(tableAdapter.getColumnInfo());
        }
        return(null);
    }
    
    protected Object getAdapterRowValue(Object rowObject, int column)
    {
        if (tableAdapter != null)
        {
            return(tableAdapter.getColumnValue(rowObject, column));
        }
        return(null);
    }
    
    protected JPopupMenu getAdaptorContextualMenu(Object rowObject)
    {
        if (tableAdapter != null)
        {
            return(tableAdapter.getContextualMenu(rowObject));
        }
        return(null);
    }
    
    protected void delegateValidateActions()
    {
        if (tableAdapter != null)
        {
            tableAdapter.validateActions();
        }
    }    
    
    /**
     * Returns null before the UI is built and when no row is selected.
     */
    @Override
    public Object getSelectedObject()
    {
        if (mainTable == null) return null;
        int row = mainTable.getSelectedRow();
        if (row != -1)
        {
            return tableModel.getValue(row);
        }
        return null;
    }
    
    /**
     * Starts loading if needed but waits only when loadNonLoaded is true; otherwise the lookup may
     * run against rows not yet loaded and return false. The hint is not used, and true only means
     * a selection was requested.
     */
    @Override
    public boolean setSelectedObject(Object object, boolean loadNonLoaded, ViewerSelection.HistoryManagerHint hint)
    {
        loadData(loadNonLoaded);
        if (loadNonLoaded)
        {
            waitForLoading();
        }
        
        int index = tableModel.indexOfValue(object);
        if (index != -1)
        {
            awtSelectRow(index);
            return true;
        }
        return false;
    }
    
    @Override
    public void activated()
    {
        // Builds the view when getComponent has not run yet (as in a chooser), since mainTable is
        // used here without a null check.
        getComponent();
        // When rows are not loaded yet, a load is started if needed and, if nothing is selected, a
        // one-shot listener selects the first row once loading finishes and then unregisters
        // itself.
        if (state != STATE_LOADED)
        {
            if (state == STATE_NOT_LOADED)
            {
                loadData(false);
            }
            if (mainTable.getSelectedRow() == -1)
            {
                DataLoadingListener listener = new DataLoadingListener()
                {
                    public void finishedLoding()
                    {
                        tableModel.removeLoadingListener(this);
                        awtSelectRow(0);
                    }};
                tableModel.addLoadingListener(listener);
            }
        } else 
        {
            // Rows are already loaded, so the first row can be selected at once when nothing is
            // selected.
            if (mainTable.getSelectedRow() == -1)
            {
                awtSelectRow(0);
            }    
        }
        mainTable.requestFocus();
        // Gives the adapter the chance to update its actions for the newly active view.
        delegateValidateActions();
    }
    
    /**
     * Change to the root object reloads the whole table; any other object only repaints its row
     * when present, and null is ignored. Work is done on the event thread.
     */
    @Override
    public void didModifyObject(final Object object)
    {
        Runnable execution = new Runnable()
        {
            public void run()
            {
                if (mainTable == null) return;
                if (object != null)
                {
                    if (object.equals(rootObject))
                    {
                        reloadData(false);
                    } else 
                    {
                        int sel = tableModel.indexOfValue(object);
                        if (sel != -1)
                        {
                            tableModel.fireTableRowsUpdated(sel, sel);
                        }
                    }
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread())
            execution.run();
        else
            SwingUtilities.invokeLater(execution);
    }
    
    /**
     * Any insertion reloads the whole table without waiting, whatever the inserted object is.
     */
    @Override
    public void didInsertObject(Object object)
    {
        Runnable execution = new Runnable()
        {
            public void run()
            {
                reloadData(false);
            }
        };
        if (SwingUtilities.isEventDispatchThread())
            execution.run();
        else
            SwingUtilities.invokeLater(execution);
    }
    
    @Override
    public void didUpdateObject(final Object object)
    {
        Runnable execution = new Runnable()
        {
            public void run()
            {
                if (mainTable == null) return;
                if (object != null)
                {
                    int sel = tableModel.indexOfValue(object);
                    if (sel != -1)
                    {
                        tableModel.fireTableRowsUpdated(sel, sel);
                    }
                }
            }
        };
        
        if (SwingUtilities.isEventDispatchThread())
            execution.run();
        else
            SwingUtilities.invokeLater(execution);
    }
    
    /**
     * Deleting the root reloads everything; otherwise the matching row is removed from the list
     * before the deletion event is fired, so the JTable sees the new row count.
     */
    @Override
    public void didDeleteObject(final Object object)
    {
        Runnable execution = new Runnable()
        {
            public void run()
            {
                if (mainTable == null) return;
                if (object.equals(rootObject))
                {
                    reloadData(false);
                } else 
                {
                    int sel = tableModel.indexOfValue(object);
                    if (sel != -1)
                    {
                        tableModel.removeRow(sel);
                        tableModel.fireTableRowsDeleted(sel, sel);
                    }
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread())
            execution.run();
        else
            SwingUtilities.invokeLater(execution);
    }
    
    @Override
    public void insertObjectInSelection(Object newObject, boolean selectIt)
    {
        insertObjectInSelection(newObject, selectIt, null);
    }
    
    /**
     * Appends at the end without passing shouldDisplayObject; with 4 rows the new row gets index
     * 4, which is then selected when selectIt is true, running the callback after selection.
     */
    private void insertObjectInSelection(Object newObject, boolean selectIt, Runnable callback)
    {
        tableModel.addRow(newObject);
        int pos = tableModel.getRowCount() -1 ;
        tableModel.fireTableRowsInserted(pos, pos);
        if (selectIt)
        {
            awtSelectRow(pos, callback);
        }
    }
      
    @Override
    public void refreshSelection()
    {
        int sel = mainTable.getSelectedRow();
        if (sel != -1)
        {
            tableModel.fireTableRowsUpdated(sel, sel);
        }
    }
    
    /**
     * After deletion the previous row is selected: deleting row 3 selects row 2, deleting row 0
     * selects the new row 0, and if the table became empty the pending row is out of range and
     * skipped.
     */
    @Override
    public void deleteSelection()
    {
        int sel = mainTable.getSelectedRow();
        if (sel != -1)
        {
            tableModel.removeRow(sel);
            tableModel.fireTableRowsDeleted(sel, sel);
            sel--;
            if (sel < 0) sel = 0;
            awtSelectRow(sel);
        }
    }
    
    /**
     * Does nothing before the UI has been built; otherwise reloads and waits for the rows.
     */
    @Override
    public void invalidateAll()
    {
        if (tableModel == null) return;
        reloadData(true);
    }
    
    @Override
    public void invalidateSelection()
    {
        int sel = mainTable.getSelectedRow();
        if (sel != -1)
        {
            tableModel.fireTableRowsUpdated(sel, sel);
        }
    }
    
    /**
     * Resetting the state first lets loadData start a new task; awtDataChanged refreshes the table
     * with the rows it has and restores the selection before the new rows arrive.
     */
    public void reloadData(boolean wait)
    {
        state = STATE_NOT_LOADED;
        awtDataChanged();
        loadData(wait);
    }    

    /**
     * Synchronized so concurrent callers cannot both start a task; a task is started only from
     * NOT_LOADED, and while LOADING a caller only waits if asked to. The task method is passed by
     * its name, so that name string must stay in step with taskDoLoadRows.
     */
    public synchronized void loadData(boolean wait)
    {
        // The loading panel and the rows need the UI, so it is built first when no one asked for
        // the component yet.
        getComponent();
        if (state == STATE_NOT_LOADED)
        {
            state = STATE_LOADING;
            setLoadingStart();
            scheduleLoadingTask(this, "taskDoLoadRows", null);
        }
        if (wait)
            waitForLoading();
    }
    
    /**
     * Waits only while LOADING, checking every 10 ms; it returns at once in the other states, and
     * an interrupt ends the wait early without restoring the interrupt flag.
     */
    public void waitForLoading()
    {
        if (state == STATE_LOADING)
            while (state != STATE_LOADED)
            {
                try
                {
                    Thread.sleep(10);
                } catch (InterruptedException e)
                {
                    break;
                }
            }
    }    
 
    /**
     * Runs dataChanged on the event thread, directly or queued.
     */
    public void awtDataChanged()
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            dataChanged();
        } else
        {
            SwingUtilities.invokeLater(new Runnable(){
                public void run()
                {
                    dataChanged();
                }});
        }
    }
    
    /**
     * Fires a full data change with the selection listener muted, finds the previously reported
     * object among the new rows and selects it, falling back to row 0. Example: if the old
     * selection moved from row 5 to row 2 it selects row 2, and if it is gone it selects row 0.
     */
    private void dataChanged()
    {
        int sel = 0;
        try
        {
            isReloading = true;
            Object currentSelection = oldSelection;
            tableModel.fireTableDataChanged();
            sel = tableModel.indexOfValue(currentSelection);
            if (sel == -1) sel = 0;
        } finally
        {
            isReloading = false;
        }
        awtSelectRow(sel);
    }
    
    /**
     * Label renderer that shows a value's text indented by two spaces, or nothing for null.
     */
    private class TableHeaderCell extends JLabel implements TableCellRenderer
    {
        public TableHeaderCell()
        {
            this.setFont(VCOFonts.LEFTTABLEHEADER);
            this.setUI(new VMOViewerViewTableHeaderUI());
            this.setHorizontalAlignment(JLabel.LEFT);
            this.setOpaque(true);
            this.setForeground(VCOColors.LEFTTABLEHEADERTEXT);
            Border out = new EmptyBorder(2,0,2,0);
            Border in = new SoloLineBorder(5, VCOColors.LEFTTABLEHEADERBORDER, 1);
            this.setBorder(new CompoundBorder(in, out));
        }
    
        private static final long serialVersionUID = 1L;

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            if (value != null)
            {
                this.setText("  "+value.toString());
            } else 
            {
                this.setText("");
            }
            return this;
        }
    }
    
    /**
     * Filters the adapter's list in place through its iterator, so the adapter must return a
     * non-null list that supports removal. The rows are stored before the state becomes LOADED, so
     * waiters always see the new rows; the finally block marks LOADED and notifies listeners even
     * when loading fails, which ends every waitForLoading loop.
     */
    public void taskDoLoadRows()
    {
        try
        {
            List elements = getAdapterRowValues();
            Iterator it = elements.iterator();
            while (it.hasNext())
            {
                Object o = it.next();
                if (!shouldDisplayObject(o))
                    it.remove();
            }

            tableModel.setRows(elements);
    
            // The AWT task is named by the string awtDataChanged, which must stay in step with
            // that method.
            scheduleAWTTask(this, null, "awtDataChanged");
            setLoadingEnd();
        } finally
        {
            state = STATE_LOADED;
            tableModel.fireDataLoaded();
        }
    }

    protected JComponent getAdapterAccessoryComponent()
    {
        if (tableAdapter != null)
        {
            return(tableAdapter.getAccessroyComponent());
        }
        return(null);
    }
    
    public ViewerComparisonAdaptor getViewerComparisonAdaptor()
    {
        return viewerComparisonAdaptor;
    }
    
    public void setViewerComparisonAdaptor(ViewerComparisonAdaptor viewerComparisonAdaptor)
    {
        this.viewerComparisonAdaptor = viewerComparisonAdaptor;
    }
    
    /**
     * A positive adaptor result means the same object and a negative one means different; zero, a
     * thrown error or no adaptor fall back to ObjectCompare.equals.
     */
    public boolean isSameDataObject(Object objectA, Object objectB)
    {
        if (viewerComparisonAdaptor != null)
        {
            try
            {
                int ret = viewerComparisonAdaptor.isSameObject(objectA, objectB);
                if (ret > 0) 
                    return true;
                if (ret < 0) 
                    return false;
            } catch (Throwable e)
            {
            }
        }
        return ObjectCompare.equals(objectA, objectB);
    }

    
    /**
     * Notified by fireDataLoaded at the end of taskDoLoadRows, on the thread that ran the task.
     */
    public interface DataLoadingListener extends EventListener
    {
        public void finishedLoding();
    }

    /**
     * Shows the wait cursor and replaces the table's scroll pane with the loading panel.
     */
    private void setLoadingStart()
    {
        if (mainPanel != null)
        {
            mainPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        mainPanel.remove(tableScroll);
        mainPanel.add(loadingPanel);
        mainPanel.repaint();
    }
    
    /**
     * Puts the scroll pane back in place of the loading panel and restores the default cursor.
     */
    private void setLoadingEnd()
    {
        mainPanel.remove(loadingPanel);
        mainPanel.add(tableScroll);
        if (mainPanel != null)
        {
            mainPanel.setCursor(null);
        }
    }

    @Override
    public JComponent[] getViewMenuItems()
    {
        if (tableAdapter != null)
        {
            return tableAdapter.getViewerMenuItems();
        }
        return null;
    }
    
    @Override
    public JToolBar getViewToolBar()
    {
        if (tableAdapter != null)
        {
            return tableAdapter.getViewerToolBar();
        }
        return null;
    }

    /**
     * Always selects the inserted row and runs the callback after that selection is applied.
     */
    @Override
    public void insertObjectInSelection(Object newObject, Runnable callback)
    {
        insertObjectInSelection(newObject, true, callback);
    }
}
