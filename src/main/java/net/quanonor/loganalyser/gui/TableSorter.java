package net.quanonor.loganalyser.gui;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A sorter for TableModels. The sorter has a model (conforming to TableModel)
 * and itself implements TableModel. TableSorter does not store or copy
 * the data in the TableModel, instead it maintains an array of
 * integers which it keeps the same size as the number of rows in its
 * model. When the model changes it notifies the sorter that something
 * has changed eg. "rowsAdded" so that its internal array of integers
 * can be reallocated. As requests are made of the sorter (like
 * getValueAt(row, col) it redirects them to its model via the mapping
 * array. That way the TableSorter appears to hold another copy of the table
 * with the rows in a different order. The sorting algorthm used is stable 
 * which means that it does not move around rows when its comparison 
 * function returns 0 to denote that they are equivalent.
 */

public final class TableSorter extends DelegatingTableModel {
    
    /**
     * Entry i is the model row shown at view row i.
     */
    int		    	viewToModel[]; // an array of integers
    Vector      	sortingColumns = new Vector();
    boolean		ascending = true;
    int		    	compareCount; // number of comparisons in the last sort

    public TableSorter() {
		super();
		this.viewToModel = new int[0];
    }

    public TableSorter(TableModel model) {
		// viewToModel is set up by setModel through reallocateIndexes.
		setModel(model);
    }

    public final void setModel(TableModel model) {
		super.setModel(model);
		reallocateIndexes();
    }

    // Compares two model rows by the values of one column; nulls sort first.
    private int compareRowsByColumn(int row1, int row2, int column) {
		Class dateClass, stringClass, numberClass, booleanClass;
		TableModel data = model;
		Object o1 = data.getValueAt(row1, column);
		Object o2 = data.getValueAt(row2, column);
		Date firstValue;
		long firstTime;
		Date secondValue;
		long secondTime;
		
		numberClass = Number.class;
		dateClass = Date.class;
		stringClass = String.class;
		booleanClass = Boolean.class;

		if ((o1 == null) && (o2 == null)) {
			return 0;
		} else if (o1 == null) {
			return -1;
		} else if (o2 == null) {
			return 1;
		}
		Class c = data.getColumnClass(column);
		// Only direct subclasses of Number match here, such as Integer or Double. Number itself
		// and deeper subclasses fall through to the toString comparison.
		if (c.getSuperclass() == numberClass) {
			Number n1 = (Number) data.getValueAt(row1, column);
			double d1 = n1.doubleValue();
			Number n2 = (Number) data.getValueAt(row2, column);
			double d2 = n2.doubleValue();
			
			if (d1 < d2) {
				return -1;
			} else if (d1 > d2) {
				return 1;
			} else {
				return 0;
			}
		} else if (c == dateClass) {
			firstValue = (Date) data.getValueAt(row1, column);
			firstTime = firstValue.getTime();
			secondValue = (Date) data.getValueAt(row2, column);
			secondTime = secondValue.getTime();
			if (firstTime < secondTime) {
				return -1;
			} else if (firstTime > secondTime) {
				return 1;
			} else {
				return 0;
			}
		} else if (c == stringClass) {
			String s1 = (String) data.getValueAt(row1, column);
			String s2 = (String) data.getValueAt(row2, column);
			int result = s1.compareTo(s2);
			if (result < 0) {
				return -1;
			} else if (result > 0) {
				return 1;
			} else {
				return 0;
			}
		} else if (c == booleanClass) {
			boolean b1 = ((Boolean) data.getValueAt(row1, column)).booleanValue();
			boolean b2 = ((Boolean) data.getValueAt(row2, column)).booleanValue();
			if (b1 == b2) {
				return 0;
			} else if (b1) { // Define false < true
				return 1;
			} else {
				return -1;
			}
		} else {
			// Other types compare by their text, so for example "10" sorts before "9".
			o1 = data.getValueAt(row1, column);
			String s1 = o1.toString();
			o2 = data.getValueAt(row2, column);
			String s2 = o2.toString();
			int result = s1.compareTo(s2);
			
			if (result < 0) {
				return -1;
			} else if (result > 0) {
				return 1;
			} else {
				return 0;
			}
		}
    }

    private int compareRows(int row1, int row2) {
		Vector 		toBeSorted = sortingColumns;
		int			level = 0;
		int			result = 0;
		int			index = 0;
		
		compareCount++;
		for (level = 0; level < toBeSorted.size(); level++) {
		    index = ((Integer)toBeSorted.elementAt(level)).intValue();
			result = compareRowsByColumn(row1, row2, index);
			if (result != 0) {
				// Descending negates the whole result, so nulls then sort last.
				return (ascending ? result : -result);
			}
		}
		return 0;
    }

    private void reallocateIndexes() {
		int rowCount = model.getRowCount();
		
		// Set up a new array of indexes with the right number of elements
		// for the new data model.
		viewToModel = new int[rowCount];
		
		// Initialise with the identity mapping.
		for (int row = 0; row < rowCount; row++) {
			viewToModel[row] = row;			
		}
    }

    // TableModelListener interface methods
    public final void tableChanged(TableModelEvent e) {
		// Any model change resets the view to model order. The previous sort is lost until
		// sortByColumn runs again.
		reallocateIndexes();
		super.tableChanged(e);
	}

    private void checkModelSize() {
		if (viewToModel.length != model.getRowCount()) { 
			System.err.println("Sorter not informed of a change in model.");
		}
    }

    private void sort() {
		checkModelSize();
		compareCount = 0;
		// The clone is the source and viewToModel receives the result. The recursion swaps the
		// roles of the two arrays at each level.
		mergeSort(viewToModel.clone(), viewToModel, 0, viewToModel.length);
    }

	// This is a low overhead alternative to java.util.Arrays.sort().
    private void mergeSort(int[] src, int[] dest, int low, int high) {
		final int length = high - low;

		// Ranges of 0 or 1 rows are already sorted. dest already equals src here because both
		// started as copies.
		if (length < 2) return;
		
		// Recursively sort halves of dest into src
		final int mid = (low + high)/2;
		mergeSort(dest, src, low, mid);
		mergeSort(dest, src, mid, high);
		int i = low, p = low, q = mid;

		// If both halves are already in order, copy them without merging.
		if (length >= 4 && compareRows(src[mid-1], src[mid]) <= 0) {
			for(int cnt = low; cnt< high; cnt++)
				dest[cnt] = src[cnt];
			return;
		}
		
		for(i=low; i < high; i++) {
			// Using <= takes the left row on ties, which keeps equal rows in their previous order.
			if (q >= high || p < mid && compareRows(src[p], src[q]) <= 0)
				dest[i] = src[p++];
			else
				dest[i] = src[q++];
		}
    }

    // The mapping only affects the contents of the data rows.
    // Pass all requests to these rows through the mapping array: "viewToModel".

    public final Object getValueAt(int aRow, int aColumn) {
		checkModelSize();
		return model.getValueAt(viewToModel[aRow], aColumn);
    }

    public final void setValueAt(Object aValue, int aRow, int aColumn) {
		checkModelSize();
		model.setValueAt(aValue, viewToModel[aRow], aColumn);
    }

    public final void sortByColumn(int column) {
		sortByColumn(column, true);
    }

    public final void sortByColumn(int column, boolean ascending) {
		this.ascending = ascending;
		sortingColumns.removeAllElements();
		// Replaces any previous keys, so only one column sorts at a time.
		sortingColumns.addElement(new Integer(column));
		sort();
		super.tableChanged(new TableModelEvent(this));
    }

    // Add a mouse listener to the Table to trigger a table sort
    // when a column heading is clicked in the JTable.
	public final void installHeaderListener(JTable tableView) {
		tableView.setColumnSelectionAllowed(false);
		MouseAdapter listMouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				TableColumnModel columnModel = tableView.getColumnModel();
				int viewColumn = columnModel.getColumnIndexAtX(e.getX());
				int column = tableView.convertColumnIndexToModel(viewColumn);
				// -1 means the click was not over a column.
				if(e.getClickCount() == 1 && column != -1) {
					int shiftPressed = e.getModifiers()&InputEvent.SHIFT_MASK;
					// A Shift-click sorts descending; a plain click sorts ascending.
					boolean ascending = (shiftPressed == 0);
					sortByColumn(column, ascending);
					JFrameLogFileAnalyser.setSortedColumn(column);
				}
			}
		};
		JTableHeader th = tableView.getTableHeader();
		th.addMouseListener(listMouseListener);
    }

}
