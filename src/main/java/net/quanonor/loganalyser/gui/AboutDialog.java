/*
 * Shows a modal dialog whose HTML text is read from a classpath resource, and keeps its position
 * and size in the user Preferences node of this package. The constructor builds the components and
 * fills the editor pane, then applies the stored bounds. Both the window's close button and OK go
 * through close, which saves the current bounds before disposing, so the next dialog opens where
 * this one was left.
 */
package net.quanonor.loganalyser.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The Class AboutDialog.
 */
public final class AboutDialog extends JDialog {
	
	/** The key x. */
	private static String keyX = "dialog_about_loganalyser_x";

	/** The key y. */
	private static String keyY = "dialog_about_loganalysery";

	/** The key height. */
	private static String keyHeight = "dialog_about_loganalyser_h";

	/** The key width. */
	private static String keyWidth = "dialog_about_loganalyser_w";

	/** The OK button. */
	private JButton okButton;

	private JScrollPane scrollPane;
	
	private JEditorPane aboutPane;

	private JPanel contentPanel;
	
	/**
	 * Resolved through this class's getResourceAsStream, so a name without a leading slash is
	 * looked up relative to this class's package.
	 */
	private String resourcePath;

	/**
	 * Create the dialog.
	 * 
	 * @param frame the frame
	 * @param resource the resource
	 */
	public AboutDialog(final JFrame frame, final String resource) {
		super(frame, true);
		// Must be set before initComponents, because loadAboutText reads this path while the
		// components are built.
		this.resourcePath = resource;
		initComponents();
		// Runs after initComponents, so the stored size, or 648x779 when none is stored, replaces
		// the 500x300 set there.
		loadBounds();
		final Rectangle r = new Rectangle(0, 0, 1, 1);
		
		contentPanel.scrollRectToVisible(r);
	}
	
	/**
	 * Inits the components.
	 */
	private void initComponents() {
		setTitle("About");
		setSize(new Dimension(500, 300));
		// Sends the close button through close so the bounds are saved just as they are for OK.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(final WindowEvent e) {
				close(AboutDialog.this);
			}
		});

		okButton = new JButton("OK");
		okButton.setMnemonic('O');
		getRootPane().setDefaultButton(okButton);

		contentPanel = new JPanel();
		
		aboutPane = new JEditorPane();
		aboutPane.setContentType("text/html");
		loadAboutText();
		// Puts the caret at the start of the loaded text so the view opens at the top.
		aboutPane.setCaretPosition(0);
		aboutPane.setEditable(false);
		
		scrollPane = new JScrollPane(aboutPane);

		GridBagLayout contentPanelGBL = new GridBagLayout();
		
		contentPanel.setLayout(contentPanelGBL);

		GridBagConstraints scrollConstraints = new GridBagConstraints();
		// The scroll pane fills row 0 and takes all extra space; the button in row 1 keeps its
		// preferred size.
		scrollConstraints.fill = GridBagConstraints.BOTH;
		scrollConstraints.gridx = 0;
		scrollConstraints.gridy = 0;
		scrollConstraints.weightx = 1.0;
		scrollConstraints.weighty = 1.0;
		scrollConstraints.insets = new Insets(0, 0, 0, 0);

		contentPanelGBL.setConstraints(scrollPane, scrollConstraints);
		contentPanel.add(scrollPane);

		GridBagConstraints okConstraints = new GridBagConstraints();
		okConstraints.anchor = GridBagConstraints.SOUTHEAST;
		okConstraints.gridx = 0;
		okConstraints.gridy = 1;
		okConstraints.insets = new Insets(11, 12, 12, 12);

		contentPanelGBL.setConstraints(okButton, okConstraints);
		contentPanel.add(okButton);

		getContentPane().add(contentPanel, BorderLayout.CENTER);

		okButton.addActionListener(new ActionListener() {
		    public void actionPerformed( ActionEvent e ) {
		    	close(AboutDialog.this); 
		    }} 
		);
	}
	
	/**
	 * Load about text.
	 */
	private void loadAboutText() {
		StringBuffer text = new StringBuffer();
		
		BufferedReader reader = null;
		try {
			// If the resource is missing, getResourceAsStream returns null and building the reader
			// throws; the catch below swallows that and the pane gets empty text.
			reader = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream(resourcePath)));
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line ends, so a newline is added back after each line.
				text.append(line).append("\n");
			}
		} catch (Exception ignore) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (final Exception ignore2) {}
			}
		}
		
		aboutPane.setText(text.toString());
	}

	/**
	 * Save position and size.
	 */
	private void saveBounds() {
		final int x = getX();
		final int y = getY();
		final Dimension d = getSize();
		final int height = (int) d.getHeight();
		final int width = (int) d.getWidth();

		// loadBounds reads the same node and keys.
		final Preferences p = Preferences.userNodeForPackage(getClass());

		p.putInt(keyX, x);
		p.putInt(keyY, y);
		p.putInt(keyHeight, height);
		p.putInt(keyWidth, width);
	}

	/**
	 * Load window position and size.
	 */
	private void loadBounds() {
		final Preferences p = Preferences.userNodeForPackage(getClass());
		final int x = p.getInt(keyX, 258);
		final int y = p.getInt(keyY, 93);
		final int height = p.getInt(keyHeight, 779);
		final int width = p.getInt(keyWidth, 648);

		setSize(new Dimension(width, height));

		// A stored position of exactly (10, 10) centers the dialog on screen; any other values,
		// including the defaults 258 and 93, are used as they are.
		if (x == 10 && y == 10) {
			setLocationRelativeTo( null );
		} else {
			setLocation(x, y);
		}
	}

	/**
	 * Save and close.
	 */
	private void saveAndClose() {
		// Bounds are read before dispose, while the dialog still has its final location and size.
		saveBounds();
		setVisible(false);
		dispose();
	}

	/**
	 * Closes this dialog.
	 * 
	 * @param dialog the dialog
	 */
	static void close(final AboutDialog dialog) {
		dialog.saveAndClose();
	}
}
