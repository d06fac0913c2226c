/*
 * A borderless window that shows a wrapped message, a title label and an indeterminate progress
 * bar over a background image. The static showProgress sets the texts on one lazily created shared
 * window and returns at once, and a new thread sizes and shows that window. startProgress also
 * starts a FieldBlinker thread that repaints the bar every 100 ms. endProgress, which stopProgress
 * calls on the same instance, clears the blinker's volatile running flag so that loop ends, then
 * disposes the window.
 */
package ch.dunes.gui;

import ch.dunes.gui.plaf.DunesAltProgressBarUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class ProgressWindow extends JWindow {

	private static final long serialVersionUID = 1L;
	private JTextArea infoArea = null;
	private JLabel infoField = null;
	private static ProgressWindow _shared = null;
	private long estimatedTime = 10000;
	private Color currentColor = null;
	private Color startColor = UIUtils.dunesControlBorder;
	private JProgressBar progress = null;
	private Date startDate = null;
	private ImageIcon backgroundImage = UIUtils.getIconImage(this, "/ch/dunes/gui/resources/images/ProgressBackground.gif");
	private ImageIcon fieldImage = null;
	private FieldBlinker _blinker = new FieldBlinker();	
	private static boolean dontDisplay = false;
	
	/**
	 * Synchronized, so concurrent first calls still create a single window; every static helper
	 * then works on that same instance.
	 */
	public static synchronized ProgressWindow getSharedProgressWindow() {
		if (_shared == null)
			_shared = new ProgressWindow();
		return _shared;
	}

	public ProgressWindow() {
		createUI();
	}
	
	public void setMainText(String text) {
		infoArea.setText(text);
	}
	
	/**
	 * The texts and estimatedTime are set on the caller's thread before the display thread starts,
	 * so the window shows the new text when it appears.
	 */
	public static void showProgress(long estimatedTime, String info, String title) {
		ProgressWindow w = getSharedProgressWindow();
		w.setValues(estimatedTime, info, title);
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				dontDisplay = false;
				getSharedProgressWindow().setSize(302, 152);
				getSharedProgressWindow().startProgress();
				dontDisplay = true;
			}}, "Progress Window");
		t.start();
	}	
	
	public static void stopProgress() {
		getSharedProgressWindow().endProgress();
	}
	
	/**
	 * Layout: a 150-pixel-wide transparent spacer on the west, the wrapped info text in the
	 * centre, and a bottom row with the title label on the west and the bar filling the rest.
	 */
	private void createUI() {
		infoArea = new JTextArea("");
		infoArea.setBorder(new EmptyBorder(8, 8, 8, 8));
		infoArea.setOpaque(false);
		infoArea.setFont(UIUtils.getNormalTextFont());
		infoArea.setWrapStyleWord(true);
		infoArea.setLineWrap(true);
		infoArea.setEditable(false);
		infoArea.setForeground(UIUtils.dunesControlBorder);

		infoField = new JLabel("", fieldImage, SwingConstants.LEFT);
		infoField.setVerticalTextPosition(SwingConstants.CENTER);
		infoField.setHorizontalTextPosition(SwingConstants.CENTER);
		infoField.setBorder(new EmptyBorder(4, 8, 4, 8));
		infoField.setFont(UIUtils.getNormalTextFont());
		infoField.setOpaque(true);
		infoField.setBackground(UIUtils.dunesControlBackground);

		JPanel blankPanel = new JPanel();
		blankPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
		blankPanel.setOpaque(false);
		blankPanel.setMinimumSize(new Dimension(150, 10000));
		blankPanel.setPreferredSize(new Dimension(150, 150));

		ImagePanel mainPanel = new ImagePanel(new BorderLayout());
		if (backgroundImage != null)
			mainPanel.setBackImage(backgroundImage.getImage());

		progress = new JProgressBar(0, 100);
		progress.setUI(new DunesAltProgressBarUI());
		progress.setBorder(new LineBorder(UIUtils.dunesControlBorder, 8));
		progress.setForeground(UIUtils.dunesSelectionColor);
		progress.setBackground(UIUtils.dunesControlBackground);
		// Indeterminate, so the bar animates without any value being set and the 0..100 range is
		// never advanced.
		progress.setIndeterminate(true);
		
		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.setOpaque(false);
		bottomPanel.add(infoField, BorderLayout.WEST);
		bottomPanel.add(progress);

		mainPanel.add(blankPanel, BorderLayout.WEST);
		mainPanel.add(infoArea, BorderLayout.CENTER);
		mainPanel.add(bottomPanel, BorderLayout.SOUTH);

		Border in = new BevelBorder(BevelBorder.RAISED, new Color(152,152,152), new Color(102,102,102));
		Border out = new LineBorder(Color.black, 2);
		Border b = new CompoundBorder(out, in);
		mainPanel.setBorder(new LineBorder(UIUtils.dunesControlBorder, 3));
		mainPanel.setBackground(new Color(100, 102, 100));
		mainPanel.setOpaque(false);
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		pack();
		UIUtils.centerWindow(this);
	}

	/**
	 * Only replaces the texts and stored time; the window is not shown until startProgress runs.
	 */
	public void setValues(long estimatedTime, String info, String title) {
		infoArea.setText(info);
		this.estimatedTime = estimatedTime;
		infoField.setText(title);
	}

	/**
	 * Re-centres after every pack, so the window stays centred when its packed size changes.
	 */
	@Override
	public void pack() {
		super.pack();
		UIUtils.centerWindow(this);
	}

	public void startProgress() {
		infoField.setForeground(UIUtils.dunesGrayText);
		show();
		repaint();
		// The running check keeps a second call from starting another repaint thread; startDate is
		// recorded only when a new thread starts.
		if (!_blinker.running) {
			startDate = new Date();
			_blinker.running = true;
			
			Thread t = new Thread(_blinker);
			t.start();
		}
	}
	
	/**
	 * The blinker sees running turn false after its current 100 ms sleep and exits; a later
	 * startProgress can show the disposed window again and starts a new thread.
	 */
	public void endProgress() {
		dontDisplay = true;
		_blinker.running = false;
		dispose();
	}
	
	/**
	 * Runs on its own thread; running is volatile because endProgress clears it from another
	 * thread and the loop has to see that.
	 */
	public class FieldBlinker implements Runnable {
		public volatile boolean running = false;
		private int current = 0;
		private int max = 100;
		
		@Override
		public void run() {
			running = true;
			// Each pass counts up, repaints the bar and sleeps 100 ms; an interrupt also ends the
			// loop.
			while (running) {
				try {
					current ++;
					_doThreadJob(current, max);
					Thread.sleep(100);
				} catch (InterruptedException e) {
					running = false;
				}
			}
		}
	}
	
	public void _doThreadJob(int c, int max) {
		progress.repaint();
	}
	
	/**
	 * Demo: shows the shared window for 20 seconds, then hides it and exits the JVM.
	 */
	public static void main(String[] args) {
		showProgress(2000, "This is a sample progress panel with a large text info to test the wraping", "loading...");
		try { Thread.sleep(20000); } catch (InterruptedException e) { }
		stopProgress();
		System.exit(0);
	}
	
}
