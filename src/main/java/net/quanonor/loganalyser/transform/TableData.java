/*
 * Wraps a two-dimensional array whose first row holds the column names, so that row's length sets
 * the column count and getRowCount includes it. A null cell reads as the fixed text "No file
 * info.".
 */
package net.quanonor.loganalyser.transform;

/**
 * Container class for holding the data of analysed file.
 */
public final class TableData {
    private Object[][] data;

    public TableData(Object[][] data) {
        this.data = data;
    }
    
    public final int getColumnCount() {
        int columnCount = 0;
        if (data.length > 0) {
            Object[] header = data[0];
            columnCount = header.length;
        }
        return columnCount;
    }
    
    public final int getRowCount() {
        return data.length;
    }
    
    /**
     * Indices are not checked; out-of-range values throw ArrayIndexOutOfBoundsException.
     */
    public final Object getValue(int row, int column) {
        Object value = data[row][column];
        if (value == null) {
            value = "No file info.";
        }
        return value;
    }
    
    public final String getColumnName(int column) {
        String columnName = "";
        if (data.length > 0) {
            columnName = (String)data[0][column];
        }
        return columnName;
    }
}
