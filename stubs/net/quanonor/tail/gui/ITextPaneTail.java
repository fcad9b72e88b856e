/*
 * Stand-in for Smart-Tail's text pane, from another program of the same maker that is not part
 * of this project.
 */
package net.quanonor.tail.gui;

public interface ITextPaneTail {

	/** The text that Smart-Tail hands to the analyser. */
	String getText();
}
