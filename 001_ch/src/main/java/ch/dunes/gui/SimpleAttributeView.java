/*
 * A panel that lists key/value rows in a vertically scrolling column. The setters fill the rows
 * list and then call reloadData, which rebuilds every component from it. It sizes a common key
 * column to the widest key, gives each row a key label and a wrapping read-only text area, and
 * caps the scroll pane's height at a third of the enclosing window's preferred height.
 * maxPreferredWidth records the key column plus the widest value, for callers that size around the
 * panel.
 */
package ch.dunes.gui;

import ch.dunes.gui.graphics.VCOColors;
import ch.dunes.gui.graphics.VCOFonts;
import ch.dunes.gui.graphics.VCONimbusStyle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * A panel with attributes
 */
public class SimpleAttributeView extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Rows are kept in insertion order; reloadData reads them all each time it runs.
	 */
	private final List<Row> rows = new ArrayList<>();

	private JPanel inPanel;

	private Color textForeground;

	/**
	 * A SwingConstants value applied to every key label's horizontal alignment; RIGHT by default.
	 */
	private int align;
	
	private Font valueFont;
	
	/**
	 * Set by reloadData; it stays 0 until the first reload.
	 */
	private int maxPreferredWidth;

	public SimpleAttributeView() {
		this(SwingConstants.RIGHT);
	}

	public SimpleAttributeView(int align) {
		super(new BorderLayout());
		initialize();
		this.align = align;
	}

	private void initialize() {
		setOpaque(true);
		setBackground(VCONimbusStyle.PANEL_BACKGROUND);

		inPanel = new InnerPanel(new BorderLayout());
		inPanel.setOpaque(false);
		this.add(inPanel, BorderLayout.CENTER);
	}
	
	public int getMaxPreferredWidth() {
		return maxPreferredWidth;
	}

	/**
	 * The data can be reloaded anytime
	 */
	public void reloadData() {
		// remove old data
		inPanel.removeAll();

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraint = new GridBagConstraints();
		constraint.fill = GridBagConstraints.BOTH;
		constraint.weightx = 1;
		constraint.weighty = 0;
		constraint.anchor = GridBagConstraints.NORTHWEST;

		// add the values
		int labelWidth = 0;
		// Widths are measured with this panel's font, while key labels use VCOFonts.INFOBARKEY and
		// values their own font, so the column widths are estimates.
		FontMetrics metrics = this.getFontMetrics(this.getFont());
		for (Row r: rows) {
			String txt = r.key;
			// Keys must be non-null. Example: a key measuring 30 px becomes 50, and the column
			// takes the largest such width; with no rows it stays 0.
			int strW = metrics.charsWidth(txt.toCharArray(), 0, txt.length());
			strW += 20; // the 20 is for the margins
			labelWidth = (strW > labelWidth) ? strW : labelWidth;
		}
		JPanel linePanel = new JPanel();
		linePanel.setOpaque(false);
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		linePanel.setLayout(layout);

		// for each parameters
		int posY = 0;
		int maxValueWidth = 0;
		for (Row row: rows) {

			JPanel subPanel = new JPanel(new BorderLayout());
			subPanel.setOpaque(false);
			JLabel kl = this.getKeyLabel(row.key + " : ");
			// The fixed width keeps every key in one column of the same width; the 0 height lets
			// the row's height come from its value area.
			kl.setMinimumSize(new Dimension(labelWidth, 0));
			kl.setPreferredSize(new Dimension(labelWidth, 0));
			subPanel.add(kl, BorderLayout.WEST);
			JComponent vl = this.getValueLabel(row.value);
			int valueW = 0;
			// A null value counts as 0 px wide.
			if (row.value != null)
				valueW = metrics.charsWidth(row.value.toCharArray(), 0, row.value.length());
			maxValueWidth = (valueW > maxValueWidth) ? valueW : maxValueWidth;
			subPanel.add(vl);
			
			// Each row goes on the next grid row with weightx 1, so rows stack top-down at full
			// width.
			c.gridy = posY;
			layout.setConstraints(subPanel, c);
			linePanel.add(subPanel);

			posY++;
		}
		
		// Example: key column 50 and widest value 120 give 170.
		maxPreferredWidth = maxValueWidth + labelWidth;
		
		JScrollPane scrollPanel = new JScrollPane(linePanel);
		// With no horizontal scrolling, long values wrap inside their text areas.
		scrollPanel.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPanel.getVerticalScrollBar().setUnitIncrement(10);
		scrollPanel.setOpaque(false);
		scrollPanel.setBorder(null);
		scrollPanel.getViewport().setOpaque(false);
		scrollPanel.setViewportBorder(null);
		layout.setConstraints(scrollPanel, constraint);
		
		Dimension topWindowDimension = getTopMostWindowSize();
		int linePanelPreferredHeight = (int)(linePanel.getPreferredSize().getHeight());
		int scrollHeight;
		// Example: a window whose preferred height is 600 caps the height at 200, so 350 px of
		// rows scrolls, while 10 px of rows is raised to the 16 px minimum; with no window
		// ancestor the full row height is used.
		if (topWindowDimension.getHeight() > 0) {
			scrollHeight = Math.min(
					linePanelPreferredHeight, 
					(int)(topWindowDimension.getHeight() / 3));
			scrollHeight = Math.max(scrollHeight, 16);
		} else 
			scrollHeight = linePanelPreferredHeight;

		// One pixel more than the widest row, for the caret a wrapping text area keeps at the end
		// of a line, so that the widest value does not wrap.
		scrollPanel.setPreferredSize(new Dimension(
				maxPreferredWidth + 1, scrollHeight));
		inPanel.add(scrollPanel, BorderLayout.CENTER);

		// Relays out the replaced children; before the panel is added to a window, the cap above
		// is skipped.
		revalidate();
	}
	
	/**
	 * Walks up the parents to the nearest Window and returns its preferred size, not its current
	 * size, or 0×0 if none is found.
	 */
	private Dimension getTopMostWindowSize() {
		Component comp = this;
		while (comp != null && !(comp instanceof Window)) comp = comp.getParent();
		if (comp != null)
			return comp.getPreferredSize();
		else
			return new Dimension(0, 0);
	}

	public JLabel getKeyLabel(String value) {
		JLabel l = new JLabel(value);
		l.setHorizontalAlignment(align);
		l.setFont(VCOFonts.INFOBARKEY);
		if (textForeground != null)
			l.setForeground(textForeground);
		else 
			l.setForeground(VCOColors.INFOTEXT);
		return l;
	}
	
	public void setTextForeground(Color textForeground) {
		this.textForeground = textForeground;
	}
	
	/**
	 * Use null value in order for the default to be used
	 * @param font the font to be used to show the values
	 */
	public void setValueFont(Font font) {
		valueFont = font;
	}

	/**
	 * A transparent, non-editable area that wraps at word boundaries; a non-null valueFont
	 * replaces the default value font.
	 */
	public JTextArea getValueLabel(String value) {
		JTextArea ta = new JTextArea(value);
		ta.setBorder(null);
		ta.setLineWrap(true);
		ta.setWrapStyleWord(true);
		ta.setFont(VCOFonts.INFOBARVALUE);
		if (valueFont != null) ta.setFont(valueFont);
		if (textForeground != null)
			ta.setForeground(textForeground);
		else
			ta.setForeground(VCOColors.INFOTEXT);
		ta.setEditable(false);
		ta.setMinimumSize(new Dimension(80, 16));
		ta.setOpaque(false);
		ta.setBackground(new Color(0, 0, 0, 0));
		return ta;
	}

	/**
	 * Appends a key-value pair to the attribute list
	 * 
	 * @deprecated slow... because the attribute data will be fully reloaded
	 *             after each call.
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	@Deprecated
	public void addAttribute(String key, String value) {
		synchronized(rows) {
			Row r = new Row(key, value);
			rows.add(r);
		} // end synchronized
		reloadData();
	}
	
	public void setAttributes(String[] keys, String[] values) {
		// Pairs are made by index. Keys without a matching value are dropped, and extra values are
		// ignored. With null keys, the rows are only cleared.
		synchronized(rows) {
			rows.clear();
			for (int i = 0; keys != null && i < keys.length; i++) {
				String k = keys[i];
				if (values.length > i) {
					String v = values[i];
					Row r = new Row(k, v);
					rows.add(r);
				}
			}
		} // end synchronized
		reloadData();
	}
	
	/**
	 * Each inner array gives the key at index 0 and the value at index 1; any further entries are
	 * ignored.
	 */
	public void setAttributes(String[][] keyVals) {
		synchronized(rows) {
			rows.clear();
			for (String[] keyVal: keyVals) {
				String k = keyVal[0];
				String v = keyVal[1];
				Row r = new Row(k, v);
				rows.add(r);
			}
		}
		reloadData();
	}

	/**
	 * Rebuilds to an empty list, which also resets maxPreferredWidth to 0.
	 */
	public void clearAttributes() {
		rows.clear();
		reloadData();
	}

	private static class Row {
		final String key;
		final String value;

		Row(String k, String v) {
			key = k;
			value = v;
		}
	}

	/**
	 * In a scroll pane this panel is stretched to the viewport width and scrolls only vertically,
	 * 10 px for each unit or block step.
	 */
	private static class InnerPanel extends JPanel implements Scrollable {

		private static final long serialVersionUID = 1L;

		public InnerPanel(BorderLayout layout) {
			super(layout);
			this.setOpaque(true);
			this.setBackground(UIUtils.dunesControlBackground);
		}

		@Override
		public Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}

		@Override
		public int getScrollableUnitIncrement(Rectangle visibleRect,
				int orientation, int direction) {
			return 10;
		}

		@Override
		public int getScrollableBlockIncrement(Rectangle visibleRect,
				int orientation, int direction) {
			return 10;
		}

		@Override
		public boolean getScrollableTracksViewportWidth() {
			return true;
		}

		@Override
		public boolean getScrollableTracksViewportHeight() {
			return false;
		}
	}

	/**
	 * Demo: a frame showing two sample rows.
	 */
	public static void main(String[] args) {
		JFrame mainFrame = new JFrame();
		mainFrame.setBounds(100, 100, 300, 50);
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		mainFrame.getContentPane().setLayout(new BorderLayout());

		SimpleAttributeView view = new SimpleAttributeView();
		mainFrame.getContentPane().add(view, BorderLayout.CENTER);
		String[] ks = {"First", "Second"};
		String[] vs = {"this is a simple value",
				"another one"};
		view.setAttributes(ks, vs);
		view.setBackground(UIUtils.dunesControlBackground);

		mainFrame.pack();
		mainFrame.setVisible(true);
	}

}
