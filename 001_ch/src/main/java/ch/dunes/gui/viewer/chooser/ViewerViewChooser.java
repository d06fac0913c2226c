package ch.dunes.gui.viewer.chooser;

import ch.dunes.gui.UIUtils;
import ch.dunes.gui.graphics.VCONimbusStyle;
import ch.dunes.gui.viewer.ViewerSelection;
import ch.dunes.gui.viewer.ViewerView;
import ch.dunes.gui.viewer.ViewerViewSelectionListener;
import ch.dunes.util.Localizator;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * a chooser displaying a viewer view to select an object
 * !! this dialog is modal
 *
 */
public class ViewerViewChooser extends JDialog implements ViewerViewSelectionListener
{
	private static final long 	serialVersionUID = 1L;
	
	private static Localizator 	_localizator = new Localizator(ViewerViewChooser.class.getClassLoader(), "ch/dunes/gui/viewer/chooser/ViewerViewtChooser");
	
	/**
	 * -1 means canceled; 1 means OK was chosen. It starts at -1, so closing the window any other
	 * way also reports cancel.
	 */
	private int					chooserResult = -1;
	private ViewerView			viewerView;
	private ViewerViewChooserAdaptor adaptor;
	private JPanel				loadingPanel;
	private Object				initialSelection;
	
	
	private Action action_ok = new AbstractAction(_localizator.getResourceString("SELECT_ACTION"))
	{
		private static final long serialVersionUID = 1L;
		
		public void actionPerformed(ActionEvent e)
		{
			chooserResult = 1;
			// dispose ends the modal setVisible(true) in showChooser, which then reads
			// chooserResult. It fires no windowClosing, so the listener is removed here.
			uninitialize();
			dispose();
		}
	};
	
	private Action action_cancel = new AbstractAction(_localizator.getResourceString("CANCEL_ACTION"))
	{
		private static final long serialVersionUID = 1L;
		
		public void actionPerformed(ActionEvent e)
		{
			chooserResult = -1;
			uninitialize();
			dispose();
		}
	};

	
	public ViewerViewChooser(Frame parent, ViewerView view, ViewerViewChooserAdaptor adaptor, Object initialSelection)
	{
		// Modal: setVisible(true) blocks the caller until the dialog is disposed.
		super(parent, "", true);
		this.adaptor = adaptor;
		this.viewerView = view;

		this.initialSelection = initialSelection;

		// The listener is removed by the OK and cancel actions and in windowClosing.
		viewerView.addViewerViewSelectionListener(this);
		
		initialize();
		
		setSize(600, 400);
		
		UIUtils.centerWindow(this);
		
		addWindowListener(new WindowAdapter()
   	    {
   	        public void windowOpened(WindowEvent e)
   	        {
   	        	starting();
   	        }
   	        
   	        public void windowClosing(WindowEvent e)
   	        {
   	        	uninitialize();
   	        }
   	    });
		
		setTitle(_localizator.getResourceString("CHOOSER_TITLE"));
   	}
	

	public ViewerViewChooser(Dialog parent, ViewerView view, ViewerViewChooserAdaptor adaptor, Object initialSelection)
	{
		super(parent, "", true);
		this.adaptor = adaptor;
		this.initialSelection = initialSelection;
		
		viewerView = view;
		
		viewerView.addViewerViewSelectionListener(this);
		
		initialize();
		
		setSize(600, 400);
		
		UIUtils.centerWindow(this);
		
		addWindowListener(new WindowAdapter()
   	    {
   	        public void windowOpened(WindowEvent e)
   	        {
   	        	starting();
   	        }
   	        
   	        public void windowClosing(WindowEvent e)
   	        {
   	        	uninitialize();
   	        }
   	    });
		
		setTitle(_localizator.getResourceString("CHOOSER_TITLE"));
   	}
	
	
	private void initialize()
	{
		getContentPane().setLayout(new BorderLayout());
		
		// create control buttons
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		buttonPanel.setBackground(VCONimbusStyle.MAIN_TAB_PANEL_BACKGROUND);
		JButton cancelButton = getCommonButton(action_cancel);
		buttonPanel.add(cancelButton);
		JButton okButton = getCommonButton(action_ok);
		buttonPanel.add(okButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		// Escape cancels from anywhere in the window; Enter triggers OK only while the OK button
		// has focus.
		cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
		cancelButton.getActionMap().put("cancel", action_cancel);
		
		
		okButton.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
		okButton.getActionMap().put("enter", action_ok);
		
		
		// display loading panel
		loadingPanel = new JPanel(new GridLayout(1, 1));
		loadingPanel.setBackground(UIUtils.dunesControlBackground);
		JLabel label = new JLabel(_localizator.getResourceString("LOADING"));
		label.setFont(UIUtils.getNormalTextFont());
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setVerticalAlignment(SwingConstants.CENTER);
		label.setForeground(UIUtils.dunesGrayText);
		loadingPanel.add(label);
		
		// This placeholder stays until _starting swaps in the view's component.
		getContentPane().add(loadingPanel, BorderLayout.CENTER);
	}

	/**
	 * Returns a button created for the given action.
	 * 
	 * @param action   action to use especially label is used as button text
	 * 
	 * @return JButton
	 * 
	 */
	private JButton getCommonButton(Action action)
	{
		return UIUtils.createButton(action);
	}

	/**
	 * notify the viewer view that the dialog is opened
	 * and select the initial selection in it if there's one
	 */
	private void starting()
	{
		// running long operations in this thread asynchronously
		Runnable run = new Runnable()
		{
			public void run()
			{
				_starting();
			}
		};
		
		// Activation and the initial selection run on a separate thread so the dialog can paint
		// the loading panel meanwhile. The view's methods are therefore called off the event
		// dispatch thread here.
		Thread t = new Thread(run);
		
		t.start();
	}
	
	
	private void _starting()
	{
		// activate the viewer view
		viewerView.activated();
		
		if (initialSelection != null)
		{
			viewerView.setSelectedObject(initialSelection, true, ViewerSelection.HistoryManagerHint.ADD);
		}
		
		// remove the loading panel and display the viewer view
		SwingUtilities.invokeLater(new Runnable()
		{
			// The component swap is posted back to the event dispatch thread because Swing
			// components must be changed there.
			public void run()
			{
				remove(loadingPanel);
				
				JComponent component = viewerView.getComponent();
				
				getContentPane().add(component, BorderLayout.CENTER);
		
				// The component is added after the dialog is visible, so the layout must be
				// revalidated and repainted explicitly.
				component.invalidate();
				getContentPane().validate();
				getContentPane().repaint();
			}
		});
	}
	
	
	/**
	 * when closing the dialog, unregister the listener
	 */
	private void uninitialize()
	{
		viewerView.removeViewerViewSelectionListener(this);
	}
	
	
	/**
	 * shows a chooser with the given viewerview, adaptor and optional initial selection and returns the object selected
	 * returns null if the dialog was canceled
	 * 
	 * @param parent
	 * @param viewerView
	 * @param adaptor
	 * @param initialsel
	 * @return
	 */
	public static Object showChooser(Frame parent, ViewerView viewerView, ViewerViewChooserAdaptor adaptor, Object initialsel)
	{		
		ViewerViewChooser chooser = new ViewerViewChooser(parent, viewerView, adaptor, initialsel);
		
		chooser.setVisible(true);
		
		// Read only after the modal setVisible returns, once an action has set it.
		int ret = chooser.chooserResult;
				
		if (ret != -1)
		{
			// Even after OK this may be null when the view has no single selected object.
			return chooser.getSelectedElement();
		}
		else
		{
			return null;
		}
	}
	
	
	/**
	 * shows a chooser with the given viewerview, adaptor and optional initial selection and returns the object selected
	 * returns null if the dialog was canceled
	 * 
	 * @param parent
	 * @param viewerView
	 * @param adaptor
	 * @param initialsel
	 * @return
	 */
	public static Object showChooser(Window parent, ViewerView viewerView, ViewerViewChooserAdaptor adaptor, Object initialsel)
	{		
		ViewerViewChooser chooser = null;
		
		// Any other parent, including null, is replaced by its frame or the shared owner frame.
		if (parent instanceof Frame)
			chooser = new ViewerViewChooser((Frame) parent, viewerView, adaptor, initialsel);
		else if (parent instanceof Dialog)
			chooser = new ViewerViewChooser((Dialog) parent, viewerView, adaptor, initialsel);
		else
			chooser = new ViewerViewChooser(JOptionPane.getFrameForComponent(parent), viewerView, adaptor, initialsel);
		
		chooser.setVisible(true);
		
		int ret = chooser.chooserResult;
				
		if (ret != -1)
		{
			return chooser.getSelectedElement();
		}
		else
		{
			return null;
		}
	}
	
	
	/**
	 * returns the currently selected element in the viewer view component
	 * if there's more than 1 element or no element selected, returns null
	 * @return
	 */
	private Object getSelectedElement()
	{
		return viewerView.getSelectedObject();
	}
	
	
	/**
	 * an object was selected in the viewerview, enable the selection button if the object is allowed
	 * 
	 * @param view
	 * @param oldElement
	 * @param newElement
	 * @param hint
	 */
	public void viewerViewDidSelectObject(ViewerView view, Object oldElement, Object newElement, ViewerSelection.HistoryManagerHint hint)
	{
		// Without an adaptor every selection enables OK, even a null one. OK starts enabled until
		// the first selection event arrives.
		boolean selectable = true;
		
		if (adaptor != null)
		{
			selectable = adaptor.isSelectable(this, newElement);
		}
		
		action_ok.setEnabled(selectable);
	}


	/**
	 * ignored in this chooser
	 */
	public void viewerViewDidDoubleClickObject(ViewerView view, Object element)
	{
	}
}
