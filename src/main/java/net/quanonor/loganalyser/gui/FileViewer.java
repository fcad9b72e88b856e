/*
 * Shows one file at a time in a single shared window. On first use, open creates the frame; each
 * call discards any earlier text area, progress panel and matches, builds fresh ones, and starts a
 * FileLoader thread that fills the text area's document and then calls searchAgain. A search runs
 * PatternMatcher over the whole text and keeps the resulting MatchList, which find again steps
 * through by selecting one match per call. Toolbar and menu listeners call the static handle
 * methods, which forward to private instance methods. Window geometry, line wrap and font choice
 * go to user Preferences on close and are read back in the constructor.
 */
package net.quanonor.loganalyser.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import net.quanonor.loganalyser.util.TextFileWriter;
import net.quanonor.util.find.Match;
import net.quanonor.util.find.MatchList;
import net.quanonor.util.find.PatternMatcher;

/**
 * Only the static open method creates instances, since the constructor is private, and it keeps
 * reusing the one stored in instance.
 */
public final class FileViewer extends JFrame implements AnalyserFrame {

    /**
     * singleton instance
     */
	private static FileViewer instance;
	
	/**
	 * last file written by the save functions; falls back to the
	 * displayed file when the preferences are stored
	 */
	private static String lastFile;
	
    /**
     * The name of the file to be displayed.
     */
	private String filePath;
	
	/**
	 * treat last searched resutls as invalid if
	 * this flag is set to true.
	 */
	private boolean needsSearch;
	
    /**
     * The last search string.
     */
    private String searchText;
    
    /**
     * The window listener registered in initComponents calls this; closing saves preferences and
     * disposes the frame through close.
     */
    static void handleWindowClosing(final FileViewer viewer, final WindowEvent windowEvent) {
    	viewer.closeWindow();
    }
    
    private void closeWindow() {
    	close();
    }
    
    /**
     * Handler for the toolbar save button; like every handle method here, it ignores its event
     * argument.
     */
    static void handleSave(final FileViewer viewer, final ActionEvent event) {
    	viewer.save();
    }
    
    private void save() {
    	saveFile();
    }

    /**
     * Handler for the toolbar find button: it opens the find dialog and then searches again with
     * whatever searchText holds afterwards.
     */
    static void handleFind(final FileViewer viewer, final ActionEvent event) {
    	viewer.find();
    }

    private void find() {
        showFindDialog();
    }

    /**
     * Find again selects the next match of the stored MatchList without searching again, unless
     * needsSearch is set.
     */
    static void handleFindAgain(final FileViewer viewer, final ActionEvent event) {
    	viewer.findAgain();
    }

    private void findAgain() {
        showSearchResult();
    }

    static void handleSaveAs(final FileViewer viewer, final ActionEvent event) {
    	viewer.saveFileAs();
    }
    
    private void saveFileAs() {
    	// identical to the save function
        saveFile();
    }
    
    /**
     * Writes only the selected text; an empty selection is reported as an error and nothing is
     * written.
     */
    static void handleSaveSelection(final FileViewer viewer, final ActionEvent event) {
    	viewer.saveSelection();
    }

    private void saveSelection() {
    	writeSelection();
    }
    
    /**
     * Exit takes the same path as closing the window: preferences are saved, then the content is
     * cleared and the frame disposed.
     */
    static void handleExit(final FileViewer viewer, final ActionEvent event) {
    	viewer.exit();
    }
    
    private void exit() {
    	close();
    }
    
    /**
     * Menu counterpart of the toolbar find button, using the same dialog and search.
     */
    static void handleFindMenu(final FileViewer viewer, final ActionEvent event) {
    	viewer.findFromMenu();
    }
    
    private void findFromMenu() {
    	showFindDialog();
    }
    
    static void handleFindAgainMenu(final FileViewer viewer, final ActionEvent event) {
    	viewer.findAgainFromMenu();
    }
    
    private void findAgainFromMenu() {
    	showSearchResult();
    }
    
    /**
     * A check box menu item toggles its selected state before its action fires, so applyFont only
     * needs to read isSelected.
     */
    static void handleMonospaced(final FileViewer viewer, final ActionEvent event) {
    	viewer.toggleMonospaced();
    }
    
    private void toggleMonospaced() {
    	applyFont();
    }
    
    /**
     * As with Monospaced, the check box state is already toggled when applyLineWrap reads it.
     */
    static void handleLineWrap(final FileViewer viewer, final ActionEvent event) {
    	viewer.toggleLineWrap();
    }
    
    private void toggleLineWrap() {
    	applyLineWrap();
    }

    /**
     * The button for find again.
     */
    private JButton findAgainButton;

    /**
     * the button for opening the find dialog.
     */
    private JButton findButton;

    /**
     * the matches stepped through by find again.
     */
    private MatchList result;

    /**
     * the button for saving the content.
     */
    private JButton saveButton;

    /**
     * The text area.
     */
    private JTextComponent textArea;

    /**
     * progressPanel.
     */
    private JComponent progressPanel;

    /**
     * A logger for this class.
     */
    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * The background load thread.
     */
    Thread loader;
	/**
	 * Its selected state drives applyLineWrap and is stored as viewer_line_wrap.
	 */
	private JCheckBoxMenuItem lineWrapItem;
	/**
	 * Its selected state picks the font in applyFont and is stored as viewer_monospaced.
	 */
	private JCheckBoxMenuItem monospacedItem;
	private JMenuBar menuBar;
	private JMenu editMenu;
	private JMenu fileMenu;
	private JMenuItem exitItem;
	private JMenuItem findItem;
	private JMenuItem findAgainItem;
	private JMenuItem saveAsItem;
	private JMenuItem saveSelectionItem;
	private JMenu viewMenu;
	/**
	 * Holds the scroll pane in the centre and southPanel, which hosts the progress panel, at the
	 * bottom.
	 */
	private JPanel centerPanel;
	private JPanel southPanel;
	/**
	 * Its viewport receives a new text area on each open and is emptied again by clearContent.
	 */
	private JScrollPane scrollPane;
	private JSeparator separator;
	private JToolBar toolBar;

    /**
     * constructs a new instance of a basic file viewer.
     */
    private FileViewer() {
        // The components must exist before the accelerators below are set and before
        // loadPreferences writes to the check boxes.
        initComponents();
        setIconImage(JFrameLogFileAnalyser.loadIcon());
        setTitle("File Viewer - " + filePath);
        // Ctrl+F opens the find dialog and F3, with no modifier, finds again; both keys are bound
        // only through these menu items.
        findItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,
                InputEvent.CTRL_MASK));
        findAgainItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_F3, 0));
        // Sets size, location and both view check boxes; initContent reads the check boxes later,
        // when open runs.
        loadPreferences();
    }
    
    /**
     * Passing the progressPanel check means an earlier open built content that clearContent can
     * tear down; after close it is null, so the next call skips straight to initContent. filePath
     * must be assigned before startLoading, because loadFile builds both the loader and the title
     * from it.
     */
    public static FileViewer open(final String filePath, final String searchText) {
    	
    	if (instance == null) {
    		instance = new FileViewer();
    	}
    	
    	if (instance.progressPanel != null) {
    		instance.clearContent();
    	}
    	
    	instance.initContent();
    	instance.filePath = filePath;
    	instance.searchText = searchText;
    	instance.startLoading();
    	instance.isActive();
    	return instance;
    }

    /**
     * Reads the whole text of the area, matches the pattern against it and stores the MatchList,
     * then selects the first match. A null or empty pattern still replaces searchText but leaves
     * result as it was.
     */
    private void search(final String pattern) {
        searchText = pattern;
        
        if (searchText == null || "".equals(searchText) ) {
            return;
        }
        
        final JTextComponent area = this.textArea;
        final String content = area.getText();
        
        // Clears the earlier selection before the new results are shown.
        area.select(0, 0);

        needsSearch = false;
        
        final PatternMatcher pm = new PatternMatcher(content);
        
        // The title shows the search only while find runs; the finally block restores it on
        // success and on failure alike.
        setTitle("File Viewer - Searching for " + searchText
                + " in " + filePath);
        
        try {
            result = pm.find(searchText);
        } catch (Exception ex) {
            // Because find threw before result was assigned, result keeps the list from the
            // previous search.
            showError("Search failed.\n" + ex.getMessage());
            return;
        } finally {
            setTitle("File Viewer - " +  filePath);
        }
        
        showSearchResult();
    }
    
    /**
     * FileLoader calls this when a load finishes without being cancelled, and showFindDialog calls
     * it after the dialog closes; it does nothing without a search text.
     */
    public final void searchAgain() {
        if (searchText == null || "".equals(searchText) ) {
            return;
        }
        
        search(searchText);
    }

    /**
     * Display the search results. This is also called by find again. It will
     * look for the next match and select it within the textarea.
     */
    private void showSearchResult() {
        
        // A null result means no search has produced a list yet, for example before the first
        // search or after clearContent reset it.
        if (result == null) {
            showInfo("Nothing found.");
            return;
        }
        
        // When set, the list is rebuilt from the current text before stepping, and search clears
        // the flag again.
        if (needsSearch) {
            searchAgain();
        }
        
        final JTextComponent area = this.textArea;
        
        area.requestFocus();
        // Matches are shown as a yellow selection; focus is requested so that the selection is
        // visible.
        area.setSelectionColor(Color.YELLOW);        
        Match match;
        // A null from next counts as no further match: the selection collapses to offset 0 and the
        // user is told.
        if ((match = result.next()) == null) {
            area.setSelectionStart(0);
            area.setSelectionEnd(0);
            showInfo("Nothing found.");
            return;
        }
        
        // The offsets refer to the text read in search, so they line up with the area's document
        // as it was at that time.
        final int start = match.getStart();
        final int end = match.getEnd();
        
        area.setSelectionStart(start);
        area.setSelectionEnd(end);
    }

    /**
     * opens the find dialog.
     */
    private void showFindDialog() {
    	
        // searchAgain runs only after show returns, using whatever searchText then holds;
        // setSearchText is the public way to change it.
        final FindDialog fd = new FindDialog(this, true, searchText);
        
        fd.show();
        
        try {
            searchAgain();
        } catch (Exception e) {
            // Errors are printed and shown in a dialog rather than thrown out of the action
            // handler.
            e.printStackTrace();
            showError(e.getMessage());
        }
    }

    /**
     * Displays a info dialog.
     * 
     * @param info
     *            the info to display in the dialog.
     */
    private void showInfo(final String info) {
        JOptionPane.showMessageDialog(this, info, "Info",
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Displays an error dialog.
     * 
     * @param error
     *            the error to display in the dialog.
     */
    private void showError(final String error) {
        JOptionPane.showMessageDialog(this, error, "Error",
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Clear the GUI if neccessary, and close the window.
     */
    private void close() {
    	// Preferences read the frame bounds and the check boxes, so they are saved before
    	// clearView tears down the content.
    	savePreferences();
        clearView();
        
        setVisible(false);
        // The static instance still refers to this frame after dispose, so the next open reuses
        // the same object and rebuilds its content.
        dispose();
    }

    private void clearView() {
        clearContent();
    }

    /**
     * create the content to display.
     */
    private void initContent() {
        // Each file gets a new area; applyLineWrap and applyFont cast textArea to JTextArea, so
        // they must run after it is assigned.
        textArea = new JTextArea();
        textArea.setDragEnabled(true);
        applyLineWrap();
        applyFont();
        scrollPane.getViewport().add(textArea);

        // progress components
        progressPanel = new JComponent() {
            {
                // Lays out along the X axis, so the progress bar that FileLoader adds stretches
                // across the bottom.
                setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            }

            public final void paint(final Graphics g) {
                super.paint(g);
            }
        };

        // This is the only child of southPanel; clearContent removes it again.
        southPanel.add(BorderLayout.CENTER, progressPanel);
    }

    /**
     * dispose all listeners, clear the content, free all resources.
     */
    private void clearContent() {

        // cancel only clears the loader's running flag; the thread notices it at its next line or
        // chunk.
        if (loader != null) {
            ((FileLoader) loader).cancel();
        }

        // Empties the document before the area is detached from the viewport.
        textArea.setText("");
        textArea.removeAll();
        progressPanel.removeAll();
        scrollPane.getViewport().removeAll();
        southPanel.removeAll();

        // open reads progressPanel == null as no content to clear; textArea stays null until the
        // next initContent.
        textArea = null;
        progressPanel = null;
        loader = null;
        // The matches belong to the old text; the next file starts without them.
        result = null;
    }
    
    private void savePreferences() {
    	// Values go to the user node for this package under the viewer_ keys that loadPreferences
    	// reads back.
    	final Preferences prefs = Preferences.userNodeForPackage(getClass());
    	
    	final int frameX = getX();
    	final int frameY = getY();
    	final Dimension size = getSize();
    	final int frameHeight = (int) size.getHeight(); 
    	final int frameWidth = (int) size.getWidth();
    	
        prefs.putInt("viewer_frame_x", frameX);
        prefs.putInt("viewer_frame_y", frameY);
        prefs.putInt("viewer_frame_height", frameHeight);
        prefs.putInt("viewer_frame_width", frameWidth);
        
        prefs.putBoolean("viewer_line_wrap", lineWrapItem.isSelected());
        prefs.putBoolean("viewer_monospaced", monospacedItem.isSelected());
        
        if (lastFile == null) {
        	lastFile = filePath;
        }
        
        prefs.put("viewer_file", lastFile);
    }
    
    private void loadPreferences() {
    	final Preferences prefs = Preferences.userNodeForPackage(getClass());
    	
    	// These defaults, 10,10 with 400 wide and 500 high, are used when nothing has been stored.
    	final int frameX = prefs.getInt("viewer_frame_x", 10);
    	final int frameY = prefs.getInt("viewer_frame_y", 10);
    	final int frameHeight = prefs.getInt("viewer_frame_height", 500);
    	final int frameWidth = prefs.getInt("viewer_frame_width", 400);
    	
    	setSize(new Dimension(frameWidth, frameHeight));
    	
    	// When all four values equal the defaults, the window is centred instead of placed at
    	// 10,10. On a first run the reads give 10, 10, 400 and 500, so setLocationRelativeTo(null)
    	// centres the frame.
    	if (frameHeight == 500
    			&& frameWidth == 400
    			&& frameX == 10
    			&& frameY == 10
    	) {
    		setLocationRelativeTo(null);	
    	}
    	else {
    		setLocation(frameX, frameY);
    	}
    	
    	final boolean lineWrap = prefs.getBoolean("viewer_line_wrap", false);
    	lineWrapItem.setSelected(lineWrap);
    	
    	final boolean monospaced = prefs.getBoolean("viewer_monospaced", false);
    	monospacedItem.setSelected(monospaced);
    	
    	// viewer_file is read back only when a file path is already set.
    	if (filePath != null && !"".equals(filePath)) {
    		lastFile = prefs.get("viewer_file", "");
    	}
    }
    
    /**
     * Presents the user with a file selection dialog and
     * writes the current selection to the chosen file.
     */
    private void writeSelection() {
    	// getSelectedText returns null when nothing is selected; both null and empty count as no
    	// selection.
    	final String text = textArea.getSelectedText();
    	if (text == null || "".equals(text)) {
    		showError("No text selected.");
        	return;
    	}
    	
    	final File target = chooseFile();
        
        if (target != null) {
            // As in saveFile, only an explicit Yes replaces an existing file.
            if (target.exists() && JOptionPane.showConfirmDialog(this,
                    "Do you really want to overwrite the file?\n" + target.getAbsolutePath(),
                    "Overwrite existing File?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            final String _file = target.getAbsolutePath();

            // write
            try {
                // TextFileWriter receives the absolute path and the selected text; on an exception
                // the error is shown and lastFile stays unchanged.
                TextFileWriter.writeFile(_file, text);
            } catch (Exception ex) {
                showError("Error writing output to file.\n"
                        + "The original error is:\n" + ex.getMessage());
                return;
            }
            
        	// chooseFile falls back to this path when no file is displayed.
        	lastFile = _file;
        }
    }

    /**
     * Presents the user with a file selection dialog and
     * writes the content of the file viewer into the chosen file.
     */
    private void saveFile() {
        // Same flow as writeSelection, but it writes the whole text of the area.
        final File target = chooseFile();
        
        if (target != null) {
        	if (target.exists()) {
        		// Only an explicit Yes writes; No and closing the dialog (CLOSED_OPTION) cancel.
        		int result = JOptionPane.showConfirmDialog(
        			this, 
        			"Do you really want to overwrite the file?\n" + target.getAbsolutePath(), 
        			"Overwrite existing File?", 
        			JOptionPane.YES_NO_OPTION);
        		
        		if (result != JOptionPane.YES_OPTION) {
        			return;
        		}
        	}
        		
        	// This is the document's current text, so it includes whatever the loader has appended
        	// by this moment.
        	final String text = textArea.getText();
            final String _file = target.getAbsolutePath();

            // write
            try {
                TextFileWriter.writeFile(_file, text);
            } catch (Exception ex) {
                showError("Error writing output to file.\n"
                        + "The original error is:\n" + ex.getMessage());
                return;
            }
            
        	// Remembered as the save location, which savePreferences stores as viewer_file.
        	lastFile = _file;
        }
    }
    
    
    /**
     * Returns the file the user approved, or null when the dialog is cancelled or closed. As the
     * starting selection, the displayed file takes precedence over the last saved one.
     */
    private File chooseFile() {
        File initialFile = null;

        // start from the displayed file
        if (filePath != null && !"".equals(filePath)) {
            initialFile = new File(filePath);
        } else if (lastFile != null && !"".equals(lastFile)) {
        	// start from the last saved file
            initialFile = new File(lastFile);
        }
        
        File directory = null;
        
        if (initialFile != null && initialFile.exists()) {
            directory = initialFile.getParentFile();
        }

        final JFileChooser fc = new JFileChooser();

        if (initialFile != null) {
            fc.setSelectedFile(initialFile);
        } else if (directory != null) {
            fc.setCurrentDirectory(directory);
        }
        
        final File target;
        // The same open dialog serves both save actions; only APPROVE_OPTION yields a file.
        final int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            target = fc.getSelectedFile();
        } else {
        	return null;
        }
        
        return target;
    }

    /**
     * Initializes the GUI components.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Creates every widget and wires each listener to a static handle method; the constructor
        // relies on these fields existing afterwards.
        toolBar = new JToolBar();
        saveButton = new JButton();
        findButton = new JButton();
        findAgainButton = new JButton();
        centerPanel = new JPanel();
        scrollPane = new JScrollPane();
        southPanel = new JPanel();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        saveAsItem = new JMenuItem();
        saveSelectionItem = new JMenuItem();
        separator = new JSeparator();
        exitItem = new JMenuItem();
        editMenu = new JMenu();
        findItem = new JMenuItem();
        findAgainItem = new JMenuItem();
        viewMenu = new JMenu();
        monospacedItem = new JCheckBoxMenuItem();
        lineWrapItem = new JCheckBoxMenuItem();

        setTitle("Basic File Viewer");
        // Routes the close box through close, so geometry and view settings are saved there too.
        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent evt) {
                    handleWindowClosing(FileViewer.this, evt);
                }
            }
        );

        // Toolbar icons are loaded as classpath resources from the given paths.
        saveButton.setIcon(new ImageIcon(getClass().getResource("/net/quanonor/tail/img/SaveAs24.gif")));
        saveButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    handleSave(FileViewer.this, evt);
                }
            }
        );

        toolBar.add(saveButton);

        findButton.setIcon(new ImageIcon(getClass().getResource("/net/quanonor/tail/img/Find24.gif")));
        findButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    handleFind(FileViewer.this, evt);
                }
            }
        );

        toolBar.add(findButton);

        findAgainButton.setIcon(new ImageIcon(getClass().getResource("/net/quanonor/tail/img/FindAgain24.gif")));
        findAgainButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    handleFindAgain(FileViewer.this, evt);
                }
            }
        );

        toolBar.add(findAgainButton);

        // The toolbar sits in the north of the frame, and centerPanel fills the rest.
        getContentPane().add(toolBar, BorderLayout.NORTH);

        centerPanel.setLayout(new BorderLayout());

        centerPanel.add(scrollPane, BorderLayout.CENTER);

        southPanel.setLayout(new BorderLayout());

        // southPanel sits below the scroll pane and receives the progress panel in initContent.
        centerPanel.add(southPanel, BorderLayout.SOUTH);

        getContentPane().add(centerPanel, BorderLayout.CENTER);

        fileMenu.setMnemonic('F');
        fileMenu.setText("File");
        saveAsItem.setMnemonic('A');
        saveAsItem.setText("Save As");
        saveAsItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    handleSaveAs(FileViewer.this, evt);
                }
            }
        );

        fileMenu.add(saveAsItem);

        saveSelectionItem.setMnemonic('S');
        saveSelectionItem.setText("Save Selection As");
        saveSelectionItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                handleSaveSelection(FileViewer.this, evt);
            }
        }
    );

    fileMenu.add(saveSelectionItem);

    fileMenu.add(separator);

    exitItem.setMnemonic('x');
    exitItem.setText("Exit");
    exitItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                handleExit(FileViewer.this, evt);
            }
        }
    );

    fileMenu.add(exitItem);

    menuBar.add(fileMenu);

    editMenu.setMnemonic('E');
    editMenu.setText("Edit");
    findItem.setMnemonic('F');
    findItem.setText("Find");
    findItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                handleFindMenu(FileViewer.this, evt);
            }
        }
    );

    editMenu.add(findItem);

    // The mnemonic A is also used by Save As, but the two items sit in different menus.
    findAgainItem.setMnemonic('A');
    findAgainItem.setText("Find Again");
    findAgainItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                handleFindAgainMenu(FileViewer.this, evt);
            }
        }
    );

    editMenu.add(findAgainItem);

    menuBar.add(editMenu);

    viewMenu.setMnemonic('V');
    viewMenu.setText("View");
    monospacedItem.setMnemonic('M');
    monospacedItem.setText("Monospaced");
    monospacedItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                handleMonospaced(FileViewer.this, evt);
            }
        }
    );

    viewMenu.add(monospacedItem);

    lineWrapItem.setMnemonic('W');
    lineWrapItem.setText("Line Wrap");
    lineWrapItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                handleLineWrap(FileViewer.this, evt);
            }
        }
    );

    viewMenu.add(lineWrapItem);

    menuBar.add(viewMenu);

    setJMenuBar(menuBar);

    // pack sizes the frame to its components; loadPreferences then replaces that size with the
    // stored one.
    pack();
}//GEN-END:initComponents


    // ----------------------------------------------------------
    /**
     * The search text as set from outside
     * @param string
     */
    public final void setSearchText(final String string) {
        // Only stores the text; the next searchAgain or find dialog uses it.
        searchText = string;
    }
    /**
     * The cast needs a live text area; this runs from initContent and from the Line Wrap toggle.
     */
    private void applyLineWrap() {
    	final JTextArea area = (JTextArea) textArea;
		area.setLineWrap(lineWrapItem.isSelected());
    }
    
    /**
     * DialogInput is Java's logical monospaced font and Dialog the proportional one, both plain at
     * 12 points.
     */
    private void applyFont() {
    	final JTextArea area = (JTextArea) textArea;
		area.setFont(monospacedItem.isSelected() 
				? new Font("DialogInput", Font.PLAIN, 12)
				: new Font("Dialog", Font.PLAIN, 12));
    }
    
    /**
     * launches the background thread that loads the file.
     */
    private void startLoading() {
        loadFile();
    }

    /**
     * launches the background threads and clears the GUI.
     */
    private void loadFile() {
        // The File is used only to build the absolute path for the title; the loader gets the raw
        // filePath string.
        final File f = new File(filePath);

        // A fresh empty document for each load, so the loader starts from empty text that no
        // earlier load shares.
        getTextComponent().setDocument(new PlainDocument());
        setTitle("File Viewer - " + f.getAbsolutePath());

        // The loader writes into this document from its own thread, and for small inputs it
        // appends through the text area instead.
        loader = new FileLoader(this, filePath, textArea.getDocument());
        loader.start();
    }
    
    /**
     * Gets the text component displaying the file content.
     * 
     * @return the text component.
     */
    protected final JTextComponent getTextComponent() {
        return textArea;
    }
    
    /**
     * Static accessors like this one let FileLoader reach the viewer's private logger, dialogs,
     * progress panel and text area.
     */
    static Logger getLogger(final FileViewer viewer) {
    	return viewer.logger;
    }
    
    static void reportError(final FileViewer viewer, final String message) {
    	viewer.showError(message);
    }
    
    static JComponent getProgressPanel(final FileViewer viewer) {
    	return viewer.progressPanel;
    }
    
    static JTextComponent getTextArea(final FileViewer viewer) {
    	return viewer.textArea;
    }
    
} // end of class FileViewer
