/*
 * Checks that the table sorter orders rows stably in both directions and goes back to model order
 * when the model reports new data. The row column is read through the sorter to show the view
 * order.
 */
package net.quanonor.loganalyser.gui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class TableSorterTest {

	@Test
	public void sortsStablyAscendingAndDescendingAndAModelChangeRestoresModelOrder() {
		// Every column is declared String, so the sorter compares all values as one known class.
		DefaultTableModel model = new DefaultTableModel(
				new Object[][] { { "b", "1" }, { "a", "2" }, { "b", "3" }, { "a", "4" }, { "c", "5" } },
				new Object[] { "key", "row" }) {
			public Class<?> getColumnClass(int column) {
				return String.class;
			}
		};
		TableSorter sorter = new TableSorter(model);
		// Ascending by key gives a (rows 2, 4), then b (1, 3), then c (5). Equal keys keep their
		// model order.
		sorter.sortByColumn(0);
		assertEquals(Arrays.asList("2", "4", "1", "3", "5"), rows(sorter));
		// Descending gives c, b, a, and equal keys are still in model order (1 before 3, 2 before
		// 4).
		sorter.sortByColumn(0, false);
		assertEquals(Arrays.asList("5", "1", "3", "2", "4"), rows(sorter));
		// A data-change event drops the sort order, and the rows come back as 1 to 5.
		model.fireTableDataChanged();
		assertEquals(Arrays.asList("1", "2", "3", "4", "5"), rows(sorter));
	}

	private static List<Object> rows(TableSorter sorter) {
		List<Object> rows = new ArrayList<>();
		for (int row = 0; row < sorter.getRowCount(); row++)
			rows.add(sorter.getValueAt(row, 1));
		return rows;
	}
}
