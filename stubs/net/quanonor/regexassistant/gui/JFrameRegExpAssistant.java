/*
 * Stand-in for the RegExp Assistant, another program of the same maker that is not part of this
 * project. It is one shared window that shows the expression it is given.
 */
package net.quanonor.regexassistant.gui;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class JFrameRegExpAssistant extends JFrame {

	private static JFrameRegExpAssistant instance;

	private final JTextArea textArea = new JTextArea(5, 40);

	private JFrameRegExpAssistant() {
		setTitle("RegExp Assistant");
		textArea.setLineWrap(true);
		getContentPane().add(new JScrollPane(textArea));
		pack();
		setLocationRelativeTo(null);
	}

	public static JFrameRegExpAssistant getInstance(boolean autoInit) {
		if (instance == null)
			instance = new JFrameRegExpAssistant();
		return instance;
	}

	public void setRegExp(String regExp) {
		textArea.setText(regExp);
	}
}
