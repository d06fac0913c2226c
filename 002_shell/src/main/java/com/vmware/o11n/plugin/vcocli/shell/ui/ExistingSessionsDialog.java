/*
 * Shows a modal list of the sessions the executor reports as available and attaches the shell to
 * one of them. The constructor builds the table, fills it from one getAvailableSessions call and
 * displays the dialog. A double-click on a row or the Attach button runs attach in the background
 * through the progress dialog. Attaching points the factory at the chosen session, resumes it
 * through the executor, opens a GUIFrame and closes both this dialog and the parent window, while
 * Cancel re-enables the parent and closes only the dialog.
 */
package com.vmware.o11n.plugin.vcocli.shell.ui;

import com.vmware.o11n.plugin.vcocli.proto.thrift.GetAvailableSessionsRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.GetAvailableSessionsResponse;
import com.vmware.o11n.plugin.vcocli.proto.thrift.ProtoSession;
import com.vmware.o11n.plugin.vcocli.proto.thrift.ResumeSessionRequest;
import com.vmware.o11n.plugin.vcocli.shell.CommandExecutor;
import com.vmware.o11n.plugin.vcocli.shell.CommandFactory;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExistingSessionsDialog {
	
	private JFrame parent;
	private CommandExecutor executor;
	private CommandFactory factory;
	private JDialog dialog;
	private JTable sessionsTable;
	
	private static final Logger log = LoggerFactory.getLogger(ExistingSessionsDialog.class);
	
	public ExistingSessionsDialog(JFrame parent, CommandFactory factory, CommandExecutor executor){
		this.parent = parent;
		this.factory = factory;
		this.executor= executor;
		createDialog();
	}
	
	private void createDialog(){
		sessionsTable = new JTable();
		sessionsTable.addMouseListener(new MouseAdapter() {
		     public void mouseClicked(MouseEvent e) {
		    	 // Only a double-click attaches, and it runs the same background attach as the
		    	 // Attach button.
		    	 if(e.getClickCount() == 2){
		    		 ProgressDialog.getInstance().doInbackground(
								new Callable<String>() {
									@Override
									public String call() throws Exception {
										attach();
										return "";
									}
								}, "Connecting to vCO CLI session");
		    	 }
		     }
		});
		
		// Single selection keeps getSelectedRow pointing at exactly one session.
		sessionsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		SessionTableModel dataModel = new SessionTableModel();
		sessionsTable.setModel(dataModel);
		// On a TException the response is null, and that null is what the model receives.
		GetAvailableSessionsResponse response = listAvailableSessions();
		dataModel.setResponse(response);
		
		JButton attachBtn = new JButton("Attach");
		attachBtn.addActionListener(attachBtnActionListner());
		
		JButton cancelBtn = new JButton("Cancel");
		cancelBtn.addActionListener(cancelBtnActionListner());
		
		JPanel btnPanel = new JPanel(new GridBagLayout());
		addCompopent(btnPanel, attachBtn, 0, 0);
		addCompopent(btnPanel, cancelBtn, 1, 0);
		ImageIcon icon16x16 = IconHelper.getIcon("default-16x16.png");
		dialog = new JDialog();
		dialog.setIconImage(icon16x16.getImage());
		dialog.setTitle("Select Session");
		dialog.setSize(700, 300);
		dialog.getContentPane().add(new JScrollPane(sessionsTable), BorderLayout.CENTER);
		dialog.getContentPane().add(btnPanel, BorderLayout.SOUTH);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setResizable(true);
		dialog.setLocationRelativeTo(null);
		// Because the dialog is modal and made visible last, setVisible blocks until the dialog is
		// disposed, so the constructor returns only after it closes.
		dialog.setModal(true);
		dialog.setVisible(true);
	}
	
	private ActionListener attachBtnActionListner(){
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ProgressDialog.getInstance().doInbackground(
						new Callable<String>() {
							@Override
							public String call() throws Exception {
								attach();
								return "";
							}
						}, "Connecting to vCO CLI session");
			}
		};
	}
	
	private void attach(){
		int selectedSession = sessionsTable.getSelectedRow();
		// -1 means no row is selected.
		if(selectedSession == -1){
			JOptionPane.showMessageDialog(null, "Session must be selected.", "Warning", JOptionPane.WARNING_MESSAGE);
		}else{
			try {
				// The session list is fetched again and indexed by the table row, so the row order
				// must match the order the executor returns.
				ProtoSession session = listAvailableSessions().getSessions().get(selectedSession);
				// The factory is switched to the session id before bless is applied to the
				// request, and only then is the request sent to the executor.
				factory.resumeSession(session.getId());
				ResumeSessionRequest resumeSessionRequest = new ResumeSessionRequest();
				factory.bless(resumeSessionRequest);
				executor.resumeSession(resumeSessionRequest);
				
				// Columns 0 to 2 of the selected row are cast to String and passed to the new
				// frame.
				new GUIFrame(factory, executor,(String)sessionsTable.getValueAt(selectedSession, 0),
						(String)sessionsTable.getValueAt(selectedSession, 1), (String)sessionsTable.getValueAt(selectedSession, 2));
				dialog.dispose();
				parent.dispose();
			} catch (Exception e1) {
				JOptionPane.showMessageDialog(null, "Error connecting to session. The workflow might be canceled.", "Error", JOptionPane.ERROR_MESSAGE);
			} 
		}
	}
	
	private ActionListener cancelBtnActionListner(){
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				parent.setEnabled(true);
				dialog.dispose();
			}
		};
	}
	
	private GetAvailableSessionsResponse listAvailableSessions(){
		try{
			return executor.getAvailableSessions(new GetAvailableSessionsRequest());
		}catch(TException ex){
			log.error("Error listing available sessions ", ex);
		}
		return null;
	}
	
	/**
	 * Places one component in a grid cell with horizontal fill; the buttons sit at (0,0) and
	 * (1,0), side by side in one row.
	 */
	private void addCompopent(JComponent container, JComponent contained, int gridX, int gridY){
		GridBagConstraints gBC  = new GridBagConstraints();
		gBC.fill = GridBagConstraints.HORIZONTAL;
		gBC.gridx = gridX;
		gBC.gridy = gridY;
		container.add(contained,  gBC);
	}
}
