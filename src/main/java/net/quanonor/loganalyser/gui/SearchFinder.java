package net.quanonor.loganalyser.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.table.TableModel;

import net.quanonor.util.find.Match;
import net.quanonor.util.find.MatchList;
import net.quanonor.util.find.PatternMatcher;

/**
 * Finds a regular expression in the cells of a table model, row by row and left to right, and
 * steps through the matches; after the last one it starts again with the first.
 */
final class SearchFinder {

	private final String searchText;
	private final TableModel model;
	private final MatchList matches = new MatchList();
	/** The cell (row, column) of each match. */
	private final Map cells = new HashMap();
	private Match current;

	SearchFinder(String searchText, TableModel model) {
		this.searchText = searchText;
		this.model = model;
	}

	/**
	 * An invalid expression throws; an empty or missing one finds nothing.
	 */
	final void search() {
		if (searchText == null || "".equals(searchText))
			return;
		// Compiled only so an invalid expression throws before any cell is searched; the compiled
		// pattern is discarded.
		Pattern.compile(searchText);
		for (int row = 0; row < model.getRowCount(); row++) {
			for (int col = 0; col < model.getColumnCount(); col++) {
				// Every cell must hold a String or null; any other type throws ClassCastException.
				String text = (String) model.getValueAt(row, col);
				if (text == null)
					continue;
				MatchList found = new PatternMatcher(text).find(searchText);
				if (found == null)
					continue;
				for (int i = 0; i < found.size(); i++) {
					matches.add(found.get(i));
					// getRow and getColumn later look the cell up by the current match.
					cells.put(found.get(i), new int[] { row, col });
				}
			}
		}
	}

	/**
	 * Moves to the next match; false when there is none.
	 */
	final boolean hasMatch() {
		current = matches.next();
		return current != null;
	}

	final int getRow() {
		// Call only after hasMatch returned true; otherwise there is no current match.
		return ((int[]) cells.get(current))[0];
	}

	final int getColumn() {
		return ((int[]) cells.get(current))[1];
	}

	final String getMatchText() {
		return (String) model.getValueAt(getRow(), getColumn());
	}

	final int getMatchStart() {
		return current.getStart();
	}

	final int getMatchEnd() {
		return current.getEnd();
	}
}
