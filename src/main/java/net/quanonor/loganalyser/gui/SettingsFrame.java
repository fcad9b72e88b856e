/*
 * A singleton Swing window edits the log analyser's settings: the input files, the maximum number
 * of lines, the column count, and either a separator or one regular expression per column. On
 * construction, and whenever the user cancels or opens a file, loadSettings copies the shared
 * settings held by JFrameLogFileAnalyser into the components. OK runs collectSettings, which
 * validates the fields and rebuilds that shared map, and then saveConfiguration writes the map to
 * a properties file. Open, Import and Export move settings between the map and a file the user
 * chooses. updateFieldStates must follow any change of mode, so that only the separator group or
 * only the column-content group is enabled.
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
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.quanonor.loganalyser.util.RegexFileFinder;

/**
 * One instance is shared through getInstance. closeWindow hides and disposes it, but the object
 * and its component state stay alive for the next getInstance call.
 */
public final class SettingsFrame extends JFrame
{
	// Singleton Instance
	private static SettingsFrame instance = null;

	/**
	 * Path of a loaded properties file that is not the current one.<br>
	 */
	private String defaultPath;

	// Internal Objects that are necessary to control the state of the GUI
	private DefaultListModel<String> columnContentModel;
	/**
	 * Main window that created this frame; collectSettings reads its current filter text into the
	 * settings.
	 */
	private JFrameLogFileAnalyser analyser;
	/**
	 * Path of the last file exported or opened as current. It is the first suggestion for the next
	 * Export or Open dialog.
	 */
	private String currentPath;

	// Components
	private ButtonGroup useModeGroup;
	private JButton addFileButton;
	private JButton addDirButton;
	private JButton cancelButton;
	private JButton defaultButton;
	private JButton exportButton;
	private JButton applyButton;
	private JButton newColumnButton;
	private JButton removeColumnButton;
	private JButton removeAllColumnsButton;
	private JButton filterButton;
	private JButton importButton;
	private JButton okButton;
	private JButton openButton;
	private JButton removeAllButton;
	private JButton removeButton;
	private JComboBox<String> fileComboBox;
	private JLabel columnCountLabel;
	private JLabel filesLabel;
	private JLabel regExpLabel;
	private JLabel maxLinesLabel;
	private JLabel separatorLabel;
	private JLabel separatorHintLabel;
	private JList<String> columnList;
	private JPanel buttonPanel;
	private JPanel fileButtonPanel;
	private JPanel fileRowPanel;
	private JPanel filesPanel;
	private JPanel inputFilterPanel;
	private JPanel regExpPanel;
	private JPanel columnButtonPanel;
	private JPanel useModePanel;
	private JPanel columnContentPanel;
	private JPanel separatorPanel;
	private JPanel mainPanel;
	private JPanel limitsPanel;
	private JRadioButton useContentRadio;
	private JRadioButton useSeparatorRadio;
	private JScrollPane columnScrollPane;
	private JTextField columnCountField;
	private JTextField regExpField;
	private JTextField maxLinesField;
	private JTextField separatorField;

	/**
	 * The order of these calls matters. initColumnModel needs columnList from buildComponents, and
	 * loadSettings fills the model that initColumnModel creates. The OK button becomes the root
	 * pane default, so Enter in a text field runs okAndClose.
	 */
	private SettingsFrame(final JFrameLogFileAnalyser analyser)
	{
		this.analyser = analyser;
		buildComponents();
		initColumnModel();
		restoreWindowBounds();
		setIconImage(JFrameLogFileAnalyser.loadIcon());
		getRootPane().setDefaultButton(okButton);
		loadSettings();
		updateFieldStates();
	}

	private void buildComponents()
	{
		GridBagConstraints gridBagConstraints;

		useModeGroup = new ButtonGroup();
		mainPanel = new JPanel();
		filesPanel = new JPanel();
		fileRowPanel = new JPanel();
		filesLabel = new JLabel();
		fileComboBox = new JComboBox<>();
		fileButtonPanel = new JPanel();
		addFileButton = new JButton();
		addDirButton = new JButton();
		filterButton = new JButton();
		removeButton = new JButton();
		removeAllButton = new JButton();
		inputFilterPanel = new JPanel();
		limitsPanel = new JPanel();
		maxLinesLabel = new JLabel();
		maxLinesField = new JTextField();
		columnCountLabel = new JLabel();
		columnCountField = new JTextField();
		useModePanel = new JPanel();
		useSeparatorRadio = new JRadioButton();
		useContentRadio = new JRadioButton();
		separatorPanel = new JPanel();
		separatorLabel = new JLabel();
		separatorField = new JTextField();
		separatorHintLabel = new JLabel();
		columnContentPanel = new JPanel();
		regExpPanel = new JPanel();
		regExpLabel = new JLabel();
		regExpField = new JTextField();
		columnScrollPane = new JScrollPane();
		columnList = new JList<>();
		columnButtonPanel = new JPanel();
		newColumnButton = new JButton();
		applyButton = new JButton();
		removeColumnButton = new JButton();
		removeAllColumnsButton = new JButton();
		buttonPanel = new JPanel();
		openButton = new JButton();
		importButton = new JButton();
		exportButton = new JButton();
		defaultButton = new JButton();
		okButton = new JButton();
		cancelButton = new JButton();
		getContentPane().setLayout(new GridBagLayout());

		setTitle("Logfile Analyser - Settings");
		// Closing the window from its title bar goes through cancelChanges, so it discards edits
		// just like Cancel. JFrame's default close operation then hides the frame.
		addWindowListener(new WindowAdapter()
		{
			public final void windowClosing(WindowEvent evt)
			{
				onWindowClosing();
			}
		});

		mainPanel.setLayout(new GridBagLayout());
		filesPanel.setLayout(new GridBagLayout());
		filesPanel.setBorder(new TitledBorder("Files"));
		fileRowPanel.setLayout(new GridBagLayout());

		filesLabel.setText("Files");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 7);
		fileRowPanel.add(filesLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		fileRowPanel.add(fileComboBox, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		filesPanel.add(fileRowPanel, gridBagConstraints);

		fileButtonPanel.setLayout(new GridBagLayout());

		addFileButton.setMnemonic('A');
		addFileButton.setText("Add File");
		addFileButton.setToolTipText("Add Files");
		addFileButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent evt)
			{
				addFiles();
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		fileButtonPanel.add(addFileButton, gridBagConstraints);

		addDirButton.setText("Add Dir");
		addDirButton.setToolTipText("Add Direcotry");
		addDirButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent evt)
			{
				addDirectory();
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 7);
		fileButtonPanel.add(addDirButton, gridBagConstraints);

		filterButton.setMnemonic('F');
		filterButton.setText("Filter");
		filterButton.setToolTipText("Set the Filter for Files");
		filterButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent evt)
			{
				showFilterDialog();
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 7);
		fileButtonPanel.add(filterButton, gridBagConstraints);

		removeButton.setMnemonic('R');
		removeButton.setText("Remove");
		removeButton.setToolTipText("Remove the selected File");
		removeButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent evt)
			{
				removeSelectedFile();
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		fileButtonPanel.add(removeButton, gridBagConstraints);

		removeAllButton.setMnemonic('m');
		removeAllButton.setText("Remove All");
		removeAllButton.setToolTipText("Remove all Files");
		removeAllButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent evt)
			{
				removeAllFiles();
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		fileButtonPanel.add(removeAllButton, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(7, 0, 7, 0);
		filesPanel.add(fileButtonPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		mainPanel.add(filesPanel, gridBagConstraints);

		inputFilterPanel.setLayout(new GridBagLayout());
		inputFilterPanel.setBorder(new TitledBorder("Input Filter"));
		limitsPanel.setLayout(new GridBagLayout());

		maxLinesLabel.setText("Max. Lines");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 5, 0, 7);
		limitsPanel.add(maxLinesLabel, gridBagConstraints);

		// This starting value is replaced by loadSettings during construction.
		maxLinesField.setText("10000");
		maxLinesField.setToolTipText("<html>Maximum Number of Lines that are read in.<br>" + "Purpose: To prevent \"Out-of-Memory-Errors\".</html>");
		maxLinesField.setMinimumSize(new Dimension(70, 20));
		maxLinesField.setPreferredSize(new Dimension(70, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		limitsPanel.add(maxLinesField, gridBagConstraints);

		columnCountLabel.setText("Column Count");
		columnCountLabel.setToolTipText("");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 11, 0, 5);
		limitsPanel.add(columnCountLabel, gridBagConstraints);

		columnCountField.setToolTipText("Set the number of Column you want to Import");
		columnCountField.setMinimumSize(new Dimension(50, 20));
		columnCountField.setPreferredSize(new Dimension(50, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		limitsPanel.add(columnCountField, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		inputFilterPanel.add(limitsPanel, gridBagConstraints);

		useModePanel.setLayout(new GridBagLayout());
		// Both radios are in one ButtonGroup, so exactly one mode is selected. Each radio's
		// listener only refreshes which components are enabled.
		useModeGroup.add(useSeparatorRadio);
		useSeparatorRadio.setMnemonic('S');
		useSeparatorRadio.setSelected(true);
		useSeparatorRadio.setText("Use Separators");
		useSeparatorRadio.setToolTipText("<html>Example: \",\" (commata) for a comma separated list<br>" + "to separate the columns.</html>");
		useSeparatorRadio.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent evt)
			{
				onSeparatorToggled();
			}
		});
		useModePanel.add(useSeparatorRadio, new GridBagConstraints());

		useModeGroup.add(useContentRadio);
		useContentRadio.setMnemonic('U');
		useContentRadio.setText("Use Content of Colunms");
		useContentRadio.setToolTipText("As content of each column. (No separator)");
		useContentRadio.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent evt)
			{
				onContentToggled();
			}
		});
		useModePanel.add(useContentRadio, new GridBagConstraints());
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		inputFilterPanel.add(useModePanel, gridBagConstraints);

		separatorPanel.setLayout(new GridBagLayout());
		separatorPanel.setBorder(new TitledBorder("Separator"));
		separatorLabel.setText("Separator");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		separatorPanel.add(separatorLabel, gridBagConstraints);

		separatorField.setFont(new Font("Monospaced", Font.PLAIN, 11));
		// This starting value is replaced by loadSettings, which falls back to ";" when no
		// separator is stored.
		separatorField.setText(",");
		separatorField.setToolTipText("<html>" + "<b>Examples:</b><br>" + "\";\" Commata<br>" + "\";\" Semicolon<br>" + "\"\\\\t\" Tab Character</html>");
		separatorField.setMinimumSize(new Dimension(50, 20));
		separatorField.setPreferredSize(new Dimension(50, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 5, 0, 5);
		separatorPanel.add(separatorField, gridBagConstraints);

		separatorHintLabel.setText("Usually \",\" or \";\" but Regular Expressions are accepted as well");
		separatorHintLabel.setToolTipText("<html>" + "<b>Examples:</b><br>" + "\";\" Commata<br>" + "\";\" Semicolon<br>" + "\"\\\\t\" Tab Character</html>");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		separatorPanel.add(separatorHintLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(7, 5, 0, 5);
		inputFilterPanel.add(separatorPanel, gridBagConstraints);

		columnContentPanel.setLayout(new GridBagLayout());
		columnContentPanel.setBorder(new TitledBorder("Column Content"));
		regExpPanel.setLayout(new GridBagLayout());
		regExpLabel.setText("Reg. Expression");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		regExpPanel.add(regExpLabel, gridBagConstraints);

		regExpField.setFont(new Font("Monospaced", Font.PLAIN, 11));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		regExpPanel.add(regExpField, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		columnContentPanel.add(regExpPanel, gridBagConstraints);

		columnList.setFont(new Font("Monospaced", Font.PLAIN, 11));
		columnList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		columnList.setDragEnabled(true);
		// This fires on every selection change, including the deselection that follows a removal,
		// so loadSelectedColumn must tolerate index -1.
		columnList.addListSelectionListener(new ListSelectionListener()
		{
			public final void valueChanged(ListSelectionEvent evt)
			{
				loadSelectedColumn();
			}
		});
		columnScrollPane.setViewportView(columnList);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(7, 0, 7, 0);
		columnContentPanel.add(columnScrollPane, gridBagConstraints);

		columnButtonPanel.setLayout(new GridBagLayout());
		newColumnButton.setMnemonic('N');
		newColumnButton.setText("New");
		newColumnButton.setToolTipText("Add a new Regular Expression (Column).");
		newColumnButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent evt)
			{
				addColumn();
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 7);
		columnButtonPanel.add(newColumnButton, gridBagConstraints);

		applyButton.setMnemonic('p');
		applyButton.setText("Apply");
		applyButton.setToolTipText("Apply Content of Textfield to selected Column");
		applyButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent evt)
			{
				updateColumn();
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 7);
		columnButtonPanel.add(applyButton, gridBagConstraints);

		removeColumnButton.setMnemonic('v');
		removeColumnButton.setText("Remove");
		removeColumnButton.setToolTipText("Remove");
		removeColumnButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent evt)
			{
				removeColumn();
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		columnButtonPanel.add(removeColumnButton, gridBagConstraints);

		removeAllColumnsButton.setMnemonic('l');
		removeAllColumnsButton.setText("Remove All");
		removeAllColumnsButton.setToolTipText("Remove all");
		removeAllColumnsButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent evt)
			{
				removeAllColumns();
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		columnButtonPanel.add(removeAllColumnsButton, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		columnContentPanel.add(columnButtonPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(7, 5, 5, 5);
		inputFilterPanel.add(columnContentPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(7, 0, 0, 0);
		mainPanel.add(inputFilterPanel, gridBagConstraints);

		buttonPanel.setLayout(new GridBagLayout());
		openButton.setMnemonic('p');
		openButton.setText("Open...");
		openButton.setToolTipText("Opens a Configuration File");
		openButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent evt)
			{
				openConfig();
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		buttonPanel.add(openButton, gridBagConstraints);

		importButton.setMnemonic('I');
		importButton.setText("Import...");
		importButton.setToolTipText("Imports a Configuration from File");
		importButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent evt)
			{
				importConfig();
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		buttonPanel.add(importButton, gridBagConstraints);

		exportButton.setMnemonic('E');
		exportButton.setText("Export...");
		exportButton.setToolTipText("Export current Configuration to File");
		exportButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent evt)
			{
				exportConfig();
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 11);
		buttonPanel.add(exportButton, gridBagConstraints);

		defaultButton.setMnemonic('D');
		defaultButton.setText("Default");
		defaultButton.setToolTipText("Set Configuration to defautl Values");
		defaultButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent evt)
			{
				resetToDefaults();
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 11);
		buttonPanel.add(defaultButton, gridBagConstraints);

		okButton.setMnemonic('O');
		okButton.setText("OK");
		okButton.setToolTipText("Save Configuration and close Dialog");
		okButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent evt)
			{
				okAndClose();
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 11);
		buttonPanel.add(okButton, gridBagConstraints);

		cancelButton.setMnemonic('C');
		cancelButton.setText("Cancel");
		cancelButton.setToolTipText("Cancel Changes of Configuration and close Dialog");
		cancelButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent evt)
			{
				cancelChanges();
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 0;
		buttonPanel.add(cancelButton, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(11, 0, 0, 0);
		mainPanel.add(buttonPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(12, 12, 12, 12);
		getContentPane().add(mainPanel, gridBagConstraints);

		pack();
	}

	/**
	 * Copies the selected column's expression into the edit field so that Apply can change it. It
	 * returns without touching the field when nothing is selected.
	 */
	private void loadSelectedColumn()
	{
		int selected;

		if ((selected = columnList.getSelectedIndex()) < 0)
			return;
		final String regExpr = columnContentModel.getElementAt(selected);
		regExpField.setText(regExpr);
	}

	/**
	 * The handlers from here to onSeparatorToggled only forward to worker methods further down.
	 * These are the names the listeners in buildComponents call.
	 */
	private void importConfig()
	{
		importConfigFile();
	}

	private void openConfig()
	{
		openConfigFile();
	}

	private void exportConfig()
	{
		exportConfigFile();
	}

	private void addColumn()
	{
		addColumnEntry();
	}

	private void updateColumn()
	{
		updateSelectedColumn();
	}

	private void removeColumn()
	{
		removeSelectedColumn();
	}

	private void removeAllColumns()
	{
		clearColumns();
	}

	private void resetToDefaults()
	{
		applyDefaultValues();
	}

	private void showFilterDialog()
	{
		openFilterDialog();
	}

	private void removeAllFiles()
	{
		removeAllFileItems();
	}

	private void addDirectory()
	{
		chooseDirectory();
	}

	private void removeSelectedFile()
	{
		removeSelectedFileItem();
	}

	private void addFiles()
	{
		chooseFiles();
	}

	private void onContentToggled()
	{
		updateFieldStates();
	}

	private void onSeparatorToggled()
	{
		updateFieldStates();
	}

	/**
	 * okAndClose applies an expression that was typed but not applied, provided a column is
	 * selected. If validation fails, it returns early and the window stays open with the user's
	 * input intact. Only a successful collect is saved and closes the window.
	 */
	private void okAndClose()
	{
		// If something is selected then the contents
		// should be transfered to the list.
		if (columnList.getSelectedIndex() != -1)
			updateSelectedColumn();

		if (collectSettings() == false)
			return;

		saveConfiguration();
		closeWindow();
	}

	private void cancelChanges()
	{
		// The edits are dropped, so the next opening shows the settings in use. The file and
		// column lists that loadSettings shows are read from them first, as a load does.
		JFrameLogFileAnalyser.loadInputFiles(JFrameLogFileAnalyser.getSettings());
		JFrameLogFileAnalyser.loadRegExpressions(JFrameLogFileAnalyser.getSettings());
		loadSettings();
		updateFieldStates();
		closeWindow();
	}

	private void onWindowClosing()
	{
		cancelChanges();
	}

	/**
	 * The frame is created lazily on the first call. Only that first argument is kept; later calls
	 * return the same instance whatever frame they pass.
	 */
	public static SettingsFrame getInstance(JFrameLogFileAnalyser frame)
	{
		if (instance == null)
			instance = new SettingsFrame(frame);
		return instance;
	}

	public final void disableFileControls()
	{
		setFileControlsEnabled(false);
	}

	public final void enableFileControls()
	{
		setFileControlsEnabled(true);
	}

	/**
	 * setFileControlsEnabled switches every component of the file row and its buttons together.
	 * Disabling also puts a tooltip on the files panel that explains why the controls are
	 * unavailable.
	 */
	private void setFileControlsEnabled(boolean state)
	{
		filesLabel.setEnabled(state);
		fileComboBox.setEnabled(state);
		addFileButton.setEnabled(state);
		addDirButton.setEnabled(state);
		filterButton.setEnabled(state);
		removeButton.setEnabled(state);
		removeAllButton.setEnabled(state);
		if (!state)
			filesPanel.setToolTipText("<html>No file settings allowed.<br>" + "Textarea of Smart-Tail is loaded.</html>");
	}

	/**
	 * Shows an error dialog.
	 */
	private void showError(final String message)
	{
		JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Closes the window.
	 */
	public final void closeWindow()
	{
		// The bounds are saved before the frame is disposed, so restoreWindowBounds reopens it at
		// the same place and size.
		saveWindowBounds();
		setVisible(false);
		dispose();
	}

	/**
	 * Saves the x, y, width and height variables in the preferences.
	 */
	private void saveWindowBounds()
	{
		final int x = getX();
		final int y = getY();
		final int height = (int) getSize().getHeight();
		final int width = (int) getSize().getWidth();

		// The preferences node is tied to this class's package. saveWindowBounds and
		// restoreWindowBounds must use the same key names.
		final Preferences prefs = Preferences.userNodeForPackage(this.getClass());
		prefs.putInt("analyser_settings_frame_x", x);
		prefs.putInt("analyser_settings_frame_y", y);
		prefs.putInt("analyser_settings_frame_height", height);
		prefs.putInt("analyser_settings_frame_width", width);
	}

	/**
	 * Sets the position and the size using the stored preferences.
	 */
	private void restoreWindowBounds()
	{
		final Preferences prefs = Preferences.userNodeForPackage(this.getClass());
		// The defaults apply on first use, when nothing is stored: 10, 10, 600 by 500.
		final int x = prefs.getInt("analyser_settings_frame_x", 10);
		final int y = prefs.getInt("analyser_settings_frame_y", 10);
		final int height = prefs.getInt("analyser_settings_frame_height", 500);
		final int width = prefs.getInt("analyser_settings_frame_width", 600);
		this.setSize(new Dimension(width, height));
		// A size of exactly 600 by 500 is taken as "never saved", and the window is centred on the
		// screen. This also happens when a user saved exactly that size; any other size, such as
		// 610 by 500, restores the saved x and y.
		if (width == 600 && height == 500)
		{
			this.setLocationRelativeTo(null);
		}
		else
		{
			this.setLocation(x, y);
		}
	}

	/**
	 * Enables the separator or the column content components,
	 * depending on the selected mode.
	 */
	private void updateFieldStates()
	{
		separatorLabel.setEnabled(useSeparatorRadio.isSelected());
		separatorField.setEnabled(useSeparatorRadio.isSelected());
		separatorHintLabel.setEnabled(useSeparatorRadio.isSelected());
		regExpLabel.setEnabled(useContentRadio.isSelected());
		regExpField.setEnabled(useContentRadio.isSelected());
		columnList.setEnabled(useContentRadio.isSelected());
		newColumnButton.setEnabled(useContentRadio.isSelected());
		applyButton.setEnabled(useContentRadio.isSelected());
		removeColumnButton.setEnabled(useContentRadio.isSelected());
		removeAllColumnsButton.setEnabled(useContentRadio.isSelected());
	}

	/**
	 * setFiles replaces the combo box contents with the given file paths and then sorts them. For
	 * a null list the box is left empty. Elements are cast to String, so the list must contain
	 * only strings.
	 */
	private void setFiles(final List files)
	{
		fileComboBox.removeAllItems();
		if (files == null)
			return;

		Iterator<?> iterator = files.iterator();
		while (iterator.hasNext())
		{
			final String filename = (String) iterator.next();
			fileComboBox.addItem(filename);
		}
		//Sort Items
		sortComboItems(fileComboBox);
	}

	/**
	 * sortComboItems reads every item out of the box, empties the box, sorts the items and adds
	 * them back. Arrays.sort on Strings uses natural order, which is case-sensitive: "B.log" sorts
	 * before "a.log".
	 */
	private static void sortComboItems(final JComboBox box)
	{
		final List<String> list = new ArrayList<>();

		int count = box.getItemCount();
		for (int i = 0; i < count; i++)
			list.add((String) box.getItemAt(i));

		box.removeAllItems();
		final Object[] content = list.toArray();
		Arrays.sort(content);
		for (Object value : content)
		{
			box.addItem((String) value);
		}
	}

	/**
	 * chooseFiles opens a multi-selection file chooser in the folder of the selected entry, if
	 * that file still exists. It adds each chosen absolute path that is not already in the box,
	 * then re-sorts the box.
	 */
	private void chooseFiles()
	{
		File directory = null;
		String path = (String) fileComboBox.getSelectedItem();
		if (path != null && !"".equals(path))
		{
			File file = new File(path);
			if (file.exists())
				directory = file.getParentFile();
		}

		final JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		if (directory != null)
			chooser.setCurrentDirectory(directory);

		final int state = chooser.showOpenDialog(JFrameLogFileAnalyser.getInstance());

		if (state == JFileChooser.APPROVE_OPTION)
		{
			final File[] files = chooser.getSelectedFiles();

			for (int i = 0; i < files.length; i++)
			{
				final String absolute = files[i].getAbsolutePath();

				int nItems;
				// nItems is read again for each chosen file, so a path added earlier in the same
				// pass counts as a duplicate too. The comparison is exact string equality.
				if ((nItems = fileComboBox.getItemCount()) > 0)
				{
					boolean exists = false;
					for (int j = 0; j < nItems; j++)
					{
						final String check = fileComboBox.getItemAt(j);
						if (check.equals(absolute))
						{
							exists = true;
							break;
						}
					}
					if (!exists)
						fileComboBox.addItem(absolute);
				}
				else
				{
					fileComboBox.addItem(absolute);
				}
			}
			//Sort Items
			sortComboItems(fileComboBox);
		}
	}

	/**
	 * chooseDirectory asks for a directory and adds the files that RegexFileFinder returns for it,
	 * using the stored input file filter. It applies the same duplicate check and sorting as
	 * chooseFiles.
	 */
	private void chooseDirectory()
	{
		File directory = null;
		String path = (String) fileComboBox.getSelectedItem();
		if (path != null && !"".equals(path))
		{
			File file = new File(path);
			if (file.exists())
				directory = file.getParentFile();
		}

		final JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (directory != null)
			chooser.setCurrentDirectory(directory);

		final int state = chooser.showOpenDialog(JFrameLogFileAnalyser.getInstance());
		if (state == JFileChooser.APPROVE_OPTION)
		{
			final File dir = chooser.getSelectedFile();
			if (dir == null)
				return;

			final String filter = JFrameLogFileAnalyser.getSetting("AnalyserInputFileFilter");
			final RegexFileFinder finder = new RegexFileFinder(filter);
			List<File> files = finder.findFiles(dir);
			Iterator<File> i = files.iterator();
			while (i.hasNext())
			{
				File file = i.next();
				String absolute = file.getAbsolutePath();

				int nItems;
				if ((nItems = fileComboBox.getItemCount()) > 0)
				{
					boolean exists = false;
					for (int j = 0; j < nItems; j++)
					{
						String check = fileComboBox.getItemAt(j);
						if (check.equals(absolute))
						{
							exists = true;
							break;
						}
					}
					if (!exists)
						fileComboBox.addItem(absolute);
				}
				else
				{
					fileComboBox.addItem(absolute);
				}
			}
			//Sort Items
			sortComboItems(fileComboBox);
		}
	}

	private void removeSelectedFileItem()
	{
		// The item removed is the one at the combo box's current selected index.
		if (fileComboBox.getItemCount() > 0)
		{
			final int selected = fileComboBox.getSelectedIndex();
			fileComboBox.removeItemAt(selected);
		}
	}

	private void removeAllFileItems()
	{
		if (fileComboBox.getItemCount() > 0)
			fileComboBox.removeAllItems();
	}

	/**
	 * openFilterDialog hands the currently stored file filter to FileFilterDialog and shows it
	 * with this frame as its owner.
	 */
	private void openFilterDialog()
	{
		String filter = JFrameLogFileAnalyser.getSetting("AnalyserInputFileFilter");
		FileFilterDialog dialog = new FileFilterDialog(this, filter);
		dialog.show();
	}

	/**
	 * Loads the settings into the components, using default values
	 * where settings are missing or invalid.
	 */
	private void loadSettings()
	{
		// The file and expression lists come from JFrameLogFileAnalyser's own lists, not from the
		// settings map. This is why cancelChanges reloads those lists first.
		setFiles(JFrameLogFileAnalyser.getInputFiles());
		setColumnContents(JFrameLogFileAnalyser.getRegExpressions());

		String separator = JFrameLogFileAnalyser.getSetting("AnalyserSeparator");
		// A missing or empty separator falls back to ";".
		if (separator == null || "".equals(separator))
			separator = ";";
		separatorField.setText(separator);

		String use = JFrameLogFileAnalyser.getSetting("AnalyserUseSeparator");
		// getSetting gives "" for a missing entry, which selects the separator mode.
		if (use.toUpperCase().equals("FALSE"))
			useContentRadio.setSelected(true);
		else
			useSeparatorRadio.setSelected(true);

		String maxLines;
		// Any unusable value is replaced by "5000". For example, "abc" fails to parse and becomes
		// "5000", and "-3" parses to a negative number and also becomes "5000". A stored "0"
		// passes this check; collectSettings rejects it later.
		if ((maxLines = JFrameLogFileAnalyser.getSetting("AnalyserMaximumNoOfRows")) == null || "".equals(maxLines))
			maxLines = "5000";
		int nLines = 0;
		try
		{
			nLines = Integer.parseInt(maxLines);
		}
		catch (NumberFormatException ex)
		{
			maxLines = "5000";
		}
		if (nLines < 0)
			maxLines = "5000";

		maxLinesField.setText(maxLines);

		String columnCount;
		// Only the number format is checked here. "x" becomes "3", but a negative count is shown
		// as stored.
		if ((columnCount = JFrameLogFileAnalyser.getSetting("AnalyserColumnCount")) == null || "".equals(columnCount))
			columnCount = "3";
		try
		{
			Integer.parseInt(columnCount);
		}
		catch (NumberFormatException ex)
		{
			columnCount = "3";
		}
		columnCountField.setText(columnCount);

		// The title names the properties file only when that file exists. Otherwise the title set
		// in buildComponents remains.
		final String path = JFrameLogFileAnalyser.getPropertiesFile();
		final File file = new File(path);
		if (file.exists() == true)
			setWindowTitle(path);
	}

	/**
	 * setColumnContents replaces the column list with the given expressions, in order. A null list
	 * returns before the clear, so the previous entries stay visible.
	 */
	private void setColumnContents(List columns)
	{
		if (columns == null)
			return;

		columnContentModel.removeAllElements();
		Object[] regList = columns.toArray();

		for (int i = 0, n = regList.length; i < n; i++)
		{
			columnContentModel.addElement((String) regList[i]);
		}
	}

	/**
	 * Sets the components to the default values.
	 */
	private void applyDefaultValues()
	{
		// The filter is cleared in the shared settings at once, not when OK is pressed. The file
		// list, the columns, the column count and the mode selection are left unchanged.
		JFrameLogFileAnalyser.putSetting("AnalyserInputFileFilter", "");
		useContentRadio.setEnabled(true);
		separatorField.setText(",");
		maxLinesField.setText("5000");
		updateFieldStates();
	}

	/**
	 * Writes the collected settings into the configuration file, falling back
	 * to the default configuration file if the current one is not writable.
	 */
	private boolean saveConfiguration()
	{
		// The current properties file is used only if it exists, is a regular file and is
		// writable. If it is null or fails any of these tests, the default path takes its place.
		// For example, a read-only file leads to a write to defaultPropertiesPath instead.
		boolean setNewPath = false;
		String fileName= JFrameLogFileAnalyser.getPropertiesFile();
		if (fileName != null)
		{
			File file = new File(fileName);
			if (file.exists() == false)
				setNewPath = true;
			if (file.isFile() == false)
				setNewPath = true;
			if (file.canWrite() == false)
				setNewPath = true;
		}
		else
		{
			setNewPath = true;
		}

		if (setNewPath == true)
			fileName= JFrameLogFileAnalyser.defaultPropertiesPath();

		// The title shows the target file before the write, even if the write then fails.
		setWindowTitle(fileName);

		return writeProperties(fileName);
	}

	/**
	 * Stores the settings as a properties file; errors are shown in a dialog.
	 */
	private boolean writeProperties(String filename)
	{
		final Properties configuration = new Properties();
		// With an empty settings map nothing is written and the existing file keeps its contents.
		if (JFrameLogFileAnalyser.getSettings().isEmpty())
			return true;

		Iterator<String> iterator = JFrameLogFileAnalyser.getSettings().keySet().iterator();
		while (iterator.hasNext())
		{
			final String key = iterator.next();
			// Each value is cast to String, so every entry in the shared settings must be a
			// String.
			final String value = (String) JFrameLogFileAnalyser.getSettings().get(key);
			configuration.put(key, value);
		}

		BufferedOutputStream stream = null;
		try
		{
			stream = new BufferedOutputStream(new FileOutputStream(filename));
			// Properties.store writes this comment line followed by a timestamp line, and then the
			// entries.
			configuration.store(stream, "Properties file generated by Logfile-Analyser (www.loganalyser.example). ");
		}
		catch (Exception ex)
		{
			// Errors from opening or writing the file are shown to the user in a dialog. The
			// method's result stays true in every path.
			final String info = "Error storing configuration.\n" + "The original error messge is:\n" + "File = " + filename + "\n" + ex.getMessage();
			showError(info);
		}
		finally
		{
			// The stream is closed on both the success and the error path. Errors during closing
			// are swallowed.
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (Exception ex)
				{
				}
			}
		}
		return true;
	}

	/**
	 * Collects the settings from the components of the dialog and writes
	 * them into the configuration object.
	 * 
	 * @return true if everything is set correctly, false if errors occured.
	 */
	private boolean collectSettings()
	{
		// The filter is read before the clear below, because the clear would remove it.
		final String filter = JFrameLogFileAnalyser.getSetting("AnalyserInputFileFilter");
		// Settings are cleared first so that file and expression entries removed in the dialog do
		// not survive from the previous save. Only the input file filter is carried over, read
		// before the clear. A failed check puts the previous settings back.
		final Map previous = new HashMap(JFrameLogFileAnalyser.getSettings());
		JFrameLogFileAnalyser.getSettings().clear();
		JFrameLogFileAnalyser.getSettings().put("AnalyserInputFileFilter", filter);

		int nItems = fileComboBox.getItemCount();
		for (int i = 0; i < nItems; i++)
		{
			String value = fileComboBox.getItemAt(i);
			// Files are numbered from 1 in combo box order. Two files become
			// "AnalyserInputFileNo.1" and "AnalyserInputFileNo.2".
			String key = "AnalyserInputFileNo." + (i + 1);
			JFrameLogFileAnalyser.getSettings().put(key, value);
		}

		final String maxLines = maxLinesField.getText();
		int nLines = 0;
		try
		{
			nLines = Integer.parseInt(maxLines);
		}
		catch (NumberFormatException ex)
		{
			showError("Format of maximum lines (" + maxLines + ") not correct.");
			return restoreSettings(previous);
		}
		// A line limit must be positive. "0" and "-5" are rejected, and the previous settings are
		// put back.
		if (nLines <= 0)
		{
			showError("Give a number that is greater than \"0\" for maximum lines (" + maxLines + ").");
			return restoreSettings(previous);
		}
		JFrameLogFileAnalyser.getSettings().put("AnalyserMaximumNoOfRows", maxLines);

		final String separator = separatorField.getText();
		JFrameLogFileAnalyser.getSettings().put("AnalyserSeparator", separator);

		if (useSeparatorRadio.isSelected())
			JFrameLogFileAnalyser.getSettings().put("AnalyserUseSeparator", "TRUE");
		else
			JFrameLogFileAnalyser.getSettings().put("AnalyserUseSeparator", "FALSE");

		final String columnCount = columnCountField.getText();
		int nCounts = 0;
		try
		{
			nCounts = Integer.parseInt(columnCount);
		}
		catch (NumberFormatException ex)
		{
			showError("Format of column count (" + columnCount + ") not correct.");
			return restoreSettings(previous);
		}
		// The count must equal the number of column expressions only in content mode. For example,
		// a count of 3 with two expressions listed fails, while in separator mode the same values
		// are accepted.
		if (useContentRadio.isSelected() && nCounts != columnContentModel.size())
		{
			showError("Column count (" + columnCount + ") must match\n" + "the count of items in list of \"Colunm Content\".");
			return restoreSettings(previous);
		}
		JFrameLogFileAnalyser.getSettings().put("AnalyserColumnCount", columnCount);

		final int listLength = columnContentModel.size();
		// Expressions are numbered from 1 in list order, so reordering the list renumbers the
		// columns.
		for (int i = 0; i < listLength; i++)
		{
			String item = columnContentModel.getElementAt(i);
			String key = "AnalyserRegExpressionNo." + (i + 1);
			JFrameLogFileAnalyser.getSettings().put(key, item);
		}

		// The export and filter values are not edited in this frame. They are copied from
		// ExportDialog and the main window so that a save keeps them after the clear above.
		final String exportFile = ExportDialog.getExportFile();
		JFrameLogFileAnalyser.getSettings().put("AnalyserExportFile", exportFile);

		final String exportSeparator = ExportDialog.getExportSeparator();
		JFrameLogFileAnalyser.getSettings().put("AnalyserExportSeparator", exportSeparator);

		final String exportEnclosing = ExportDialog.getQuote();
		JFrameLogFileAnalyser.getSettings().put("AnalyserExportCellEnclosing", exportEnclosing);

		final String exportColumns = ExportDialog.getExportColumns();
		JFrameLogFileAnalyser.getSettings().put("AnalyserExportColumns", exportColumns);

		final String filterExpression = analyser.getFilterText();
		JFrameLogFileAnalyser.getSettings().put("AnalyserFilterExpression", filterExpression);

		return true;
	}

	/**
	 * Puts back the settings that collectSettings cleared before a check failed.
	 */
	private static boolean restoreSettings(final Map previous)
	{
		JFrameLogFileAnalyser.getSettings().clear();
		JFrameLogFileAnalyser.getSettings().putAll(previous);
		return false;
	}

	private void initColumnModel()
	{
		// The model holds one regular expression per column. The JList shows it directly, so
		// changes to the model appear in the list at once.
		columnContentModel = new DefaultListModel<>();
		columnList.setModel(columnContentModel);
		columnList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		columnList.setDragEnabled(true);
	}

	private void clearColumns()
	{
		columnContentModel.removeAllElements();
	}

	private void removeSelectedColumn()
	{
		// Removal needs both a non-empty list and a selection; otherwise it does nothing.
		if (columnContentModel.size() < 1)
			return;
		int selected = columnList.getSelectedIndex();
		if (selected < 0)
			return;
		columnContentModel.remove(selected);
	}

	private void updateSelectedColumn()
	{
		// An empty list returns silently. A non-empty list without a selection shows an error, so
		// the text field is never applied to a column that does not exist.
		if (columnContentModel.size() < 1)
			return;

		int selected;
		if ((selected = columnList.getSelectedIndex()) < 0)
		{
			showError("Please select an item in the list.");
			return;
		}
		final String regExpr = regExpField.getText();
		columnContentModel.setElementAt(regExpr, selected);
	}

	private void addColumnEntry()
	{
		String regExpr;
		// addColumnEntry adds the field text as a new column, treating a null text as an empty
		// expression.
		if ((regExpr = regExpField.getText()) == null)
			regExpr = "";

		final String count = columnCountField.getText();
		int nCounts = 0;
		try
		{
			nCounts = Integer.parseInt(count);
		}
		catch (NumberFormatException ex)
		{
			showError("Format of column count (" + count + ") not correct.");
			return;
		}
		int size;
		// A new column is refused once the list already holds the number of columns given in the
		// count field. With a count of 3 and three entries, size 3 >= 3 shows the error. A count
		// of 0 or below refuses every addition.
		if ((size = columnContentModel.size()) >= nCounts)
		{
			showError("The column count you gave (" + nCounts + ") is reached.\n" + "Delete a column first befor you add a new one.");
			return;
		}

		columnContentModel.addElement(regExpr);
		// The new entry is at index size, the old length. Selecting it triggers
		// loadSelectedColumn, which copies the same text back into the field.
		columnList.setSelectedIndex(size);
	}

	private void exportConfigFile()
	{
		// The suggested file is chosen in order: the last export or open, then the last
		// non-current file, then the properties file in use.
		String suggested = JFrameLogFileAnalyser.getPropertiesFile();
		if (currentPath != null)
			suggested = currentPath;
		else if (defaultPath != null)
			suggested = defaultPath;
		String file = null;
		// Cancelling the chooser returns before any settings are collected, so the shared settings
		// stay untouched.
		if ((file = chooseFile(suggested)) == null)
			return;

		if (collectSettings() == false)
			return;

		// The chosen file is written but does not become the properties file in use. Only
		// currentPath remembers it, for the next suggestion.
		writeProperties(file);
		currentPath = file;
	}

	private void importConfigFile()
	{
		// Import loads the values without saving the chosen file as the properties file in use.
		openOrSaveConfig(false, true);
	}

	private void openConfigFile()
	{
		// Open loads the values and also makes the chosen file the properties file in use and the
		// current path.
		openOrSaveConfig(true, true);
	}

	/**
	 * Lets the user choose a file, preselecting the suggested one if it exists.
	 * 
	 * @return the absolute path of the chosen file or null if cancelled.
	 */
	private String chooseFile(final String suggested)
	{
		// The suggestion is preselected only if it exists on disk. Otherwise the chooser starts at
		// its default location.
		File file = null;
		if (suggested != null && !"".equals(suggested))
		{
			File check = new File(suggested);
			if (check.exists())
				file = check;
		}

		JFileChooser chooser = new JFileChooser();
		if (file != null)
			chooser.setSelectedFile(file);
		// An open dialog is used for both reading and exporting, so the file chosen for an export
		// may be new or existing.
		int state = chooser.showOpenDialog(this);
		if (state == JFileChooser.APPROVE_OPTION)
		{
			File selected = chooser.getSelectedFile();
			String path = selected.getAbsolutePath();
			return path;
		}

		return null;
	}

	/**
	 * Loads a configuration file chosen by the user; if save is set, the file
	 * also becomes the configuration file in use.
	 */
	private void openOrSaveConfig(final boolean save, final boolean current)
	{
		String chosen = JFrameLogFileAnalyser.getPropertiesFile();
		if (current == false)
		{
			if (defaultPath != null)
				chosen = defaultPath;
		}
		else
		{
			if (currentPath != null)
				chosen = currentPath;
			else if (defaultPath != null)
				chosen = defaultPath;
		}
		String file = null;
		if ((file = chooseFile(chosen)) == null)
			return;

		// The chosen file is loaded into the shared settings first. Then loadSettings refreshes
		// every component from the new values.
		JFrameLogFileAnalyser.getInstance().loadConfiguration(file);
		loadSettings();

		if (save)
		{
			JFrameLogFileAnalyser.setPropertiesFile(file);
			setWindowTitle(file);

			if (current)
				currentPath = file;
			else
			{
				defaultPath = file;
				setWindowTitle(file);
			}
		}
		// The load may have switched the mode, so the enabled states are recomputed last.
		updateFieldStates();
	}

	private void setWindowTitle(final String path)
	{
		// setWindowTitle replaces the whole title, including the fixed text set in
		// buildComponents.
		setTitle("Logfile Analyser  - " + path);
	}
}
