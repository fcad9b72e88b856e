package net.quanonor.loganalyser.gui;

/**
 * A frame that owns a FindDialog; the dialog hands the search text over on OK.
 */
public interface AnalyserFrame {

	/**
	 * The dialog's only link to its frame; it passes nothing but this text.
	 */
	void setSearchText(String text);
}
