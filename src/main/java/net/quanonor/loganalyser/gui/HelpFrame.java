/*
 * Shows a read-only HTML help text, read line by line from a class-path resource, in one frame
 * with an OK button, and keeps the frame's position and size in user preferences between openings.
 * getInstance creates the frame at most once. The constructor builds the widgets, loads the text,
 * and then restores the saved bounds. Closing through OK or the window's close button saves the
 * current bounds before disposing the frame.
 */
package net.quanonor.loganalyser.gui;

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
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public final class HelpFrame extends JFrame {
	private String helpFile;
	private JButton okButton;
	private JScrollPane scrollPane;
	private JEditorPane helpPane;

	private static String xKey = "dialog_loganalyser_help_regexp_x";
	private static String yKey = "dialog_loganalyser_help_regexp_y";
	private static String heightKey = "dialog_loganalyserhelp_regexp_h";
	private static String widthKey = "dialog_loganalyserhelp_regexp_w";

	private static HelpFrame instance;

	/**
	 * Set before the first construction and never cleared, so together with instance it limits
	 * creation to one frame.
	 */
	private static boolean creating = false;

	/**
	 * Constructor for HelpFrame
	 * @param helpFile resource path of the help text
	 */
	private HelpFrame(String helpFile) {
		this.helpFile = helpFile;
		buildUi();
		restorePosition();
		scrollPane.scrollRectToVisible(new Rectangle(1, 1, 10, 10));
	}

	/**
	 * Builds the user Interface
	 *
	 */
	private void buildUi() {
		this.setTitle("Help");
		this.setIconImage(JFrameLogFileAnalyser.loadIcon());
		this.setSize(new Dimension(500, 300));
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeWindow();
			}
		});

		this.okButton = new JButton("OK");
		this.okButton.setMnemonic('O');
		this.getRootPane().setDefaultButton(okButton);

		helpPane = new JEditorPane();
		helpPane.setContentType("text/html");
		loadHelpText();
		// Puts the caret at the start so the view opens at the top of the loaded text.
		helpPane.setCaretPosition(0);
		helpPane.setEditable(false);

		scrollPane = new JScrollPane(helpPane);

		GridBagLayout layout = new GridBagLayout();
		this.getContentPane().setLayout(layout);

		GridBagConstraints cons = null;

		cons = new GridBagConstraints();
		cons.fill = GridBagConstraints.BOTH;
		cons.gridx = 0;
		cons.gridy = 0;
		cons.weightx = 1;
		cons.weighty = 1;
		cons.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(scrollPane, cons);
		this.getContentPane().add(scrollPane);

		cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.SOUTHEAST;
		cons.gridx = 0;
		cons.gridy = 1;
		cons.insets = new Insets(11, 12, 12, 12);
		layout.setConstraints(okButton, cons);
		this.getContentPane().add(okButton);

		this.okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeWindow();
			}
		});
	}

	/**
	 * Loads the help file
	 *
	 */
	private void loadHelpText() {
		StringBuffer sb = new StringBuffer();
		BufferedReader buffReader = null;
		String read = null;
		try {
			// A missing resource makes getResourceAsStream yield null, and the resulting exception
			// is swallowed below, leaving the pane empty; lines are decoded with the platform's
			// default charset.
			buffReader = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream(this.helpFile)));
			while ((read = buffReader.readLine()) != null) {
				sb.append(read).append("\n");
			}
		} catch (Exception e) {
			// loading file failed -> does not matter
		} finally {
			if (buffReader != null) {
				try {
					buffReader.close();
				} catch (Exception ex) {
					// closing failed -> ignore
				}
			}
		}

		this.helpPane.setText(sb.toString());
	}

	/**
	 * Closes the window
	 *
	 */
	private void closeWindow() {
		savePosition();
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Later calls return the same frame and ignore their argument, even after that frame has been
	 * closed and disposed.
	 */
	public static HelpFrame getInstance(String s) {
		if (instance == null && !creating) {
			creating = true;
			instance = new HelpFrame(s);
		}

		return instance;
	}

	/**
	 * Saves the actual configuration to preferences
	 *
	 */
	private void savePosition() {
		int x = this.getX();
		int y = this.getY();
		int h = (int) this.getSize().getHeight();
		int w = (int) this.getSize().getWidth();
		Preferences p = Preferences.userNodeForPackage(this.getClass());
		p.putInt(xKey, x);
		p.putInt(yKey, y);
		p.putInt(heightKey, h);
		p.putInt(widthKey, w);
	}

	/**
	 * Load last settings from preferences
	 *
	 */
	private void restorePosition() {
		Preferences p = Preferences.userNodeForPackage(this.getClass());
		int x = p.getInt(xKey, 155);
		int y = p.getInt(yKey, 36);
		// These defaults apply until the frame has been closed once; they give a 786 by 901 frame
		// at (155, 36).
		int height = p.getInt(heightKey, 901);
		int width = p.getInt(widthKey, 786);

		this.setSize(new Dimension(width, height));
		// A saved position of exactly (10, 10) centres the frame on screen instead of placing it
		// there; the defaults never hit this case.
		if (x == 10 && y == 10)
			setLocationRelativeTo(null);
		else
			setLocation(x, y);
	}
}
