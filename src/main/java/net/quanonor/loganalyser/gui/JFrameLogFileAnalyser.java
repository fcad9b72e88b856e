/*
 * Runs a single window that reads log text from files or a pipe, turns it into rows and columns
 * through a FileTransformer, and shows the result in a sortable table with the full text of the
 * selected cell underneath. Configuration lives in a static settings map loaded from a properties
 * file, while window bounds, line wrap, the properties path and the last filter persist in Java
 * Preferences. Each refresh applies the settings to build a new transformer and starts a
 * LogLoaderThread, and package-level static hooks such as loadTable and finishLoading let other
 * classes of the package rebuild the table or run the headless export. While recording is on, a
 * refresh only rebuilds the table from the transformer's current rows. There is one instance,
 * reached through getInstance, and the static noGui and propertiesFile must be set before that
 * instance is first built.
 */
package net.quanonor.loganalyser.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import net.quanonor.loganalyser.transform.FileTransformer;
import net.quanonor.loganalyser.transform.TableData;
import net.quanonor.tail.gui.ITextPaneTail;
import net.quanonor.tail.gui.JFrameSmartTail;
import net.quanonor.util.gui.SearchHelperFrame;

/**
 * Widgets are instance fields, while configuration is held in static fields shared with the
 * package; the constructor is private, so the only instance is created by the two getInstance
 * methods.
 */
public class JFrameLogFileAnalyser extends JFrame implements AnalyserFrame {

	/**
	 * Headless, only the properties file given with -file is loaded and no widget is built, so
	 * every later headless path has to skip the widgets. With a GUI the order matters: widgets
	 * exist before loadPreferences sets the wrap item and text area, loadPreferences settles
	 * propertiesFile before loadDefaultConfiguration reads it, and the filter combo exists before
	 * saved filters are added to it.
	 */
	private JFrameLogFileAnalyser() {
		if(noGui) {
			loadConfiguration(propertiesFile);
			return;
		}
		initComponents();
		setIconImage(loadIcon());
		loadPreferences();
		loadDefaultConfiguration();
		// The horizontal box panel takes the status strip's centre cell; getProgressPanel hands it
		// to other classes of the package.
		centerPanel.add(java.awt.BorderLayout.CENTER, createBoxPanel());
		// Makes the refresh button the root pane's default button, which Swing fires on Enter.
		this.getRootPane().setDefaultButton(refreshButton);
		this.statusLabel.setText("Ready");
		// The help toolbar button is built but hidden; Help > Manual still opens the same page.
		this.helpButton.setVisible(false);
	}

	/**
	 * Creates every widget first, then lays them out and wires each button and menu item to a
	 * small handler. pack() sizes the frame here, but loadPreferences sets the stored size right
	 * afterwards.
	 */
	private void initComponents() {
		this.modeGroup = new ButtonGroup();
		this.mainPanel = new JPanel();
		this.splitPane = new JSplitPane();
		this.topScroll = new JScrollPane();
		this.bottomPanel = new JPanel();
		this.bottomScroll = new JScrollPane();
		this.textArea = new JTextArea();
		this.southPanel = new JPanel();
		this.statusPanel = new JPanel();
		this.statusLabel = new JLabel();
		this.fileLabel = new JLabel();
		this.centerPanel = new JPanel();
		this.linesPanel = new JPanel();
		this.linesReadLabel = new JLabel();
		this.infoLabel = new JLabel();
		this.toolBar = new JToolBar();
		this.openButton = new JButton();
		this.refreshButton = new JButton();
		this.toolbarSeparator1 = new JSeparator();
		this.settingsButton = new JButton();
		this.toolbarSeparator3 = new JSeparator();
		this.findButton = new JButton();
		this.findAgainButton = new JButton();
		this.toolbarSeparator2 = new JSeparator();
		this.recordToggle = new JToggleButton();
		this.toolbarSeparator5 = new JSeparator();
		this.helpButton = new JButton();
		this.toolbarSeparator4 = new JSeparator();
		this.filterLabel = new JLabel();
		this.filterCombo = new JComboBox();
		this.menuBar = new JMenuBar();
		this.fileMenu = new JMenu();
		this.openItem = new JMenuItem();
		this.loadItem = new JMenuItem();
		this.menuSeparator5 = new JSeparator();
		this.startRecordingItem = new JMenuItem();
		this.stopRecordingItem = new JMenuItem();
		this.menuSeparator1 = new JSeparator();
		this.stopItem = new JMenuItem();
		this.menuSeparator4 = new JSeparator();
		this.exportItem = new JMenuItem();
		this.menuSeparator3 = new JSeparator();
		this.exitItem = new JMenuItem();
		this.editMenu = new JMenu();
		this.findItem = new JMenuItem();
		this.findAgainItem = new JMenuItem();
		this.menuSeparator2 = new JSeparator();
		this.simpleSearchItem = new JMenuItem();
		this.viewMenu = new JMenu();
		this.wrapLinesItem = new JCheckBoxMenuItem();
		this.sourceMenu = new JMenu();
		this.pipeItem = new JRadioButtonMenuItem();
		this.mainWindowItem = new JRadioButtonMenuItem();
		this.outfileItem = new JRadioButtonMenuItem();
		this.settingsMenu = new JMenu();
		this.settingsItem = new JMenuItem();
		this.helpMenu = new JMenu();
		this.manualItem = new JMenuItem();
		this.aboutItem = new JMenuItem();

		this.setTitle("Logfile Analyser");
		// Closing the window runs the same shutdown as File > Exit, so preferences are saved
		// either way.
		this.addWindowListener(new WindowAdapter() {
			public final void windowClosing(WindowEvent e) {
				onWindowClosing();
			}
		});

		// Row 0 holds the split pane and takes all spare space; row 1 holds the status strip,
		// stretched only horizontally.
		mainPanel.setLayout(new GridBagLayout());

		this.splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// The split is top and bottom. A weight of 1.0 gives all extra height to the table
		// on top.
		this.splitPane.setResizeWeight(1.0);
		// Adds arrows on the divider that collapse either side with one click.
		this.splitPane.setOneTouchExpandable(true);
		this.splitPane.setTopComponent(topScroll);

		this.bottomPanel.setLayout(new GridBagLayout());

		// The text area below the table shows the full text of whichever cell is selected.
		this.bottomScroll.setViewportView(textArea);

		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 0;
		gridBagConstraints5.fill = GridBagConstraints.BOTH;
		gridBagConstraints5.weightx = 1.0;
		gridBagConstraints5.weighty = 1.0;
		this.bottomPanel.add(this.bottomScroll, gridBagConstraints5);

		this.splitPane.setBottomComponent(bottomPanel);

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		this.mainPanel.add(this.splitPane, gridBagConstraints1);

		// The status strip has four cells from left to right: status text, file name (weight 1.0,
		// so it takes most spare width), the progress box (weight 0.5), and the lines-read and
		// info labels.
		this.southPanel.setLayout(new GridBagLayout());

		this.statusPanel.setLayout(new GridBagLayout());

		this.statusLabel.setText("Ready");

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 7);
		this.statusPanel.add(this.statusLabel, gridBagConstraints);

		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 0;
		gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
		this.southPanel.add(this.statusPanel, gridBagConstraints6);

		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 1;
		gridBagConstraints7.gridy = 0;
		gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints7.anchor = GridBagConstraints.WEST;
		gridBagConstraints7.weightx = 1.0;
		gridBagConstraints7.insets = new Insets(0, 7, 0, 0);
		this.southPanel.add(this.fileLabel, gridBagConstraints7);

		centerPanel.setLayout(new BorderLayout());

		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 2;
		gridBagConstraints8.gridy = 0;
		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.weightx = 0.5;

		this.southPanel.add(centerPanel, gridBagConstraints8);

		this.linesPanel.setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 0;
		gridBagConstraints9.gridy = 0;
		this.linesPanel.add(this.linesReadLabel, gridBagConstraints9);

		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 1;
		gridBagConstraints10.gridy = 0;
		gridBagConstraints10.insets = new Insets(0, 7, 0, 0);
		this.linesPanel.add(this.infoLabel, gridBagConstraints10);

		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 3;
		gridBagConstraints11.gridy = 0;
		gridBagConstraints11.insets = new Insets(0, 7, 0, 0);
		this.southPanel.add(this.linesPanel, gridBagConstraints11);

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new Insets(0, 5, 0, 5);
		this.mainPanel.add(this.southPanel, gridBagConstraints2);

		this.getContentPane().add(this.mainPanel, java.awt.BorderLayout.CENTER);

		// These images must be on the classpath at exactly these paths, because an ImageIcon
		// cannot be built from the null URL getResource returns for a missing resource.
		this.openButton.setIcon(new ImageIcon(getClass().getResource("/net/quanonor/loganalyser/ressources/img/Open16.gif")));
		this.openButton.setToolTipText("Open");
		this.openButton.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onOpen();
			}
		});
		this.toolBar.add(this.openButton);

		this.refreshButton.setIcon(new ImageIcon(getClass().getResource("/net/quanonor/loganalyser/ressources/img/Refresh16.gif")));
		this.refreshButton.setToolTipText("Load / Refresh");
		this.refreshButton.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onRefresh();
			}
		});
		this.toolBar.add(this.refreshButton);

		// Toolbar separators are fixed at 12 pixels wide; the 32767 maximum height lets them
		// stretch to the toolbar's height.
		this.toolbarSeparator1.setMaximumSize(new java.awt.Dimension(12, 32767));
		this.toolbarSeparator1.setMinimumSize(new java.awt.Dimension(12, 0));
		this.toolbarSeparator1.setPreferredSize(new java.awt.Dimension(12, 2));
		this.toolBar.add(this.toolbarSeparator1);

		this.settingsButton.setIcon(new ImageIcon(getClass().getResource("/net/quanonor/loganalyser/ressources/img/Preferences16.gif")));
		this.settingsButton.setToolTipText("Settings");
		this.settingsButton.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onSettings();
			}
		});
		this.toolBar.add(this.settingsButton);

		this.toolbarSeparator3.setMaximumSize(new java.awt.Dimension(12, 32767));
		this.toolbarSeparator3.setMinimumSize(new java.awt.Dimension(12, 0));
		this.toolbarSeparator3.setPreferredSize(new java.awt.Dimension(12, 2));
		this.toolBar.add(this.toolbarSeparator3);

		this.findButton.setIcon(new ImageIcon(getClass().getResource("/net/quanonor/loganalyser/ressources/img/Find16.gif")));
		this.findButton.setToolTipText("Find Clrt+F");
		this.findButton.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onFind();
			}
		});
		this.toolBar.add(this.findButton);

		this.findAgainButton.setIcon(new ImageIcon(getClass().getResource("/net/quanonor/loganalyser/ressources/img/FindAgain16.gif")));
		this.findAgainButton.setToolTipText("Find Again F3");
		this.findAgainButton.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onFindAgain();
			}
		});
		this.toolBar.add(findAgainButton);

		this.toolbarSeparator2.setMaximumSize(new java.awt.Dimension(12, 32767));
		this.toolbarSeparator2.setMinimumSize(new java.awt.Dimension(12, 0));
		this.toolbarSeparator2.setPreferredSize(new java.awt.Dimension(12, 2));
		this.toolBar.add(this.toolbarSeparator2);

		this.recordToggle.setIcon(new ImageIcon(getClass().getResource("/net/quanonor/loganalyser/ressources/img/Play16.gif")));
		this.recordToggle.setToolTipText("<html>ON / OFF<br>Record Input from Smart-Tail</html>");
		this.recordToggle.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onRecordToggle();
			}
		});
		this.toolBar.add(recordToggle);

		this.toolbarSeparator5.setMaximumSize(new java.awt.Dimension(12, 32767));
		this.toolbarSeparator5.setMinimumSize(new java.awt.Dimension(12, 0));
		this.toolbarSeparator5.setPreferredSize(new java.awt.Dimension(12, 2));
		this.toolBar.add(this.toolbarSeparator5);

		this.helpButton.setIcon(new ImageIcon(getClass().getResource("/net/quanonor/loganalyser/ressources/img/Help16.gif")));
		this.helpButton.setToolTipText("Help");
		this.helpButton.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onHelp();
			}
		});
		this.toolBar.add(helpButton);

		this.toolbarSeparator4.setMaximumSize(new java.awt.Dimension(12, 32767));
		this.toolbarSeparator4.setMinimumSize(new java.awt.Dimension(12, 0));
		this.toolbarSeparator4.setPreferredSize(new java.awt.Dimension(12, 2));
		this.toolBar.add(this.toolbarSeparator4);

		this.filterLabel.setText("Filter  ");
		this.toolBar.add(this.filterLabel);

		// Editable, so a new filter expression can be typed; applySettings later reads the
		// editor's text, not the selected list entry.
		this.filterCombo.setEditable(true);
		this.filterCombo.setToolTipText("For Assistance see Menu \"Edit\"");
		// Enter in the editor or picking an entry passes the current entry to the search helper,
		// which is only brought to the front when it is already on screen.
		this.filterCombo.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onFilterEntered();
			}
		});
		this.toolBar.add(this.filterCombo);

		this.getContentPane().add(this.toolBar, java.awt.BorderLayout.NORTH);

		this.fileMenu.setMnemonic('F');
		this.fileMenu.setText("File");
		this.openItem.setMnemonic('O');
		this.openItem.setText("Open...");
		this.openItem.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onOpenItem();
			}
		});
		this.fileMenu.add(this.openItem);

		// The menu item and the toolbar refresh button both end in refresh().
		this.loadItem.setMnemonic('R');
		this.loadItem.setText("Load / Refresh");
		this.loadItem.setToolTipText("Load or refresh the Table");
		this.loadItem.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onLoadItem();
			}
		});
		this.fileMenu.add(this.loadItem);
		this.fileMenu.add(menuSeparator5);
		// The start and stop items are kept in opposite enabled states by their handlers and by
		// the toggle button.
		this.startRecordingItem.setMnemonic('S');
		this.startRecordingItem.setText("Start Recording");
		this.startRecordingItem.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onStartRecording();
			}
		});
		this.fileMenu.add(this.startRecordingItem);
		this.stopRecordingItem.setMnemonic('p');
		this.stopRecordingItem.setText("Stop Recording");
		this.stopRecordingItem.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onStopRecording();
			}
		});
		this.fileMenu.add(this.stopRecordingItem);
		this.fileMenu.add(this.menuSeparator1);
		// Stop cancels the running load and also switches recording off.
		this.stopItem.setText("Stop");
		this.stopItem.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onStop();
			}
		});
		this.fileMenu.add(this.stopItem);
		this.fileMenu.add(this.menuSeparator4);
		this.exportItem.setMnemonic('E');
		this.exportItem.setText("Export");
		this.exportItem.setToolTipText("Exports the Content of the Table to a File");
		this.exportItem.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onExport();
			}
		});
		this.fileMenu.add(this.exportItem);
		this.fileMenu.add(this.menuSeparator3);
		this.exitItem.setMnemonic('x');
		this.exitItem.setText("Exit");
		this.exitItem.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onExit();
			}
		});
		this.fileMenu.add(this.exitItem);
		this.menuBar.add(this.fileMenu);

		this.editMenu.setMnemonic('E');
		this.editMenu.setText("Edit");
		// Ctrl+F opens the find dialog, the same as the toolbar find button.
		this.findItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F, java.awt.Event.CTRL_MASK));
		this.findItem.setMnemonic('F');
		this.findItem.setText("Find...");
		this.findItem.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onFindMenu();
			}
		});
		this.editMenu.add(this.findItem);
		// F3 with no modifier repeats the last search.
		this.findAgainItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F3, 0));
		this.findAgainItem.setMnemonic('A');
		this.findAgainItem.setText("Find Again");
		this.findAgainItem.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onFindAgainMenu();
			}
		});
		this.editMenu.add(this.findAgainItem);
		this.editMenu.add(this.menuSeparator2);
		// Ctrl+S opens the filter assistant here, not a save action.
		this.simpleSearchItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.Event.CTRL_MASK));
		this.simpleSearchItem.setMnemonic('S');
		this.simpleSearchItem.setText("Simple Search Assistance");
		this.simpleSearchItem.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onSimpleSearch();
			}
		});
		this.editMenu.add(this.simpleSearchItem);
		this.menuBar.add(this.editMenu);

		this.viewMenu.setMnemonic('V');
		this.viewMenu.setText("View");
		this.wrapLinesItem.setMnemonic('W');
		this.wrapLinesItem.setText("Wrap Lines");
		this.wrapLinesItem.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onWrapLines();
			}
		});
		this.viewMenu.add(this.wrapLinesItem);
		this.menuBar.add(this.viewMenu);

		// The three source items share modeGroup, so only one Smart-Tail source is selected at a
		// time, and the main window item starts selected.
		this.sourceMenu.setMnemonic('o');
		this.sourceMenu.setText("Source");
		this.pipeItem.setMnemonic('P');
		this.pipeItem.setText("Pipe / Output from Smart-Tail (preserves File Information)");
		this.modeGroup.add(this.pipeItem);
		this.pipeItem.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onPipeSelected();
			}
		});
		this.sourceMenu.add(pipeItem);
		this.mainWindowItem.setMnemonic('M');
		this.mainWindowItem.setSelected(true);
		this.mainWindowItem.setText("Main Window of Smart-Tail");
		this.modeGroup.add(this.mainWindowItem);
		this.mainWindowItem.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onMainWindowSelected();
			}
		});
		this.sourceMenu.add(this.mainWindowItem);
		this.outfileItem.setMnemonic('O');
		this.outfileItem.setText("Outfile of Smart-Tail");
		this.modeGroup.add(this.outfileItem);
		this.outfileItem.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onOutfileSelected();
			}
		});
		this.sourceMenu.add(this.outfileItem);

		this.menuBar.add(this.sourceMenu);

		this.settingsMenu.setMnemonic('S');
		this.settingsMenu.setText("Settings");
		this.settingsItem.setMnemonic('S');
		this.settingsItem.setText("Settings...");
		this.settingsItem.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onSettingsMenu();
			}
		});
		this.settingsMenu.add(this.settingsItem);
		this.menuBar.add(this.settingsMenu);

		this.helpMenu.setMnemonic('H');
		this.helpMenu.setText("Help");
		this.manualItem.setMnemonic('M');
		this.manualItem.setText("Manual...");
		this.manualItem.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onManual();
			}
		});
		this.helpMenu.add(this.manualItem);
		this.aboutItem.setMnemonic('A');
		this.aboutItem.setText("About...");
		this.aboutItem.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				onAbout();
			}
		});
		this.helpMenu.add(this.aboutItem);
		this.menuBar.add(this.helpMenu);

		this.setJMenuBar(this.menuBar);
		this.pack();
	}

	/**
	 * Maps the selected source item to a mode string and passes it to JFrameSmartTail's static
	 * setter. If no item is selected, it returns without calling Smart-Tail.
	 */
	private void updateSmartTailMode() {
		String sourceMode = null;
		if(pipeItem.isSelected())
			sourceMode = "send_to_analyser_pipe";
		else if(mainWindowItem.isSelected())
			sourceMode = "send_to_analyser_content_of_main_window";
		else if(outfileItem.isSelected())
			sourceMode = "send_to_analyser_oufile";
		else
			return;
		JFrameSmartTail.setModeSendToAnalyser(sourceMode);
	}

	/**
	 * All three source items run the same update, so only the currently selected item matters, not
	 * which one was clicked.
	 */
	private void onOutfileSelected() {
		updateSmartTailMode();
	}

	private void onMainWindowSelected() {
		updateSmartTailMode();
	}

	private void onPipeSelected() {
		updateSmartTailMode();
	}

	private void onExport() {
		showExportDialog();
	}

	private void onStop() {
		stopLoading();
	}

	private void onFilterEntered() {
		showFilterHelper();
	}

	private void onSimpleSearch() {
		openAssistant();
	}

	/**
	 * Wrapping affects only the detail text area, not the table cells.
	 */
	private void onWrapLines() {
		if(wrapLinesItem.isSelected())
			textArea.setLineWrap(true);
		else
			textArea.setLineWrap(false);
	}

	/**
	 * Menu path for stopping: it keeps the toggle button and both menu items in step. Unlike
	 * turning the toggle off, it does not reload the data afterwards.
	 */
	private void onStopRecording() {
		setRecordingOff();
		stopRecordingItem.setEnabled(false);
		startRecordingItem.setEnabled(true);
		recordToggle.setSelected(false);
	}

	/**
	 * Menu path for starting: setRecordingOn applies the settings, then the toggle and both menu
	 * items are set to the recording state.
	 */
	private void onStartRecording() {
		setRecordingOn();
		stopRecordingItem.setEnabled(true);
		startRecordingItem.setEnabled(false);
		recordToggle.setSelected(true);
	}

	private void onRecordToggle() {
		// The click has already flipped the toggle, so without settings it is set back to the
		// current recording flag.
		if(!settingsConfigured()) {
			recordToggle.setSelected(recording);
			return;
		}
		if(recordToggle.isSelected()) {
			startRecordingItem.setEnabled(false);
			stopRecordingItem.setEnabled(true);
			setRecordingOn();
		} else {
			setRecordingOff();
			startRecordingItem.setEnabled(true);
			stopRecordingItem.setEnabled(false);
			// Once recording is off, refresh builds a new transformer from the settings and
			// reloads the sources.
			refresh();
		}
	}

	private void onLoadItem() {
		refresh();
	}

	private void onOpen() {
		notImplemented();
	}

	private void onRefresh() {
		refresh();
	}

	private void onSettings() {
		openSettings();
	}

	private void onFindAgain() {
		findAgain();
	}

	private void onFind() {
		find();
	}

	private void onHelp() {
		showHelp();
	}

	private void onFindAgainMenu() {
		findAgain();
	}

	private void onFindMenu() {
		find();
	}

	private void onAbout() {
		showAbout();
	}

	private void onManual() {
		showHelp();
	}

	private void onSettingsMenu() {
		openSettings();
	}

	private void onExit() {
		shutdown();
	}

	private void onOpenItem() {
		notImplemented();
	}

	private void onWindowClosing() {
		shutdown();
	}

	/**
	 * The settings window is closed and preferences are written while the frame still reports its
	 * position and size; only then is the frame hidden and disposed.
	 */
	private void shutdown() {
		closeSettings();
		savePreferences();
		this.setVisible(false);
		this.dispose();
		// Closing with exitOnClose ends the JVM with status 0. Without it, only the frame is
		// disposed.
		if(exitOnClose)
			System.exit(0);
	}

	private void closeSettings() {
		SettingsFrame mySettings = SettingsFrame.getInstance(this);
		mySettings.closeWindow();
	}

	/**
	 * Writes to the user Preferences node of this class's package, and the keys must match the
	 * ones loadPreferences reads. A null properties path is stored as "", which loadPreferences
	 * turns back into the default path.
	 */
	private void savePreferences() {
		int x = getX();
		int y = getY();
		Dimension size = getSize();
		int h = (int) size.getHeight();
		int w = (int) size.getWidth();
		Preferences prefs = Preferences.userNodeForPackage(this.getClass());
		prefs.putInt("analyser_frame_x", x);
		prefs.putInt("analyser_frame_y", y);
		prefs.putInt("analyser_frame_height", h);
		prefs.putInt("analyser_frame_width", w);

		// Text Settings
		prefs.putBoolean("analyser_line_wrap", wrapLinesItem.isSelected());

		// Configuration File / Properties
		String propsFile = propertiesFile;
		if (propsFile == null)
			propsFile = "";
		prefs.put("analyser_properties_file", propsFile);

		// last filter String
		if (filterCombo.getItemCount() > 0) {
			// The selected combo item is stored only when the combo has entries.
			String filterString = (String) filterCombo.getSelectedItem();
			prefs.put("Analyserloganalyser_last_filter", filterString);
		}
	}

	/**
	 * Reads the editor text, so a filter that was typed but not yet added to the list is included.
	 */
	public final String getFilterText() {
		return (String)filterCombo.getEditor().getItem();
	}

	/**
	 * Position defaults to (10, 10) and size to 600 by 500 when nothing is stored.
	 */
	private void loadPreferences() {
		final Preferences prefs = Preferences.userNodeForPackage(this.getClass());
		int x = prefs.getInt("analyser_frame_x", 10);
		int y = prefs.getInt("analyser_frame_y", 10);
		int h = prefs.getInt("analyser_frame_height", 500);
		int w = prefs.getInt("analyser_frame_width", 600);
		setSize(new java.awt.Dimension(w, h));
		// A stored size of exactly 600 by 500 is treated like the default too, so a frame saved at
		// that size opens centred rather than at its saved position.
		if (w == 600 && h == 500) {
			// default size, center the frame
			setLocationRelativeTo(null);
		} else {
			setLocation(x, y);
		}

		// Text Settings
		boolean wrap = prefs.getBoolean("analyser_line_wrap", false);
		wrapLinesItem.setSelected(wrap);
		textArea.setLineWrap(wrap);

		// Configuration File / Properties
		String propsFile = JFrameLogFileAnalyser.getPropertiesFile();
		// A path already set with -file wins. Otherwise the stored path is used, and a missing or
		// empty stored path falls back to LogFileAnalyser_default.props in the user's home
		// directory, the same path defaultPropertiesPath builds.
		if (propsFile == null) {
			String homeDir = System.getProperty("user.home");
			String defaultPropsFile = homeDir + File.separator + "LogFileAnalyser_default.props";
			propsFile = prefs.get("analyser_properties_file", defaultPropsFile);
			if (propsFile == null)
				propsFile = defaultPropsFile;
			else if ("".equals(propsFile))
				propsFile = defaultPropsFile;
		}
		JFrameLogFileAnalyser.setPropertiesFile(propsFile);
	}

	private static void showHelp() {
		HelpFrame dlg = HelpFrame.getInstance("/net/quanonor/loganalyser/ressources/html/help.html");
		dlg.show();
	}

	private void showAbout() {
		AboutDialog dlg = new AboutDialog(this, "/net/quanonor/loganalyser/ressources/html/about.html");
		dlg.show();
	}

	/**
	 * Open settings dialog.
	 */
	private void openSettings() {
		// While recording, or when text comes from a pipe, the settings window's file controls are
		// disabled; they are enabled only in the remaining case.
		SettingsFrame mySettings = SettingsFrame.getInstance(this);
		if (recording) {
			mySettings.disableFileControls();
		} else if (pipeTail != null) {
			mySettings.disableFileControls();
		} else {
			mySettings.enableFileControls();
		}
		mySettings.show();
	}

	/**
	 * Any running loader is asked to cancel before a new one starts on the given text, so
	 * fileLoader always refers to the newest load.
	 */
	private void loadFile(String text) {
		if (fileLoader != null)
			fileLoader.cancel();
		fileLoader = new LogLoaderThread(this, text);
		fileLoader.start();
	}

	/**
	 * Same as loadFile but over the list of input file names; with no list there is nothing to
	 * load.
	 */
	private void reloadInputFiles() {
		if (inputFiles == null)
			return;
		if (fileLoader != null)
			fileLoader.cancel();
		fileLoader = new LogLoaderThread(this, inputFiles);
		fileLoader.start();
	}

	/**
	 * Used while recording, when the transformer already holds the rows and only the table has to
	 * be rebuilt.
	 */
	private void loadTableWithStatus() {
		statusLabel.setText("Loading Table...");
		loadTable();
		statusLabel.setText("Done");
	}

	/**
	 * Does nothing until a table model exists. It opens the find dialog with the last search text,
	 * then builds a new SearchFinder over the sorted model using the searchText field and jumps to
	 * the first hit through findAgain. A failed search shows its message and leaves the table
	 * selection unchanged.
	 */
	private void find() {
		if (tableModel == null)
			return;
		FindDialog dlg = new FindDialog(this, true, searchText);
		dlg.show();
		finder = new SearchFinder(searchText, resultModel);
		try {
			finder.search();
		} catch (Exception e1) {
			showError("Searching failed.\n" + e1.getMessage());
			return;
		}
		findAgain();
	}

	/**
	 * Focus moves to the text area and its selection is cleared before any check, so even with no
	 * finder the old highlight is gone.
	 */
	private void findAgain() {
		textArea.requestFocus();
		textArea.select(0, 0);
		if (finder == null)
			return;
		if (tableModel == null)
			return;
		boolean found = finder.hasMatch();
		if (!found) {
			showInfo("Nothing found.");
			return;
		}
		int row = finder.getRow();
		int col = finder.getColumn();
		// Row and column come from the sorted model the table displays, so the selection lands on
		// the row the user sees.
		table.changeSelection(row, col, false, false);
		String text = (String) resultModel.getValueAt(row, col);
		// The cell text must equal the finder's match text before highlighting, because the start
		// and end offsets only apply within that exact string.
		if (!text.equals(finder.getMatchText())) {
			showError("Something went wrong.\n" + "Found a cell but value in model and finder are not equal.");
			return;
		}
		textArea.setText(text);
		int start = finder.getMatchStart();
		int end = finder.getMatchEnd();
		Color highlight = Color.YELLOW;
		textArea.setSelectionColor(highlight);
		textArea.select(start, end);
	}

	/**
	 * An empty settings map, which is what remains when no properties file was found, counts as
	 * not configured. The error is shown here, so callers only need to return.
	 */
	private boolean settingsConfigured() {
		if (settings.isEmpty()) {
			showError("Please configure in Dialog \"Settings\"");
			return false;
		}
		return true;
	}

	/**
	 * Loads the Table / retransforms the data.
	 */
	private void refresh() {
		if (!settingsConfigured()) {
			// no settings available
			return;
		}
		// current filter
		if (filterCombo.getItemCount() > 0) {
			// Only a non-empty combo updates its history; see rememberFilter.
			String newFilter = (String) filterCombo.getSelectedItem();
			// remember new filter
			rememberFilter(newFilter);
		}
		// While recording, the transformer keeps its rows, so only the table is rebuilt;
		// applySettings would replace the transformer and its rows with it.
		if (recording) {
			loadTableWithStatus();
			return;
		}
		// Builds a new transformer from the settings and the filter typed in the combo; any parse
		// or filter error has already been reported.
		boolean ok = applySettings();
		if (!ok) {
			return;
		}
		// Text from a pipe takes priority over input files.
		if (pipeTail != null) {
			String text = pipeTail.getText();
			loadFile(text);
		} else if (inputFiles != null) {
			reloadInputFiles();
		} else {
			System.out.println("Refresh not implemented yet / completely.");
		}
	}

	/**
	 * Headless path from main. If the settings are invalid, the reason is printed and the program
	 * ends with status 0; otherwise the configured input files start loading, and the export runs
	 * when finishLoading is called.
	 */
	private static void runNoGui() {
		boolean ok = instance.applySettings();
		if (!ok) {
			System.exit(0);
		}
		instance.reloadInputFiles();
	}

	/**
	 * Does nothing with a GUI. Headless, it prints a line and ends the JVM with status 0,
	 * including after a failed export reported by runExport.
	 */
	public static void exitAfterExport() {
		if (noGui) {
			System.out.println("Export done.");
			System.exit(0);
		}
	}

	/**
	 * Compares the column count in the settings with the transformer's count; a mismatch means the
	 * settings were saved after the data was read, and the table is not rebuilt. With no model yet
	 * there is nothing to compare. A count that cannot be parsed becomes 3 after an error message,
	 * so "abc" with a 3-column transformer passes.
	 */
	private boolean validateColumnCount() {
		if (tableModel == null)
			return true;
		String countStr = getSetting("AnalyserColumnCount");
		int columnCount = 0;
		try {
			columnCount = Integer.parseInt(countStr);
		} catch (NumberFormatException e) {
			columnCount = 3;
			showError("Error parsing column count.\n" + "It must be an Integer value.\n" + "Found: " + countStr
					+ "\n\n" + "Setting column count to \"3\" (default).");
		}
		int modelColumnCount = tableModel.getColumnCount();
		int transColumnCount = transformer.getColumnCount();
		if (transColumnCount != columnCount) {
			showError("Please read in data again.\n\n" + "You saved a new configurations.\n"
					+ "The column count changed.\n" + "Column count of table is: " + transColumnCount + "\n"
					+ "Column count of configuration is: " + columnCount);
			return false;
		}
		return true;
	}

	/**
	 * Reads every transformer parameter from the settings and builds a new FileTransformer. It
	 * returns false at the first bad value, before the old transformer is replaced. Headless,
	 * messages go to standard output instead of dialogs. With a GUI, the detail text, file label,
	 * info label and line count are cleared first.
	 */
	private boolean applySettings() {
		if (!noGui) {
			setInfoText("");
			textArea.setText("");
			fileLabel.setText("");
			linesReadLabel.setText("Lines read: 0");
		}
		String sep = getSetting("AnalyserUseSeparator");
		boolean useSep = false;
		// Any case of "true" turns the separator on; an empty or other value leaves it off.
		if (sep.toUpperCase().equals("TRUE"))
			useSep = true;

		String countStr = getSetting("AnalyserColumnCount");
		// An empty count means the default of 3 columns.
		if ("".equals(countStr))
			countStr = "3";
		int columnCount = 0;
		try {
			columnCount = Integer.parseInt(countStr);
		} catch (NumberFormatException e) {
			String message = "Error parsing column count.\n" + "It must be an Integer value.\n" + "Found: " + countStr
					+ "\n\n" + "Setting column count to \"3\" (default).";
			if (!noGui)
				showError(message);
			else
				System.out.println(message);
			return false;
		}

		String maxRows = getSetting("AnalyserMaximumNoOfRows");
		// An empty limit means 5000 rows.
		if ("".equals(maxRows))
			maxRows = "5000";
		int maxNoOfRows = 0;
		try {
			maxNoOfRows = Integer.parseInt(maxRows);
		} catch (NumberFormatException e) {
			String message = "Error parsing maximum row count.\n" + "It must be an Integer value.\n" + "Found: "
					+ maxRows + "\n\n" + "Setting maximum row count to \"10000\" (default).";
			if (!noGui)
				showError(message);
			else
				System.out.println(message);
			return false;
		}

		String charSeparator = getSetting("AnalyserSeparator");

		// Both shared lists are rebuilt from the current settings, so edits saved in the settings
		// window take effect here.
		loadInputFiles(settings);
		loadRegExpressions(settings);
		// The line count starts again at zero for each new transformer.
		lineCount = 0;
		String regExpression = getSetting("AnalyserFilterExpression");
		if (regExpression == null)
			regExpression = "";
		// With a GUI, the combo's editor text replaces the saved filter expression; even an empty
		// editor replaces a saved one.
		if (!noGui) {
			// runtime configuration
			regExpression = (String) filterCombo.getEditor().getItem();
		}

		transformer = new FileTransformer(useSep, columnCount, maxNoOfRows, regExpressions, charSeparator,
				regExpression);
		String error;
		// The transformer reports an invalid filter expression through getErrorMessage rather than
		// by throwing.
		if ((error = transformer.getErrorMessage()) != null) {
			if (!noGui) {
				showError("Invalid filter expression.\n\n" + "" + error);
			} else {
				System.out.println("Invalid filter expression. " + error);
			}
			return false;
		}
		return true;
	}

	private void stopLoading() {
		if (fileLoader != null)
			fileLoader.cancel();
		setRecordingOff();
	}

	private void notImplemented() {
		System.out.println("Open not implemented yet.");
		showInfo("Not implemented");
	}

	private void loadDefaultConfiguration() {
		loadConfiguration(JFrameLogFileAnalyser.getPropertiesFile());
	}

	/**
	 * Export errors end here: headless, the message is printed and the program exits through
	 * exitAfterExport; with a GUI they appear in a dialog.
	 */
	private void runExport() {
		try {
			instance.export();
		} catch (Exception e) {
			if (noGui) {
				System.out.println(e.getMessage());
				exitAfterExport();
			} else {
				showError(e.getMessage());
			}
		}
	}

	/**
	 * Copies the transformer's headers and rows into columnNames and a rectangular array with one
	 * extra column at the end that holds each row's file name. For example, with 3 columns,
	 * columnNames becomes {h1, h2, h3, "File"} and every row has 4 cells. It returns null after an
	 * error when the transformer has fewer headers than columns.
	 */
	private Object[][] buildTableData() {
		if (noGui)
			System.out.println("Reading data Model from Transformer...");
		// columnCount is a shared field, set here and read later by the mouse handler through the
		// model.
		columnCount = transformer.getColumnCount();
		List transHeader = transformer.getHeaders();
		// +1 - add column for file
		columnNames = new String[columnCount + 1];
		String columnName = null;
		for (int zz = 0; zz < columnCount; zz++) {
			try {
				columnName = (String) transHeader.get(zz);
			} catch (IndexOutOfBoundsException e2) {
				// Fewer headers than columns means the transformer was built from changed settings
				// without reading the data again.
				showError("Configuration changed.\n" + "Please read in data first befor reloading the table.");
				return null;
			}
			columnNames[zz] = columnName;
		}
		columnNames[columnCount] = "File";
		// Get data model
		List rows = transformer.getRows();
		List items = null;
		String item = "";
		String file = "";
		int rowCount = rows.size();
		Object[][] data = new Object[rowCount][columnCount + 1];
		for (int xx = 0; xx < rowCount; xx++) {
			items = (List) rows.get(xx);
			for (int yy = 0; yy < columnCount; yy++) {
				item = "";
				try {
					item = (String) items.get(yy);
				} catch (ArrayIndexOutOfBoundsException e) {
					item = "";
				}
				data[xx][yy] = item;
			}
			// The file name is looked up by row index, so each row's position in the transformer
			// also selects its file.
			file = transformer.getFileName(xx);
			data[xx][columnCount] = file;
		}
		return data;
	}

	/**
	 * The anonymous model reads the tableData and columnNames fields on every call, not copies of
	 * them, so a later rebuild of those fields changes what it returns.
	 */
	private TableModel createTableModel() {
		tableData = buildTableData();
		if (tableData == null) {
			return null;
		}
		if (noGui)
			System.out.println("Creating TableModel...");
		tableModel = new AbstractTableModel() {
			// Reports one column fewer than columnNames holds, so the table never shows the "File"
			// column. getValueAt still answers for index columnCount, and the tooltip, key and
			// mouse handlers read the file name that way.
			public final int getColumnCount() {
				return columnNames.length - 1;
			}

			public final int getRowCount() {
				return tableData.length;
			}

			public final Object getValueAt(int row, int col) {
				return tableData[row][col];
			}

			public final String getColumnName(int column) {
				return columnNames[column];
			}

			public final Class getColumnClass(int column) {
				return getValueAt(0, column).getClass();
			}

			public final boolean isCellEditable(int row, int column) {
				return false;
			}

			public final void setValueAt(Object aValue, int row, int column) {
				// Writes go straight into tableData and fire no change event.
				tableData[row][column] = aValue;
			}
		};
		return tableModel;
	}

	/**
	 * Rebuilds the whole table: the old table's widths are saved, the old view is removed, a new
	 * model, sorter and JTable are created, and then the stored sort column and widths are applied
	 * again. It stops early when the column count no longer matches the settings.
	 */
	private void loadTable() {
		if (!validateColumnCount())
			return;
		saveColumnWidths();
		topScroll.getViewport().removeAll();
		parseMaxRows();
		int matchCount = transformer.getMatchCount();
		// When the transformer hit the row limit, the info label shows the match count in red.
		if (transformer.isMaxReached()) {
			setInfoText("<html><font color='red'>Max Row Count Reached: " + matchCount + "</font></html>");
		}
		if (buildTableData() == null)
			return;
		tableModel = createTableModel();
		if (tableModel == null)
			return;
		// Create a TableModel
		resultModel = new TableSorter(tableModel);
		// Create jtable
		table = new JTable(resultModel) {
			// Overriding tooltip text
			public final String getToolTipText(MouseEvent e) {
				String tip = null;
				// The tooltip names the file of the hovered row, whichever column the mouse is
				// over.
				String file = getFileAt(e);
				if (file == null) {
					tip = "Double Click to open file: No file. Use \"pipe\"-mode. See Smart-Tail > menu \"Tools\" > \"Settings Logfile Analyser\"";
				} else {
					tip = "Double Click to open file: " + file;
				}
				return tip;
			}

			// The row comes from the mouse point, and the column is always the hidden file column,
			// whose index equals the visible column count; with 3 visible columns, the file name
			// is read at index 3.
			private String getFileAt(MouseEvent e) {
				// get row[index]
				Point p = e.getPoint();
				int rowIndex = rowAtPoint(p);
				// get column[index]
				int colIndex = columnAtPoint(p);
				// we add the filename column in the very end
				colIndex = dataModel.getColumnCount();
				String cell = (String) resultModel.getValueAt(rowIndex, colIndex);
				return cell;
			}

			// The JTable's own key handling runs first, so the selection has already moved, for
			// example after an arrow key. The newly selected cell and its file are then shown, as
			// a single click does.
			public final void processKeyEvent(KeyEvent event) {
				super.processKeyEvent(event);
				int selectedRow = table.getSelectedRow();
				int selectedColumn = table.getSelectedColumn();
				// A key pressed with no cell selected has no text to show.
				if (selectedRow < 0 || selectedColumn < 0)
					return;
				// get text and display it
				String text = (String) resultModel.getValueAt(selectedRow, selectedColumn);
				textArea.setText(text);

				// get selected files
				int columnIndex = dataModel.getColumnCount();
				String file = (String) resultModel.getValueAt(selectedRow, columnIndex);
				if (file == null)
					fileLabel
							.setText("File: No file. Use \"pipe\"-mode. See Smart-Tail > menu \"Tools\" > \"Settings Logfile Analyser\"");
				else
					fileLabel.setText("File: " + file);
			}
		};
		// Auto-resize is off, so columns keep their own widths and the table scrolls sideways,
		// which lets restoreColumnWidths set each width exactly.
		table.setEnabled(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		resultModel.installHeaderListener(table);
		// Overriding mouse listeners
		table.addMouseListener(new MouseListener() {
			// Any click count other than two, including the first click of a double click, shows
			// the selected cell's text and its file name.
			public final void mouseClicked(MouseEvent e) {
				if (e.getClickCount() != 2) {
					int selectedRow = table.getSelectedRow();
					int selectedColumn = table.getSelectedColumn();
					String text = (String) resultModel.getValueAt(selectedRow, selectedColumn);
					textArea.setText(text);
					// get selected files
					int columnIndex = tableModel.getColumnCount();
					String file = (String) resultModel.getValueAt(selectedRow, columnIndex);
					if (file == null)
						fileLabel
								.setText("File: No file. Use \"pipe\"-mode. See Smart-Tail > menu \"Tools\" > \"Settings Logfile Analyser\"");
					else
						fileLabel.setText("File: " + file);
				} else {
					// A double click opens the row's file in a viewer, passing the cell text
					// along, but only when no pipe supplies the text.
					if (pipeTail == null) {
						// open file(s) in detail dialog
						int selectedRow = table.getSelectedRow();
						int selectedColumn = table.getSelectedColumn();
						// get file from last line
						int columnIndex = tableModel.getColumnCount();
						String file = (String) resultModel.getValueAt(selectedRow, columnIndex);
						if (file == null) {
							showInfo("<html>No file available.<br><br>"
									+ "No file. Use \"pipe\"-mode. See Smart-Tail > menu \"Tools\" > \"Settings Logfile Analyser\"</html>");
							return;
						}
						// get text
						String text = (String) resultModel.getValueAt(selectedRow, selectedColumn);
						FileViewer dlg = FileViewer.open(file, text);
						dlg.show();
					}
				}
			}

			public final void mouseEntered(MouseEvent e) {
			}

			public final void mouseExited(MouseEvent e) {
			}

			public final void mousePressed(MouseEvent e) {
			}

			public final void mouseReleased(MouseEvent e) {
			}
		});
		// Single selection keeps exactly one cell as the source for the text area and the file
		// label.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		topScroll.getViewport().add(table);
		// The sort column is static and set through setSortedColumn, so a rebuilt table keeps the
		// previous sort.
		resultModel.sortByColumn(sortedColumn);
		restoreColumnWidths();
	}

	/**
	 * Records each column's current width by view position into columnWidths, replacing the old
	 * entries; with no table yet, the earlier list is kept.
	 */
	private void saveColumnWidths() {
		if (table == null)
			return;
		if (columnWidths == null)
			columnWidths = new ArrayList();
		int count = table.getColumnCount();
		TableColumn col = null;
		int width = 0;
		Integer obj = null;
		columnWidths.clear();
		for (int index = 0; index < count; index++) {
			col = table.getColumnModel().getColumn(index);
			width = col.getWidth();
			obj = new Integer(width);
			columnWidths.add(index, obj);
		}
	}

	/**
	 * Moves a changed filter to the top of the combo history: null and empty entries are dropped,
	 * the new filter goes first and the remaining entries follow in their old order, so [a, b]
	 * with c gives [c, a, b]. An empty combo is left alone, and a filter equal to the first entry
	 * changes nothing.
	 */
	private void rememberFilter(String newFilter) {
		int count = filterCombo.getItemCount();
		if (count > 0) {
			String old = (String) filterCombo.getItemAt(0);
			if (old.equals(newFilter)) {
				return;
			}
			// there is a change
			List temp = new ArrayList();
			for (int i = 0; i < count; i++) {
				String item = (String) filterCombo.getItemAt(i);
				if (item == null)
					continue;
				if ("".equals(item))
					continue;
				temp.add(item);
			}
			filterCombo.removeAllItems();
			filterCombo.addItem(newFilter);
			for (Iterator it = temp.iterator(); it.hasNext();) {
				String string = (String) it.next();
				filterCombo.addItem(string);
			}
		}
	}

	/**
	 * Widths are applied by position, and a position with no saved width reuses the previous
	 * position's width, starting from 200. Saved {120, 80} on a new 4-column table give 120, 80,
	 * 80, 80. If no list was ever saved, nothing is set.
	 */
	private void restoreColumnWidths() {
		if (table == null)
			return;
		int count = table.getColumnCount();
		if (columnWidths == null)
			return;
		int cellWidth = 200; // default column width
		TableColumn col = null;
		Integer cellWidthObj = null;
		for (int index = 0; index < count; index++) {
			cellWidthObj = new Integer(cellWidth);
			try {
				cellWidthObj = (Integer) columnWidths.get(index);
			} catch (IndexOutOfBoundsException e) {
			}
			cellWidth = cellWidthObj.intValue();
			col = table.getColumnModel().getColumn(index);
			col.setWidth(cellWidth);
			col.setPreferredWidth(cellWidth);
		}
	}

	/**
	 * Builds the lightweight horizontal box stored in boxPanel, which getProgressPanel exposes;
	 * its paint only delegates to the default.
	 */
	protected final Component createBoxPanel() {
		boxPanel = new JComponent() {
			{
				setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			}

			public final void paint(Graphics g) {
				super.paint(g);
			}
		};
		return boxPanel;
	}

	/**
	 * find reads this field when it builds the next SearchFinder.
	 */
	public final void setSearchText(String text) {
		this.searchText = text;
	}

	/**
	 * Only the recording flag, the status text and the source items change. The table and loader
	 * are left as they are.
	 */
	private void setRecordingOff() {
		recording = false;
		statusLabel.setText("<html>Recording <font color='red'>OFF</font></html>");
		outfileItem.setEnabled(true);
		pipeItem.setEnabled(true);
		mainWindowItem.setEnabled(true);
	}

	/**
	 * Saves the current widths and clears the table view, then builds a new transformer. If the
	 * settings are invalid it returns with recording still off and the source items enabled; on
	 * success the three source items stay disabled until recording stops.
	 */
	private void setRecordingOn() {
		if (table != null) {
			saveColumnWidths();
			topScroll.getViewport().removeAll();
		}
		boolean ok = applySettings();
		if (!ok) {
			return;
		}
		recording = true;
		statusLabel.setText("<html>Recording <font color='green'>ON</font></html>");
		outfileItem.setEnabled(false);
		pipeItem.setEnabled(false);
		mainWindowItem.setEnabled(false);
	}

	/**
	 * Shows or hides the Source menu and selects 1 = pipe, 2 = main window or 3 = outfile. Any
	 * other number, such as the 0 getInstance passes, only sets visibility. Headless no widgets
	 * exist, so it returns at once.
	 */
	private void setSourceMode(boolean enabled, int smartTailMode) {
		if (noGui)
			return;
		sourceMenu.setVisible(enabled);
		JRadioButtonMenuItem item = null;
		if (1 == smartTailMode)
			item = pipeItem;
		else if (2 == smartTailMode)
			item = mainWindowItem;
		else if (3 == smartTailMode)
			item = outfileItem;
		else
			return;
		item.setSelected(true);
	}

	/**
	 * Hides or shows every recording control together: the toggle button, both menu items and
	 * their two separators. Headless it returns at once, because the widgets were never built.
	 */
	private void setRecordingControlsVisible(boolean visible) {
		if (noGui)
			return;
		menuSeparator5.setVisible(visible);
		toolbarSeparator5.setVisible(visible);
		startRecordingItem.setVisible(visible);
		stopRecordingItem.setVisible(visible);
		recordToggle.setVisible(visible);
	}

	private void showExportDialog() {
		ExportDialog dlg = new ExportDialog(this);
		dlg.show();
	}

	/**
	 * Clears the shared input list and refills it with the values of keys that start with
	 * AnalyserInputFileNo and contain exactly one dot, such as AnalyserInputFileNo.1; keys with
	 * more dots are reported and skipped. The order follows the map's key iteration, not the
	 * number after the dot. It returns before clearing while no settings map exists.
	 */
	static void loadInputFiles(Map config) {
		if (settings == null)
			return;
		getInputFiles().clear();
		Set keys = config.keySet();
		if (keys == null)
			return;
		for (Iterator it = keys.iterator(); it.hasNext();) {
			String key = (String) it.next();
			if (!key.startsWith("AnalyserInputFileNo"))
				continue;
			String[] saved = key.split("\\.");
			if (saved.length != 2) {
				System.err.println("Logfile Analyser - Error reading properties file. "
						+ "Key for files must contain exactly one '.' (point). But found key = " + key);
				continue;
			}
			String fileName = (String) config.get(key);
			getInputFiles().add(fileName);
		}
	}

	/**
	 * Collects AnalyserRegExpressionNo.<n> values by the text after the dot, then lists them for n
	 * = 1 up to the number of keys found, so the column order follows the numbers: .2=b and .1=a
	 * give [a, b]. Numbers must start at 1 and leave no gap, since .1=a and .3=c give [a, null].
	 */
	static void loadRegExpressions(Map config) {
		if (settings == null)
			return;
		Set keys = config.keySet();
		Map map = new HashMap();
		if (keys != null) {
			String name = null;
			for (Iterator it = keys.iterator(); it.hasNext();) {
				name = (String) it.next();
				if (!name.startsWith("AnalyserRegExpressionNo"))
					continue;
				String[] saved = name.split("\\.");
				if (saved.length != 2) {
					System.err.println("Logfile Analyser - Error reading properties file. "
							+ "Key for columns must contain exactly one '.' (point). But found key = " + name);
					continue;
				}
				String expression = (String) config.get(name);
				map.put(saved[1], expression);
			}
		}

		getRegExpressions().clear();
		// sort columns
		int max = map.size();
		String temp = null;
		String regExpr = null;
		for (int zz = 0; zz < max; zz++) {
			temp = Integer.toString(zz + 1);
			regExpr = (String) map.get(temp);
			regExpressions.add(regExpr);
		}
	}

	private void setInfoText(String text) {
		this.infoLabel.setText(text);
	}

	/**
	 * The dialog is centred on this frame; the static showError overload is the one that prints
	 * instead when headless.
	 */
	private void showError(String text) {
		javax.swing.JOptionPane.showMessageDialog(this, text, "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
	}

	private void showInfo(String text) {
		javax.swing.JOptionPane.showMessageDialog(this, text, "Info", javax.swing.JOptionPane.INFORMATION_MESSAGE);
	}

	private void openAssistant() {
		SearchHelperFrame help = SearchHelperFrame.open(filterCombo);
		help.show();
	}

	private void showFilterHelper() {
		String filter = (String) filterCombo.getSelectedItem();
		JFrame frame = SearchHelperFrame.open(filterCombo, filter);
		if (frame.isShowing()) {
			frame.show();
		}
	}

	/**
	 * Checks the target file held in ExportDialog's static state, puts the column names in front
	 * as a header row and hands the rows to an ExportThread. It returns true as soon as the thread
	 * starts, so a later write error is not reported through this method. Headless, tableData is
	 * built straight from the transformer first.
	 */
	public final boolean export() throws Exception {
		if (noGui) {
			if (transformer.isMaxReached()) {
				int count = transformer.getMatchCount();
				System.out.println("Maximum row count reached: " + count);
			}
			tableData = buildTableData();
		}
		String targetFile = ExportDialog.getExportFile();
		String targetSeparator = ExportDialog.getExportSeparator();
		String quote = ExportDialog.getQuote();
		List columns = ExportDialog.getSelectedColumns();
		if (targetFile == null)
			throw new Exception("Please give a file.");
		if ("".equals(targetFile))
			throw new Exception("Please give a file.");
		// A missing separator or quote becomes an empty string.
		if (targetSeparator == null)
			targetSeparator = "";
		if (quote == null)
			quote = "";
		if (tableData == null)
			throw new Exception("No data to save.");
		if (noGui) {
			System.out.println("Exporting columns (" + columns + ") to file: " + targetFile);
		}
		// Row 0 of the exported data holds the column names, the table rows follow.
		Object[][] rows = new Object[tableData.length + 1][];
		// The header row is columnNames itself, including the trailing "File" entry, so 2 data
		// rows become a 3-row array. System.arraycopy copies the row references, not their cells.
		rows[0] = columnNames;
		System.arraycopy(tableData, 0, rows, 1, tableData.length);
		TableData model = new TableData(rows);
		try {
			ExportThread thread = new ExportThread(targetFile, targetSeparator, quote, columns, model, !recording);
			thread.start();
			return true;
		} catch (Exception e) {
			throw new Exception("Export failed.\n\n" + e.getMessage());
		}
	}

	/**
	 * Starts from an empty settings map, so a missing, unreadable or empty file leaves the
	 * analyser unconfigured. Otherwise the numbered file and expression keys fill the shared
	 * lists, saved filters and export options are passed to the combo and ExportDialog, and at the
	 * end the whole loaded map, numbered keys included, becomes settings.
	 */
	public final void loadConfiguration(String propsFile) {
		settings = new HashMap();
		Map map = loadProperties(propsFile);
		if (map == null)
			return;
		if (map.isEmpty())
			return;
		loadInputFiles(map);
		loadRegExpressions(map);
		String key;
		for (Iterator it = map.keySet().iterator(); it.hasNext();) {
			key = (String) it.next();
			if (key.startsWith("AnalyserInputFileNo")
					|| key.startsWith("AnalyserRegExpressionNo")) {
				continue;
			}
			String value = (String) map.get(key);
			if (value == null)
				value = "";
			// Each key starting with AnalyserFilterExpression adds its value to the combo, so
			// several saved filters become history entries.
			if (key.startsWith("AnalyserFilterExpression") && !noGui) {
				filterCombo.addItem(value);
			}
			if (key.startsWith("AnalyserExportFile") && !"".equals(value)) {
				ExportDialog.setExportFile(value);
			}
			if (key.startsWith("AnalyserExportSeparator") && !"".equals(value)) {
				ExportDialog.setExportSeparator(value);
			}
			if (key.startsWith("AnalyserExportCellEnclosing") && !"".equals(value)) {
				ExportDialog.setQuote(value);
			}
			if (key.startsWith("AnalyserExportColumns") && !"".equals(value)) {
				ExportDialog.setSelectedColumns(value);
			}
			getSettings().put(key, value);
		}
		settings = map;
	}

	/**
	 * Returns null when the file does not exist, or after an error dialog when it cannot be read;
	 * otherwise it returns a HashMap copy of the loaded key/value pairs. The stream is closed in
	 * finally, and a failure to close is ignored.
	 */
	private Map loadProperties(String propsFile) {
		File file = new File(propsFile);
		if (!file.exists())
			return null;
		Properties props = new Properties();
		BufferedInputStream is = null;
		try {
			is = new BufferedInputStream(new FileInputStream(propsFile));
			props.load(is);
		} catch (Exception e) {
			showError("Failed to read config file: " + propsFile + "\nJava Message:\n" + e.getMessage());
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		Map map = new HashMap(props);
		return map;
	}

	/**
	 * Returns the row limit from the settings, or -1 after an error dialog when the value is not a
	 * number.
	 */
	private int parseMaxRows() {
		String value = getSetting("AnalyserMaximumNoOfRows");
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			showError("Format of maximum lines (" + value + ") not correct.");
		}
		return -1;
	}

	/**
	 * Arguments are parsed before getInstance, because the constructor reads noGui and
	 * propertiesFile. Flags match case-insensitively, any argument starting with -h prints the
	 * usage and exits with status 0, and arguments that match no form are ignored.
	 */
	public static void main(String[] args) {
		if (args != null && args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				String arg = args[i];
				if (arg.toLowerCase().equals("-nogui")) {
					noGui = true;
				} else if (arg.toLowerCase().startsWith("-file=") || arg.toLowerCase().startsWith("-f=")) {
					// "-f=conf/a.props" splits into "-f" and "conf/a.props".
					StringTokenizer tokenizer = new StringTokenizer(arg, "=");
					// "-file=path" must split into exactly two tokens on '='. A missing path or a
					// path containing '=' ends the program with status 1.
					if (tokenizer.countTokens() != 2) {
						System.err.println("Param -file= given but file after '=' missing.");
						System.exit(1);
					}
					// skip the parameter name, keep the file
					propertiesFile = tokenizer.nextToken();
					propertiesFile = tokenizer.nextToken();
				} else if (arg.toLowerCase().startsWith("-h") || arg.toLowerCase().startsWith("-help")
						|| arg.toLowerCase().startsWith("--h") || arg.toLowerCase().startsWith("--help")) {
					System.out.println("Usage");
					System.out.println("java -jar tail.jar [-help | -nogui | -file]");
					System.out.println();
					System.out.println("Parameters");
					System.out.println("-help or -h");
					System.out.println("\tDisplays this message.");
					System.out.println("-nogui");
					System.out.println("\tStart without displaying GUI.");
					System.out.println("\tIf not given a programm window will show up (Default).");
					System.out.println("\tIf this parameter is given the programm needs -file too.");
					System.out.println("\tSee parameter -file.");
					System.out.println("-file or -f");
					System.out.println("\tExample: -file=/home/user/analyser.props");
					System.out.println("\tA file containing a stored configuration.");
					System.exit(0);
				}
			}
		}
		// Passing true makes closing the window end the JVM; it also hides the recording controls
		// and the Source menu.
		JFrameLogFileAnalyser analyser = getInstance(true);
		if (noGui) {
			runNoGui();
			return;
		}
		analyser.show();
	}

	/**
	 * Returns the shared instance without changing its controls or exit behaviour.
	 */
	public static JFrameLogFileAnalyser getInstance() {
		if (instance == null)
			instance = new JFrameLogFileAnalyser();
		return instance;
	}

	/**
	 * Every call resets recording to false and hides the recording controls and the Source menu,
	 * even on an existing instance. exitOnClose is static and decides whether shutdown ends the
	 * JVM.
	 */
	public static JFrameLogFileAnalyser getInstance(boolean exitOnClose) {
		if (instance == null)
			instance = new JFrameLogFileAnalyser();
		JFrameLogFileAnalyser.exitOnClose = exitOnClose;
		instance.recording = false;
		instance.setRecordingControlsVisible(false);
		instance.setSourceMode(false, 0);
		return instance;
	}

	private JButton							openButton;
	private JButton							findButton;
	private JButton							findAgainButton;
	private JButton							refreshButton;
	private JButton							settingsButton;
	private JButton							helpButton;
	private JMenu								fileMenu;
	private JMenuItem						openItem;
	private JMenu								editMenu;
	private JMenuItem						findItem;
	private JMenuItem						findAgainItem;
	private JSeparator						menuSeparator1;
	private JMenu								helpMenu;
	private JMenuItem						aboutItem;
	private JMenuItem						settingsItem;
	private JTextArea						textArea;
	private JMenuItem						manualItem;
	private JMenu								settingsMenu;
	private JSeparator						menuSeparator2;
	private JMenu								viewMenu;
	private JCheckBoxMenuItem				wrapLinesItem;
	private JLabel							statusLabel;
	private JLabel							infoLabel;
	private JMenuItem						loadItem;
	private JToolBar 						toolBar;
	private JSeparator						toolbarSeparator1;
	private JPanel							mainPanel;
	private JLabel							linesReadLabel;
	private JMenuBar						menuBar;
	private JMenuItem						exitItem;
	private JSeparator						menuSeparator3;
	private JSeparator						menuSeparator4;
	private JMenuItem						exportItem;
	private JScrollPane					bottomScroll;
	private JScrollPane					topScroll;
	private JSplitPane					splitPane;
	private JPanel							bottomPanel;
	private JLabel							fileLabel;
	private JRadioButtonMenuItem		outfileItem;
	private JRadioButtonMenuItem		pipeItem;
	private ButtonGroup					modeGroup;
	private JMenu							sourceMenu;
	private JRadioButtonMenuItem		mainWindowItem;
	private JSeparator						menuSeparator5;
	private JMenuItem						startRecordingItem;
	private JComboBox						filterCombo;
	private JSeparator						toolbarSeparator2;
	private JMenuItem						stopRecordingItem;
	private JLabel							filterLabel;
	private JSeparator						toolbarSeparator3;
	private JSeparator						toolbarSeparator4;
	private JSeparator						toolbarSeparator5;
	private JMenuItem						simpleSearchItem;
	private JPanel							centerPanel;
	private JPanel							statusPanel;
	private JMenuItem						stopItem;
	private JToggleButton recordToggle;
	private JPanel southPanel;
	private JPanel linesPanel;

	/**
	 * Replaced by each successful applySettings; holds the headers and rows the table is built
	 * from.
	 */
	private FileTransformer transformer;
	/**
	 * Column widths by view position, kept across table rebuilds.
	 */
	private List columnWidths;
	private JComponent boxPanel;
	/**
	 * Unsorted model over tableData; it hides the trailing file column.
	 */
	TableModel tableModel;
	/**
	 * Cell values row by row, with the file name in the last cell of each row.
	 */
	Object[][] tableData;
	/**
	 * Sorting wrapper that both the JTable and the finder read from.
	 */
	TableSorter resultModel;
	JTable table;
	/**
	 * Header names plus a trailing "File", so it is one entry longer than columnCount.
	 */
	String[] columnNames;
	/**
	 * Number of data columns, without the file column.
	 */
	int columnCount;
	int lineCount;

	/**
	 * True while input is being recorded; refresh then only rebuilds the table.
	 */
	private boolean						recording;
	private String							searchText;
	private SearchFinder				finder;
	/**
	 * The newest loader; each new load cancels the previous one and replaces it.
	 */
	private LogLoaderThread			fileLoader;
	/**
	 * The single instance created by getInstance.
	 */
	private static JFrameLogFileAnalyser		instance;
	/**
	 * File names rebuilt from the settings by loadInputFiles.
	 */
	private static List					inputFiles;
	/**
	 * Expressions in column order, rebuilt from the settings by loadRegExpressions.
	 */
	private static List					regExpressions;
	/**
	 * When set, refresh reads its text instead of the input files, double clicks open no viewer,
	 * and the settings window's file controls are disabled.
	 */
	private static ITextPaneTail		pipeTail;
	/**
	 * Set from -file, otherwise from Preferences or the default path in the user's home.
	 */
	private static String				propertiesFile;
	/**
	 * Key/value settings shared across the package; an empty map means not configured.
	 */
	private static Map					settings;
	private static int						sortedColumn;
	/**
	 * Set by -nogui before the instance exists; in that mode no widgets are built.
	 */
	private static boolean				noGui;
	/**
	 * Decides whether shutdown also calls System.exit(0).
	 */
	private static boolean				exitOnClose;

	/**
	 * On a missing resource the stack trace is printed and null is returned, and the frame then
	 * keeps its default icon; otherwise Toolkit.getImage returns an image that loads lazily.
	 */
	public static Image loadIcon() {
		URL imgURL = null;
		try {
			imgURL = JFrameLogFileAnalyser.class.getResource("/net/quanonor/loganalyser/ressources/img/quanonor24.jpg");
			// fails if the resource is missing
			imgURL.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Image img = Toolkit.getDefaultToolkit().getImage(imgURL);
		return img;
	}

	public static void setPropertiesFile(String propsFile) {
		JFrameLogFileAnalyser.propertiesFile = propsFile;
	}

	public static String getPropertiesFile() {
		return propertiesFile;
	}

	/**
	 * The same default path that loadPreferences falls back to.
	 */
	public static String defaultPropertiesPath() {
		String filePath = null;
		String homeDir = System.getProperty("user.home");
		filePath = homeDir + File.separator + "LogFileAnalyser_default.props";
		return filePath;
	}

	/**
	 * Creates the map on first use, so callers can put into it without a null check.
	 */
	public static Map getSettings() {
		if (settings == null) {
			settings = new HashMap();
		}
		return settings;
	}

	public static void putSetting(String key, String value) {
		if (settings == null) {
			settings = new HashMap();
		}
		settings.put(key, value);
	}

	/**
	 * Never returns null: a missing map, key or value all come back as "", which is why callers
	 * test for the empty string.
	 */
	public static String getSetting(String key) {
		if (settings == null)
			return "";
		String value = (String) settings.get(key);
		if (value == null)
			value = "";
		return value;
	}

	public static List getInputFiles() {
		if (inputFiles == null)
			inputFiles = new ArrayList();
		return inputFiles;
	}

	public static List getRegExpressions() {
		if (regExpressions == null)
			regExpressions = new ArrayList();
		return regExpressions;
	}

	public static void setSortedColumn(int column) {
		sortedColumn = column;
	}

	/**
	 * Package accessors that give other classes of the package the transformer and private widgets
	 * of a given instance.
	 */
	static FileTransformer getLogModel(final JFrameLogFileAnalyser owner) {
		return owner.transformer;
	}

	static JLabel getStatusLabel(final JFrameLogFileAnalyser owner) {
		return owner.statusLabel;
	}

	static JLabel getCountLabel(final JFrameLogFileAnalyser owner) {
		return owner.linesReadLabel;
	}

	static JComponent getProgressPanel(final JFrameLogFileAnalyser owner) {
		return owner.boxPanel;
	}

	/**
	 * Headless, the message goes to standard output, because the window is never shown.
	 */
	static void showError(final JFrameLogFileAnalyser owner, final String text) {
		if (noGui)
			System.out.println(text);
		else
			owner.showError(text);
	}

	static void loadTable(final JFrameLogFileAnalyser owner) {
		owner.loadTable();
	}

	/**
	 * Headless, the loader prints its progress instead of painting it.
	 */
	static boolean isDebug() {
		return noGui;
	}

	/**
	 * A headless run ends by exporting what was loaded.
	 */
	static void finishLoading(final JFrameLogFileAnalyser owner) {
		owner.runExport();
	}

}
