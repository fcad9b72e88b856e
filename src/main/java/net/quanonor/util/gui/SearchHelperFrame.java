/*
 * Shows one shared editor window for a regular-expression search text and, on OK, writes the
 * edited text back into the bound target. The public open overloads create the frame once, restore
 * saved bounds, and bind it to a combo box, loading its editor text or a given expression and
 * setting the flag checkboxes. Listeners go through static handle methods to private handlers that
 * edit the text or close the frame. The target combo box, list, text component and index sit in
 * static fields, so each open call rebinds the same frame. OK, Cancel and window closing all save
 * the bounds to user preferences and dispose the frame.
 */
package net.quanonor.util.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import net.quanonor.regexassistant.gui.JFrameRegExpAssistant;

public final class SearchHelperFrame extends JFrame {
	private JButton assistantButton;
	private JButton cancelButton;
	private JCheckBox caseInsensitiveBox;
	private JButton insertOrButton;
	private JButton insertWildcardButton;
	private JCheckBox multiLineBox;
	private JButton okButton;
	private JPanel buttonPanel;
	private JPanel mainPanel;
	private JPanel optionsPanel;
	private JPanel textPanel;
	private JPanel wildcardPanel;
	private JScrollPane scrollPane;
	/**
	 * Holds the expression being edited; every insert and toggle below rewrites its whole text
	 * through setText.
	 */
	private JTextArea searchTextArea;

	/**
	 * Static, so the this.comboBox writes in bindComboBox and applyText change the one value all
	 * callers share; OK writes here when no text component is bound.
	 */
	private static JComboBox comboBox;
	private static JList list;

	/**
	 * Position of the combo entry or list element that OK replaces; a negative value makes
	 * applyText insert instead of replace.
	 */
	private static int targetIndex;

	/**
	 * The single frame reused by every open call; it is created lazily and kept after dispose, so
	 * later calls rebind the same window.
	 */
	private static SearchHelperFrame instance;

	/**
	 * When non-null, applyText writes here in preference to the combo box or list; bindComboBox
	 * clears it on every open.
	 */
	private static JTextComponent targetText;

	private SearchHelperFrame() {
		// Widgets are built first; loadIcon may return null, which leaves the default icon. The
		// static resets below run only when the single instance is first created.
		this.initComponents();
		this.setIconImage(loadIcon());

		// Defaults
		targetText = null;
		comboBox = null;
		list = null;
	}

	private void initComponents() {
		// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
		this.mainPanel = new JPanel();
		this.textPanel = new JPanel();
		this.scrollPane = new JScrollPane();
		this.searchTextArea = new JTextArea();
		this.optionsPanel = new JPanel();
		this.caseInsensitiveBox = new JCheckBox();
		this.multiLineBox = new JCheckBox();
		this.wildcardPanel = new JPanel();
		this.insertWildcardButton = new JButton();
		this.insertOrButton = new JButton();
		this.assistantButton = new JButton();
		this.buttonPanel = new JPanel();
		this.okButton = new JButton();
		this.cancelButton = new JButton();
		GridBagConstraints gridBagConstraints = null;
		// The content pane holds only mainPanel, whose rows are the text area (row 0, takes all
		// extra space), the options (row 1) and the OK and Cancel buttons (row 2, right-aligned).
		this.getContentPane().setLayout(new GridBagLayout());

		this.setTitle("Helper for Search Expressions");
		// Closing through the title bar takes the same path as Cancel: bounds are saved and no
		// text is written back.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				SearchHelperFrame.handleWindowClosing(SearchHelperFrame.this, evt);
			}
		});

		this.mainPanel.setLayout(new GridBagLayout());

		this.textPanel.setLayout(new GridBagLayout());

		this.searchTextArea.setFont(new Font("DialogInput", Font.PLAIN, 12));
		// Line wrap lets long expressions grow downward in the scroll pane instead of scrolling
		// sideways.
		this.searchTextArea.setLineWrap(true);
		this.scrollPane.setViewportView(this.searchTextArea);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		this.textPanel.add(this.scrollPane, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		this.mainPanel.add(this.textPanel, gridBagConstraints);

		this.optionsPanel.setLayout(new GridBagLayout());

		this.caseInsensitiveBox.setMnemonic('I');
		this.caseInsensitiveBox.setText("Case insensitive Search");
		// A checkbox fires its action after its selection has changed, so the toggle methods read
		// the new state.
		this.caseInsensitiveBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SearchHelperFrame.handleCaseInsensitive(SearchHelperFrame.this, evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		this.optionsPanel.add(this.caseInsensitiveBox, gridBagConstraints);

		this.multiLineBox.setMnemonic('L');
		this.multiLineBox.setText("Search can go over more than one Line");
		this.multiLineBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SearchHelperFrame.handleMultiLine(SearchHelperFrame.this, evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		this.optionsPanel.add(this.multiLineBox, gridBagConstraints);

		this.wildcardPanel.setLayout(new GridBagLayout());

		this.insertWildcardButton.setMnemonic('W');
		this.insertWildcardButton.setText("Insert Wildcard");
		this.insertWildcardButton
				.setToolTipText("Insert a placeholder for any sign at cursor");
		this.insertWildcardButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SearchHelperFrame.handleInsertWildcard(SearchHelperFrame.this, evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		this.wildcardPanel.add(this.insertWildcardButton, gridBagConstraints);

		this.insertOrButton.setMnemonic('R');
		this.insertOrButton.setText("Insert \"OR\"");
		this.insertOrButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SearchHelperFrame.handleInsertOr(SearchHelperFrame.this, evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 7, 0, 0);
		this.wildcardPanel.add(this.insertOrButton, gridBagConstraints);

		this.assistantButton.setText("Assistant...");
		this.assistantButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SearchHelperFrame.handleAssistant(SearchHelperFrame.this, evt);
			}
		});
		// With no gridx or gridy set, this button takes the RELATIVE default and lands to the
		// right of insertOrButton, in column 2.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(5, 11, 0, 0);
		this.wildcardPanel.add(this.assistantButton, gridBagConstraints);

		// Row 2 of optionsPanel holds nothing; GridBagLayout gives an empty row no height, so the
		// button row sits directly under the multi-line box.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		this.optionsPanel.add(this.wildcardPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 12, 0, 12);
		this.mainPanel.add(this.optionsPanel, gridBagConstraints);

		this.buttonPanel.setLayout(new GridBagLayout());

		this.okButton.setMnemonic('O');
		this.okButton.setText("OK");
		this.okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SearchHelperFrame.handleOk(SearchHelperFrame.this, evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		this.buttonPanel.add(this.okButton, gridBagConstraints);

		this.cancelButton.setMnemonic('C');
		this.cancelButton.setText("Cancel");
		this.cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SearchHelperFrame.handleCancel(SearchHelperFrame.this, evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		this.buttonPanel.add(this.cancelButton, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(11, 12, 0, 12);
		this.mainPanel.add(this.buttonPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(12, 12, 12, 12);
		this.getContentPane().add(this.mainPanel, gridBagConstraints);

		this.pack();
	}// </editor-fold>

	/**
	 * Open the RegExp-Assistent and pass the current Content from this Window
	 *
	 */
	private void openAssistant() {
		// The local variable named instance hides the static field; it refers to the assistant
		// window, which gets the text area content, not the combo box value.
		boolean autoInit = true;

		// Get an Instance
		JFrameRegExpAssistant instance = JFrameRegExpAssistant
				.getInstance(autoInit);

		// set RegExp-Text from this Window
		instance.setRegExp(this.searchTextArea.getText());

		// Display Assistant
		instance.show();

	}

	/**
	 * Event: "Insert OR" pressed
	 *
	 */
	private void onInsertOr() {
		this.insertOr();
	}

	/**
	 * Event: "Insert Wildcard" pressed
	 *
	 */
	private void onInsertWildcard() {
		this.insertWildcard();
	}

	/**
	 * Event: "MultiLine" toggle
	 *
	 */
	private void onMultiLine() {
		this.toggleMultiLine();
	}

	/**
	 * Event: "Case Insensitive" toggle
	 *
	 */
	private void onCaseInsensitive() {
		this.toggleCaseInsensitive();
	}

	/**
	 * Event: "OK" pressed
	 *
	 */
	private void onOk() {
		// Write Text to the Target
		this.applyText();
		// Writing before closing hands over the text still shown in the area; Cancel and window
		// closing skip applyText, so edits are discarded.
		this.closeFrame();
	}

	/**
	 * Event: "Cancel" pressed
	 *
	 */
	private void onCancel() {
		this.closeFrame();
	}

	/**
	 * Event: Window closing
	 *
	 */
	private void onWindowClosing() {
		this.closeFrame();
	}

	/**
	 * Open the Editor for Search Fields
	 *
	 * @param comboBox
	 * @return Helper-Instance for this Search Field
	 */
	public static SearchHelperFrame open(JComboBox comboBox) {
		// A null expression makes bindComboBox read the combo box's editor item instead.
		return open(comboBox, null);
	}

	/**
	 * Open the Editor for Search Fields
	 *
	 * @param comboBox
	 * @param expression
	 * @return Helper-Instance for this Search Field
	 */
	public static SearchHelperFrame open(JComboBox comboBox, String expression) {
		// The public overloads always pass index 0, so OK replaces the first combo entry rather
		// than adding one.
		return open(comboBox, expression, 0);
	}

	/**
	 * Open the Editor for Search Fields
	 *
	 * @param comboBox
	 * @param expression
	 * @param index
	 * @return Helper-Instance for this Search Field
	 */
	private static SearchHelperFrame open(JComboBox comboBox,
			String expression, int index) {
		// Set target-Field for Text to write
		targetIndex = index;

		// Get Instance
		if (instance == null) {
			// Saved bounds are restored only on creation; later calls keep the frame's in-memory
			// position and size.
			instance = new SearchHelperFrame();
			instance.restoreBounds();
		}

		// Bind to current Window
		instance.bindComboBox(comboBox, expression);

		// Binding runs on every call, so a frame already in use switches target and its text is
		// replaced.
		return instance;
	}

	private static Image loadIcon() {
		Image iconImage = null;
		URL iconURL = null;

		try {
			// getResource returns null when the image is not on the classpath; getPath below then
			// throws NullPointerException, which the catch turns into a printed stack trace and a
			// null icon.
			iconURL = SearchHelperFrame.class.getResource("/net/quanonor/util/gui/ressources/img/quanonor24.jpg");
			// fails if the Resource is missing
			iconURL.getPath();
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			// Toolkit.getImage loads lazily, so an unreadable image file is not detected here.
			iconImage = toolkit.getImage(iconURL);
		} catch (Exception e) {
			e.printStackTrace();
			iconImage = null;
		}

		return iconImage;
	}

	private void bindComboBox(JComboBox comboBox, String expression) {
		// Delete Target-Field for Text to write
		targetText = null;
		// Clearing targetText matters because applyText checks it before the combo box; list is
		// used only when no combo box is bound.
		list = null;
		// Set Target-ComboBox for Text to write
		this.comboBox = comboBox;

		// Read Input-Expression
		String text = expression;
		// An explicit expression wins over the combo box; only on null is the editor item read,
		// which needs a non-null comboBox and a String item, else NullPointerException or
		// ClassCastException.
		if (text == null) {
			// Get current Expression from ComboBox
			ComboBoxEditor comboBoxEditor = this.comboBox.getEditor();
			// A null editor item is turned into empty text by loadExpression.
			text = (String) comboBoxEditor.getItem();
		}

		// Show Text and activate Options
		this.loadExpression(text);

	}

	private void loadExpression(String searchExpression) {
		// Write Text to Window
		if (searchExpression == null) {
			// Null becomes empty, so setText and the flag checks below cannot fail.
			searchExpression = "";
		}
		// The checkboxes then mirror flag groups found anywhere in the text, compared in lower
		// case; only the exact (?s) and (?i) forms count, so a combined group such as (?is) leaves
		// both unchecked.
		this.searchTextArea.setText(searchExpression);

		// Bind to Option Checkboxes
		this.multiLineBox
				.setSelected(searchExpression.toLowerCase().indexOf("(?s)") == -1 ? false
						: true);
		this.caseInsensitiveBox
				.setSelected(searchExpression.toLowerCase().indexOf("(?i)") == -1 ? false
						: true);
	}

	private void insertText(String text) {
		// Insert Text at current caret Position
		int caretPosition = this.searchTextArea.getCaretPosition();

		// Inserts at the caret and leaves any selection in place; the caret lies within 0 to
		// length, so both substrings are valid. Example: text ab, caret at 1, inserting | gives
		// a|b.
		String currentText = this.searchTextArea.getText();

		String startString = currentText.substring(0, caretPosition);
		String restString = currentText.substring(caretPosition);

		currentText = new StringBuffer().append(startString).append(text)
				.append(restString).toString();

		// Write Text to Window
		this.searchTextArea.setText(currentText);
	}

	private void insertWildcard() {
		// Lazy any-character run; unless (?s) is present the dot skips line terminators, so this
		// wildcard stays within one line.
		this.insertText(".*?");
	}

	private void insertOr() {
		// Alternation binds loosest, so without grouping everything on each side of the bar
		// becomes one alternative.
		this.insertText("|");
	}

	private void toggleCaseInsensitive() {
		// Get Text
		String text = this.searchTextArea.getText();

		// Check if we should set the Option or remove it
		if (this.caseInsensitiveBox.isSelected()) {
			// We check for existence every time, so
			// double-clicking will create no duplicate
			if (text.toLowerCase().indexOf("(?i)") == -1) {
				// Prefixing puts the flag at the very start so it covers the whole pattern.
				// Example: checking the box on (?s)foo gives (?i)(?s)foo.
				text = new StringBuffer().append("(?i)").append(text)
						.toString();
			}
		} else {
			// Removes every exact (?i) group, not just a leading one. Example: (?i)a(?i)b becomes
			// ab.
			text = text.replaceAll("\\(\\?i\\)", "");
		}
		// Write Text to Window
		this.searchTextArea.setText(text);
	}

	private void toggleMultiLine() {
		// Get Text
		String text = this.searchTextArea.getText();

		// Check if we should set the Option or remove it
		if (this.multiLineBox.isSelected()) {
			// We check for existence every time, so
			// double-clicking will create no duplicate
			if (text.toLowerCase().indexOf("(?s)") == -1) {
				// Same scheme as the case flag; (?s) lets the dot match line breaks, so an
				// inserted .*? can span several lines.
				text = new StringBuffer().append("(?s)").append(text)
						.toString();
			}
		} else {
			text = text.replaceAll("\\(\\?s\\)", "");
		}
		// Write Text to Window
		this.searchTextArea.setText(text);
	}

	private void applyText() {
		String text = this.searchTextArea.getText();
		// Targets are tried in the order text component, combo box, list; only the first non-null
		// one receives the text.
		if (targetText != null) {
			targetText.setText(text);
		} else {
			if (this.comboBox != null) {
				int elements = this.comboBox.getItemCount();
				// An empty combo box gets nothing, even with a negative index that would otherwise
				// add a new top entry.
				if (elements < 1) {
					return;
				}
				// The box is rebuilt from a buffer so the entry at targetIndex can be swapped in
				// place. Example: items a, b, c with text x give x, b, c for index 0 and x, a, b,
				// c for index -1; an index at or past the count leaves them unchanged.
				List tmpElements = new ArrayList();

				// buffer all elements of the combobox
				for (int i = 0; i < elements; i++) {
					// Each item must be a String, else the cast throws ClassCastException before
					// anything has been removed.
					tmpElements.add((String) this.comboBox.getItemAt(i));
				}

				this.comboBox.removeAllItems();
				if (targetIndex < 0) {
					// new item at top
					this.comboBox.addItem(text);
				}

				for (int i = 0; i < elements; i++) {
					// insert buffered elements
					if (targetIndex == i) {
						this.comboBox.addItem(text);
					} else {
						this.comboBox.addItem((String) tmpElements.get(i));
					}
				}
			} else {
				if (list != null) {
					// The model must be a DefaultListModel, and a non-negative targetIndex must be
					// below its size, since setElementAt rejects other indexes.
					DefaultListModel model = (DefaultListModel) list.getModel();
					// Unlike the combo box branch, a negative index appends at the end here.
					if (targetIndex < 0) {
						// new item at end
						model.addElement(text);
					} else {

						// override item
						model.setElementAt(text, targetIndex);
					}
				}
			}
		}
	}

	/**
	 * Bounds are saved before dispose; dispose releases the native window, but the static instance
	 * keeps the frame object, so open can bind it again.
	 */
	private void closeFrame() {
		// Save Size and Position
		this.saveBounds();
		// Hide and dispose
		this.dispose();
	}

	/**
	 * Stores location and size as four integers in the user preferences node for this class's
	 * package, where restoreBounds reads them back.
	 */
	private void saveBounds() {
		// Save Size
		int x = this.getX();
		int y = this.getY();
		Dimension size = this.getSize();
		int h = (int) size.getHeight();
		int w = (int) size.getWidth();

		Preferences p = Preferences.userNodeForPackage(this.getClass());
		p.putInt("frame_search_helper_frame_x", x);
		p.putInt("frame_search_helper_frame_y", y);
		p.putInt("frame_search_helper_frame_h", h);
		p.putInt("frame_search_helper_frame_w", w);
	}

	private void restoreBounds() {
		// Read Size
		Preferences p = Preferences.userNodeForPackage(this.getClass());
		int x = p.getInt("frame_search_helper_frame_x", 10);
		int y = p.getInt("frame_search_helper_frame_y", 10);
		int w = p.getInt("frame_search_helper_frame_w", 10);
		int h = p.getInt("frame_search_helper_frame_h", 10);

		// Position Window
		// use pack, to get Default Size before restoring
		this.pack();
		// All four values equal to the default 10 means nothing was stored, so the frame is
		// centred on screen at its packed size; stored bounds of exactly 10, 10, 10, 10 are
		// treated the same way.
		if (x == 10 && y == 10 && w == 10 && h == 10) {
			// default size
			this.setLocationRelativeTo(null);
		} else {
			this.setLocation(x, y);
			// The stored size replaces the packed one, so a window the user resized reopens at
			// that size.
			this.setSize(w, h);
		}
	}

	/**
	 * Static bridges called by the anonymous listeners in initComponents; each ignores its event
	 * and forwards to the frame's private method.
	 */
	static void handleWindowClosing(SearchHelperFrame searchHelperFrame,
			WindowEvent evt) {
		searchHelperFrame.onWindowClosing();
	}

	static void handleCaseInsensitive(SearchHelperFrame searchHelperFrame,
			ActionEvent evt) {
		searchHelperFrame.onCaseInsensitive();
	}

	static void handleMultiLine(SearchHelperFrame searchHelperFrame,
			ActionEvent evt) {
		searchHelperFrame.onMultiLine();
	}

	static void handleInsertWildcard(SearchHelperFrame searchHelperFrame,
			ActionEvent evt) {
		searchHelperFrame.onInsertWildcard();
	}

	static void handleInsertOr(SearchHelperFrame searchHelperFrame,
			ActionEvent evt) {
		searchHelperFrame.onInsertOr();
	}

	static void handleAssistant(SearchHelperFrame searchHelperFrame,
			ActionEvent evt) {
		searchHelperFrame.openAssistant();
	}

	static void handleOk(SearchHelperFrame searchHelperFrame, ActionEvent evt) {
		searchHelperFrame.onOk();
	}

	static void handleCancel(SearchHelperFrame searchHelperFrame,
			ActionEvent evt) {
		searchHelperFrame.onCancel();
	}
}
