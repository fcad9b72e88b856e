package net.quanonor.loganalyser.gui;

import java.util.List;

import net.quanonor.loganalyser.transform.TableData;

/**
 * Title:        Log File Analyser - ExportThread
 * Description:  To Export data of a TableData into a File
 *
 */

public final class ExportThread extends Thread {
    private String filePath;
    private String separator;
    private String quote;
    private List selectedColumns;
    private TableData table;

    /**
     * Runs the export off the calling thread; completion is reported through exitAfterExport.
     */
    public ExportThread(String filePath, String separator, String quote, List selectedColumns, TableData table, boolean backup) {
        this.filePath = filePath;
        this.separator = separator;
        this.quote = quote;
        this.selectedColumns = selectedColumns;
        this.table = table;
    }

    public final void run() {
        try {
            buildExport();
        } catch (RuntimeException e) {
            // A failed write is reported as a failed start is, and a headless run ends here too.
            JFrameLogFileAnalyser.showError(JFrameLogFileAnalyser.getInstance(), e.getMessage());
            JFrameLogFileAnalyser.exitAfterExport();
        }
    }

	/**
	 * Builds the export text from the TableData and writes it to the file
	 *
	 */
	private void buildExport() {
        StringBuffer all = new StringBuffer();
        int columnCount = table.getColumnCount();
        int rowCount = table.getRowCount();

        // BUILD HEADER

        StringBuffer sb_Header = new StringBuffer();
        for (int i = 0; i < columnCount; i++) {
            // skip columns that are not selected
            if (isColumnSelected(i) == false)
                continue;

            // get header name
            String header = table.getColumnName(i);

            // append quote + header + quote + separator
            sb_Header.append(quote).append(header).append(quote).append(separator);
        }

        String strHeader = sb_Header.toString();

        // remove last separator
        if (strHeader.endsWith(separator))
            strHeader = strHeader.substring(0, strHeader.lastIndexOf(separator));

        // container
        all.append(strHeader);

        // if no columns -> error
        if (strHeader.length() < 1) {
            String error = "No columns exported.";
            writeFile(error);
            JFrameLogFileAnalyser.exitAfterExport();
            return;
        }

        // create line break
        all.append("\n");

        // BUILD DATA
        // Row 0 is the header, written above.
        for (int row = 1; row < rowCount; row++) {
            // for every row create new string
            StringBuffer sb_Row = new StringBuffer();

            for (int column = 0; column < columnCount; column++) {
                // if column is not selected -> do not add
                if (isColumnSelected(column) == false)
                    continue;
                // value
                Object val = table.getValue(row, column);
                // to String
                String textValue = val.toString();

                // append quote + value + quote + separator
                sb_Row.append(quote).append(textValue).append(quote).append(separator);
            }

            // container
            String r = sb_Row.toString();
            // remove last separator
            if (r.endsWith(separator))
                r = r.substring(0, r.lastIndexOf(separator));

            all.append(r);
            // No line break after the last row. Example: 2 rows give header, row, row separated by
            // two breaks.
            if (row != rowCount - 1) {
                all.append("\n");
            }
        }

        // write file
        writeFile(all.toString());

        JFrameLogFileAnalyser.exitAfterExport();
    }

	/**
	 * Write file
	 *
	 * @param content the text to write
	 */
	private void writeFile(String content) {
        try {
            net.quanonor.loganalyser.util.TextFileWriter.writeFile(filePath, content);
        } catch (Exception e) {
            // run reports the failure and ends the export.
            throw new RuntimeException("Failed to write file:\n" + this.filePath + "\n\n" + e.getMessage());
        }
    }

	/**
	 * Returns whether a column is selected to be included in the export. If
	 * selectedColumns is null -> no column selected; if it is empty -> all
	 * columns selected (nothing explicitly selected) -> true
	 *
	 * @param col zero-based column index
	 * @return true if the column is exported
	 */
	private boolean isColumnSelected(int col) {
        // no column list -> nothing selected
        if (this.selectedColumns == null)
            return false;
        // nothing added -> everything selected
        if (this.selectedColumns.isEmpty() == true)
            return true;
        // The list holds one-based column numbers, so column 0 matches the entry 1.
        if (this.selectedColumns.contains(new Integer(col + 1)))
            return true;
        return false;
    }
}
