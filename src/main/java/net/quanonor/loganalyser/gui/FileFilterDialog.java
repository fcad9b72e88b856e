/*
 * Modal dialog for editing a file-name filter, picking an earlier filter from a history list, or
 * restoring a default filter. On OK it stores the result under the setting
 * "AnalyserInputFileFilter". The constructor builds the widgets first and then fills the history
 * combo box from user preferences, so loadHistory needs historyBox to exist already. Choosing a
 * history entry copies it into the text area. OK writes the setting, rewrites the history with the
 * current text at its front, and closes the dialog. When "Use File Filter" is unticked the stored
 * setting is an empty string, but the typed text still enters the history.
 */
package net.quanonor.loganalyser.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Title:        Log File Analyser - FileFilterDialog
 * Description:  To set a filter for adding files of a directory / keep a history of such filters to remember
 *
 */

public final class FileFilterDialog extends JDialog {
	private String initialFilter;
	private JButton okButton;
	private JButton defaultButton;
	private JLabel helpLabel;
	private JComboBox historyBox;
	private JTextArea textArea;
	private JScrollPane scrollPane;
	private JCheckBox useFilterBox;

	/**
	 * Constructor for FileFilterDialog
	 * @param parent the owner frame
	 * @param initialValue the filter shown initially
	 */
	
	public FileFilterDialog(JFrame parent, String initialValue) {
		// The second argument makes the dialog modal, so showing it blocks the caller until
		// closeDialog hides it.
		super(parent, true);
		this.initialFilter = initialValue;
		initComponents();
		loadHistory();
	}

	/**
	 * Builds the GUI
	 *
	 */
	private void initComponents() {
		setTitle("File Filter");
		setSize(new Dimension(500, 300));
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeDialog();
			}
		});

		okButton = new JButton("OK");
		okButton.setMnemonic('O');

		defaultButton = new JButton("Default");
		defaultButton.setMnemonic('D');

		helpLabel = new JLabel();
		helpLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		helpLabel.setText("<html><b>This Filter is used for adding Files of a Directory.</b><br>Example:<br><b>\\ . log\\b|1\\ . dbg\\b</b><br>Allows all Files ending on <b>\".log\"</b> or <b>\"1.dbg\"</b> to be added.</html>");

		historyBox = new JComboBox();
		textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(false);
		textArea.setText(initialFilter);
		textArea.requestFocus();
		textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		useFilterBox = new JCheckBox("Use File Filter");
		// The box starts ticked only for a non-empty initial filter; null or "" leaves it
		// unticked.
		useFilterBox.setSelected(!(initialFilter == null || "".equals(initialFilter)));
		scrollPane = new JScrollPane(textArea);

		// layout
		GridBagLayout layout = new GridBagLayout();
		this.getContentPane().setLayout(layout);

		GridBagConstraints cons = null;

		// Rows 0 to 3 span both grid columns, and only the text area's row gets weighty, so it
		// alone takes extra height when the dialog grows; row 4 puts Default in column 0 and OK in
		// column 1.
		cons = new GridBagConstraints();
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.gridwidth = 2;
		cons.gridx = 0;
		cons.gridy = 0;
		cons.weightx = 1;
		cons.insets = new Insets(11, 0, 0, 0);
		layout.setConstraints(useFilterBox, cons);
		getContentPane().add(useFilterBox);

		cons = new GridBagConstraints();
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.gridwidth = 2;
		cons.gridx = 0;
		cons.gridy = 1;
		cons.weightx = 1;
		cons.insets = new Insets(11, 0, 7, 0);
		layout.setConstraints(historyBox, cons);
		getContentPane().add(historyBox);

		cons = new GridBagConstraints();
		cons.fill = GridBagConstraints.BOTH;
		cons.gridwidth = 2;
		cons.gridx = 0;
		cons.gridy = 2;
		cons.weightx = 1;
		cons.weighty = 1;
		cons.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(scrollPane, cons);
		getContentPane().add(scrollPane);

		cons = new GridBagConstraints();
		cons.fill = GridBagConstraints.BOTH;
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.gridwidth = 2;
		cons.gridx = 0;
		cons.gridy = 3;
		cons.weightx = 1;
		cons.insets = new Insets(7, 12, 11, 12);
		layout.setConstraints(helpLabel, cons);
		getContentPane().add(helpLabel);

		cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.SOUTHEAST;
		cons.gridx = 0;
		cons.gridy = 4;
		cons.insets = new Insets(11, 12, 12, 5);
		layout.setConstraints(defaultButton, cons);
		getContentPane().add(defaultButton);

		cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.SOUTHEAST;
		cons.gridx = 1;
		cons.gridy = 4;
		cons.insets = new Insets(11, 12, 12, 12);
		layout.setConstraints(okButton, cons);
		getContentPane().add(okButton);

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirmFilter();
			}
		});

		defaultButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resetToDefault();
			}
		});

		// This listener is attached before loadHistory runs, so adding the first history entry to
		// the empty box selects it, fires this action, and replaces the text area's contents with
		// that entry.
		historyBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e2) {
				selectFromHistory();
			}
		});

		// The checkbox state is read only when OK is pressed, in confirmFilter.
		useFilterBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// no action
			}
		});

		setLocationRelativeTo(null);
	}

	/**
	 * Stores the filter in the settings, saves the history and closes the dialog
	 *
	 */
	private void confirmFilter() {
		String filter = textArea.getText();
		if (filter == null)
			filter = "";

		// An unticked box stores "" as the setting regardless of the text area's contents.
		if (useFilterBox.isSelected() == false) {
			filter = "";
		}

		// put filter into settings
		JFrameLogFileAnalyser.putSetting("AnalyserInputFileFilter", filter);

		// create history
		saveHistory();
		// close
		closeDialog();
	}

	/**
	 * Sets the default file filter and sets "use filter" to false
	 *
	 */
	private void resetToDefault() {
		// The box is also unticked here, so pressing OK right after Default stores "" as the
		// setting while the default text still goes into the history.
		textArea.setText("\\.log\\b|\\.dbg\\b");
		useFilterBox.setSelected(false);
	}

	/**
	 * Loads history from preferences
	 *
	 */
	private void loadHistory() {
		Preferences p = Preferences.userNodeForPackage(this.getClass());
		int i = 0;
		while (true) {
			// Keys are read with suffixes 0, 1, 2 and so on, and the loop ends at the first
			// missing or empty value, so entries stored after a gap are never shown.
			String imp = p.get("LogAnalyser_last_file_filter." + (i++), "");
			if ("".equals(imp))
				break;
			historyBox.addItem(imp);
		}
	}

	/**
	 * Saves last file filters to preferences
	 *
	 */
	private void saveHistory() {
		// store last filters
		Preferences p = Preferences.userNodeForPackage(this.getClass());

		List tmp = new ArrayList();
		// The break test comes after the add, so at most 52 items (indices 0 to 51) are copied,
		// and empty items are dropped.
		for (int i = 0, c = historyBox.getItemCount(); i < c; i++) {
			String s = (String) historyBox.getItemAt(i);
			if (!"".equals(s))
				tmp.add(s);
			if (i > 50)
				break;
		}

		String newF = textArea.getText();
		// The current text goes to the front unless it already equals the first entry; an equal
		// older entry further down is kept, so history [a, b] with text b becomes [b, a, b].
		if (newF != null && !"".equals(newF)) {
			if (tmp.size() > 0) {
				String firstFilterFromHistory = (String) tmp.get(0);
				String currentValue = textArea.getText();
				if (!firstFilterFromHistory.equals(currentValue)) {
					tmp.add(0, newF);
				}
			} else
				tmp.add(newF);
		}

		// Keys are rewritten from suffix 0 upward in list order, which makes the newest filter
		// entry 0 on the next load.
		int i = 0;
		for (Iterator it = tmp.iterator(); it.hasNext();) {
			String s = (String) it.next();
			try {
				// The index is incremented before put runs, so a failed put skips that key instead
				// of shifting later entries.
				p.put("LogAnalyser_last_file_filter." + (i++), s);
			} catch (Exception e) {
				// probably technical Problems with Preferences -> just ignore
			}
		}
	}

	/**
	 * Closes the window
	 *
	 */
	private void closeDialog() {
		// close
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Gives the selected file filter to the textfield
	 *
	 */
	private void selectFromHistory() {
		String selectedFilter = ((String) historyBox.getSelectedItem());
		textArea.setText(selectedFilter);
	}
}
