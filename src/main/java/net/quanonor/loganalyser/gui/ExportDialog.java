/*
 * Collects the export target file, separator, cell enclosing and one-based column list in a modal
 * dialog, then calls the owning analyser frame's export. The four values live in static fields,
 * and the text fields start from them, so a reopened dialog shows the last stored values. OK
 * writes all four back before export runs. The dialog closes only when export returns true; an
 * exception keeps it open with an error message. Cancel drops the edits.
 */
package net.quanonor.loganalyser.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog of File > Export. The export values are kept in static fields, so the headless
 * run and the settings read them without a dialog. They start as empty text, never null.
 */
public final class ExportDialog extends JDialog {

	private static String exportFile = "";
	private static String exportSeparator = "";
	private static String quote = "";
	/** One-based column numbers, e.g. "1,3"; empty for all columns. */
	private static String exportColumns = "";

	private final JFrameLogFileAnalyser analyser;
	private JTextField fileField;
	private JTextField separatorField;
	private JTextField quoteField;
	private JTextField columnsField;

	public ExportDialog(JFrameLogFileAnalyser analyser) {
		// Modal and owned by the analyser frame, so once shown, input to the main window waits
		// until this dialog closes.
		super(analyser, true);
		this.analyser = analyser;
		initComponents();
		setLocationRelativeTo(analyser);
	}

	private void initComponents() {
		setTitle("Export");
		getContentPane().setLayout(new GridBagLayout());
		// Each field starts from its static value, so reopening shows what the last OK or a static
		// setter stored.
		fileField = new JTextField(exportFile, 30);
		separatorField = new JTextField(exportSeparator, 5);
		quoteField = new JTextField(quote, 5);
		columnsField = new JTextField(exportColumns, 10);
		addRow(0, "File", fileField);
		addRow(1, "Separator", separatorField);
		addRow(2, "Cell Enclosing", quoteField);
		addRow(3, "Columns", columnsField);

		JButton okButton = new JButton("OK");
		okButton.setMnemonic('O');
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirm();
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setMnemonic('C');
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		});
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		// The button row spans both columns below the four field rows and sits at the right edge.
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = 0;
		cons.gridy = 4;
		cons.gridwidth = 2;
		cons.anchor = GridBagConstraints.EAST;
		cons.insets = new Insets(11, 12, 12, 12);
		getContentPane().add(buttonPanel, cons);
		// Enter in any field acts as OK.
		getRootPane().setDefaultButton(okButton);
		pack();
	}

	private void addRow(int row, String label, JTextField field) {
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = 0;
		cons.gridy = row;
		cons.anchor = GridBagConstraints.WEST;
		cons.insets = new Insets(7, 12, 0, 7);
		getContentPane().add(new JLabel(label), cons);
		cons = new GridBagConstraints();
		cons.gridx = 1;
		cons.gridy = row;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weightx = 1.0;
		cons.insets = new Insets(7, 0, 0, 12);
		getContentPane().add(field, cons);
	}

	/**
	 * Stores the values and exports; the dialog closes once the export was started.
	 */
	private void confirm() {
		// The values are stored before export runs, so they stay set even when export fails or
		// returns false.
		setExportFile(fileField.getText());
		setExportSeparator(separatorField.getText());
		setQuote(quoteField.getText());
		setSelectedColumns(columnsField.getText());
		try {
			// A false result leaves the dialog open so the values can be corrected.
			if (analyser.export())
				closeDialog();
		} catch (Exception e) {
			// Any exception from export is shown with its message, and the dialog stays open.
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Cancel also ends here without storing the fields, so the static values keep what they held
	 * before.
	 */
	private void closeDialog() {
		setVisible(false);
		dispose();
	}

	public static String getExportFile() {
		return exportFile;
	}

	public static void setExportFile(String file) {
		exportFile = file;
	}

	public static String getExportSeparator() {
		return exportSeparator;
	}

	public static void setExportSeparator(String separator) {
		exportSeparator = separator;
	}

	public static String getQuote() {
		return quote;
	}

	public static void setQuote(String cellEnclosing) {
		quote = cellEnclosing;
	}

	public static String getExportColumns() {
		return exportColumns;
	}

	public static void setSelectedColumns(String columns) {
		exportColumns = columns;
	}

	/**
	 * The selected columns as one-based Integers; empty for all columns.
	 */
	public static List getSelectedColumns() {
		List columns = new ArrayList();
		// Commas and spaces are both delimiters, and runs of them are skipped, so "2, 4" gives [2,
		// 4] and ",,3" gives [3]; order and duplicates are kept as typed. A token that is not a
		// number, such as "a", makes Integer.valueOf throw NumberFormatException.
		StringTokenizer tokenizer = new StringTokenizer(exportColumns, ", ");
		while (tokenizer.hasMoreTokens())
			columns.add(Integer.valueOf(tokenizer.nextToken()));
		return columns;
	}
}
