/*
 * Extends the jEdit text area so its inherited info label gets a fixed preferred width and is
 * reset to black text before each key event and each selection change is handled.
 */
package com.vmware.o11n.plugin.vcocli.shell.ui;

import ch.dunes.gui.jedit.JEditTextArea;
import ch.dunes.gui.jedit.TextAreaDefaults;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;

public class EasyJEditTextArea extends JEditTextArea {
	
	private static final long serialVersionUID = 4842070949939612312L;

	public EasyJEditTextArea(final TextAreaDefaults defaults) {
		super(defaults);
		// A width of 230 with a height of 0 reserves horizontal space for the label.
		infoLabel.setPreferredSize(new Dimension(230, 0));
	}
	
	public JLabel getInfoLabel(){
		return infoLabel;
	}
	
	public void processKeyEvent(KeyEvent evt){
		restoreInfoLabel();
		super.processKeyEvent(evt);
	}
	
	public void select(int start, int end){
		restoreInfoLabel();
		super.select(start, end);
	}
	
	private void restoreInfoLabel(){
		infoLabel.setForeground(Color.black);
	}

}
