/*
 * Shows a small dialog where the user types a regular expression, hands the typed text to the
 * owning AnalyserFrame when OK is pressed, and remembers its own size and position between runs.
 * The constructor builds the layout, restores the stored bounds, then fills and focuses the search
 * field. Two helper buttons prepend Java inline regex flags to the text, so the search options
 * travel inside the string itself. Every way of closing (OK, Cancel or the window's close box)
 * goes through one routine that stores the bounds before disposing, and only OK passes text to the
 * owner.
 */
package net.quanonor.loganalyser.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class FindDialog extends JDialog {

    /**
     * Set from the constructor's parent; it receives the confirmed search text.
     */
    private AnalyserFrame owner;
    private JButton cancelButton;
    private JLabel hintLabel;
    private JPanel spacerPanel;
    private JPanel bottomPanel;
    private JButton caseInsensitiveButton;
    private JButton okButton;
    private JPanel buttonPanel;
    private JButton multiLineButton;
    private JTextField searchField;

    /**
     * The parent must be an AnalyserFrame, since it is cast to one; any other Frame fails with a
     * ClassCastException. initComponents runs before restoreBounds, so the stored size replaces
     * the size that pack() chose.
     */
    public FindDialog(Frame parent, boolean modal, String initialText) {
        super(parent, modal);
        this.owner = (AnalyserFrame) parent;
        initComponents();
        restoreBounds();
        // A null starting text becomes empty, so the field never receives null.
        if (initialText == null) {
            initialText = "";
        }
        this.searchField.setText(initialText);
        this.searchField.grabFocus();
        // Making OK the default button lets Enter in the search field confirm the search.
        getRootPane().setDefaultButton(this.okButton);
    }

    private void initComponents() {
        this.hintLabel = new JLabel();
        this.buttonPanel = new JPanel();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        this.multiLineButton = new JButton();
        this.caseInsensitiveButton = new JButton();
        this.spacerPanel = new JPanel();
        this.searchField = new JTextField();
        this.bottomPanel = new JPanel();

        // Content rows from the top: hint label at 0, search field at 1, button panel at 2, and an
        // empty bottom panel at 3. The bottom panel's weighty of 1 takes up any extra height, so
        // the other rows stay at the top.
        getContentPane().setLayout(new GridBagLayout());

        setTitle("Find");
        // Closing through the window frame goes through the same hide-and-dispose path as Cancel,
        // so the bounds are saved here too.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                FindDialog.handleWindowClosing(FindDialog.this, evt);
            }
        });

        this.hintLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.hintLabel.setText("You can use regular expressions.");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(12, 12, 7, 12);
        getContentPane().add(this.hintLabel, gridBagConstraints);

        this.buttonPanel.setLayout(new GridBagLayout());

        this.okButton.setMnemonic('O');
        this.okButton.setText("OK");
        this.okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FindDialog.handleOkAction(FindDialog.this, evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        // OK and Cancel sit in columns 4 and 5 and column 3 is left empty; the spacer in column 2
        // pushes them to the right edge.
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        this.buttonPanel.add(this.okButton, gridBagConstraints);

        this.cancelButton.setMnemonic('C');
        this.cancelButton.setText("Cancel");
        this.cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FindDialog.handleCancelAction(FindDialog.this, evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        this.buttonPanel.add(this.cancelButton, gridBagConstraints);

        this.multiLineButton.setMnemonic('S');
        this.multiLineButton.setText("Multiple Lines");
        this.multiLineButton.setToolTipText("<html>Searches the file at once.<br>Search is not limited to one single line.");
        this.multiLineButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FindDialog.handleMultiLineAction(FindDialog.this, evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        this.buttonPanel.add(this.multiLineButton, gridBagConstraints);

        this.caseInsensitiveButton.setMnemonic('C');
        this.caseInsensitiveButton.setText("Case Insensitive");
        this.caseInsensitiveButton.setToolTipText("Lower and upper case does not matter.");
        this.caseInsensitiveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FindDialog.handleCaseInsensitiveAction(FindDialog.this, evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 11);
        this.buttonPanel.add(this.caseInsensitiveButton, gridBagConstraints);

        // The spacer's weightx of 1 takes all extra width in the button row, keeping the two flag
        // buttons at the left and OK and Cancel at the right.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        this.buttonPanel.add(this.spacerPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets(0, 12, 12, 12);
        getContentPane().add(this.buttonPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets(0, 12, 11, 12);
        getContentPane().add(this.searchField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1;
        getContentPane().add(this.bottomPanel, gridBagConstraints);

        pack();
    }

    /**
     * Prepends the Java regex inline flag (?i) so matching ignores case. The flag is added only if
     * it appears nowhere in the text, so pressing the button twice leaves "(?i)error" unchanged.
     * Focus returns to the field so typing can go on.
     */
    private void addCaseInsensitiveFlag() {
        String searched = this.searchField.getText();
        if (searched == null) {
            searched = "";
        }
        int index = searched.indexOf("(?i)");
        if (index == -1) {
            searched = "(?i)" + searched;
        }
        this.searchField.setText(searched);
        this.searchField.grabFocus();
    }

    /**
     * Prepends the inline flag (?s), which lets a dot in the pattern also match line terminators,
     * so one match can span several lines. As with the case flag, "error" becomes "(?s)error" and
     * a second press changes nothing; pressing both buttons gives "(?s)(?i)error" or
     * "(?i)(?s)error", depending on the order.
     */
    private void addDotAllFlag() {
        String searched = this.searchField.getText();
        if (searched == null) {
            searched = "";
        }
        int index = searched.indexOf("(?s)");
        if (index == -1) {
            searched = "(?s)" + searched;
        }
        this.searchField.setText(searched);
        this.searchField.grabFocus();
    }

    private void cancel() {
        hideAndDispose();
    }

    /**
     * The text is sent as typed, flags included, and may be empty.
     */
    private void confirm() {
        String input = this.searchField.getText();
        this.owner.setSearchText(input);
        hideAndDispose();
    }

    private void closeWindow() {
        hideAndDispose();
    }

    /**
     * Persistently stores window size and position of dialog.
     */
    private void saveBounds() {
        int x = getX();
        int y = getY();
        Dimension size = getSize();
        int height = (int)size.getHeight();
        int width = (int)size.getWidth();

        // Stored per user under the preferences node for this class's package, the same node that
        // restoreBounds reads.
        Preferences preferences = Preferences.userNodeForPackage(getClass());
        preferences.putInt("analyser_find_frame_x", x);
        preferences.putInt("analyser_find_frame_y", y);
        preferences.putInt("analyser_find_frame_height", height);
        preferences.putInt("analyser_find_frame_width", width);
    }

    /**
     * Falls back to 470 by 140 at (10, 10) when nothing is stored. A size of exactly 470 by 140,
     * whether stored or default, is treated as the initial size, and the dialog is then centred on
     * screen instead of placed at the stored position.
     */
    private void restoreBounds() {
        Preferences preferences = Preferences.userNodeForPackage(getClass());
        int xPos = preferences.getInt("analyser_find_frame_x", 10);
        int yPos = preferences.getInt("analyser_find_frame_y", 10);
        int height = preferences.getInt("analyser_find_frame_height", 140);
        int width = preferences.getInt("analyser_find_frame_width", 470);
        setSize(new Dimension(width, height));
        if (width == 470 && height == 140) { // Initial window size
            setLocationRelativeTo(null);
        } else {
            setLocation(xPos, yPos);
        }
    }
    
    /**
     * Bounds are saved before dispose, so getX, getY and getSize still report the window as the
     * user left it.
     */
    private void hideAndDispose() {
        saveBounds();
        setVisible(false);
        dispose();
    }

    /**
     * These static handlers let the anonymous listeners forward each event to the given dialog's
     * private methods; the event object itself is not read.
     */
    static void handleWindowClosing(FindDialog adaptee, WindowEvent evt) {
        adaptee.closeWindow();
    }

    static void handleOkAction(FindDialog adaptee, ActionEvent evt) {
        adaptee.confirm();
    }

    static void handleCancelAction(FindDialog adaptee, ActionEvent evt) {
        adaptee.cancel();
    }

    static void handleMultiLineAction(FindDialog adaptee, ActionEvent evt) {
        adaptee.addDotAllFlag();
    }

    static void handleCaseInsensitiveAction(FindDialog adaptee,
            ActionEvent evt) {
        adaptee.addCaseInsensitiveFlag();
    }
}
