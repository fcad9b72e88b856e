/*
 * Turns log lines into table rows, one row per accepted line, and keeps the file name of each row
 * in a parallel list at the same index. A caller feeds lines one at a time to accept. A line must
 * be non-blank and match the optional filter regex, and at most maxLines lines are taken. Each
 * taken line is split into cells either with the separator regex or with an ordered list of
 * regexes that peel cells off the front of the line. Afterwards getRows, getHeaders, getFileName
 * and the counters report the result.
 */
package net.quanonor.loganalyser.transform;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileTransformer {
    
    /**
     * Holds the message of a filter that failed to compile; it stays null when no filter was given
     * or the filter compiled.
     */
    private String errorMessage;
    private boolean useSeparator;
    /**
     * Either the caller's regexStrings list itself or, once built, the labels "1" to columnCount.
     */
    private List headers;
    /**
     * Compiled from regexStrings the first time splitByPatterns runs.
     */
    private List patterns;
    private List rows;
    private boolean maxReached;
    private int columnCount;
    private List regexStrings;
    private List fileNames;
    private String separator;
    private int matchCount;
    private int maxLines;
    private Pattern filterPattern;
    
    public FileTransformer(boolean useSeparator, int columnCount, int maxLines, List regexStrings, String separator, String filter) {
        this.useSeparator = useSeparator;
        this.columnCount = columnCount;
        this.maxLines = maxLines;
        this.regexStrings = regexStrings;
        this.separator = separator;
        headers = regexStrings;
        
        rows = new ArrayList();
        fileNames = new ArrayList();
        
        compileFilter(filter);
    }
    
    /**
     * A null or empty filter means every line passes. On a bad pattern, the exception message is
     * kept in errorMessage and filterPattern keeps its null default, so all lines then pass.
     */
    private void compileFilter(String filterString) {
        if (filterString == null) {
            filterPattern = null;
            return;
        }
        
        if (filterString.equals("")) {
            filterPattern = null;
            return;
        }
        
        errorMessage = null;
        try {
            // Defines the reg exp used to filter
            filterPattern = Pattern.compile(filterString);
        } catch (Exception ex) {
            errorMessage = ex.getMessage();
        }
    }
    
    public final String getErrorMessage() {
        return errorMessage;
    }

    public final boolean isMaxReached() {
        return maxReached;
    }
    
    public final int getMatchCount() {
        return matchCount;
    }
    
    public final int getColumnCount() {
        return columnCount;
    }
    
    /**
     * Numbered headers are used when no regexes are given or separator mode is on; for example,
     * columnCount 3 gives "1", "2", "3". Otherwise the regex strings themselves label the columns.
     */
    public final List getHeaders() {
        if (regexStrings == null) {
            buildDefaultHeaders();
            return headers;
        }
        if (regexStrings.isEmpty()) {
            buildDefaultHeaders();
            return headers;
        }
        if (useSeparator) {
            buildDefaultHeaders();
            return headers;
        }
        return headers;
    }
    
    private void buildDefaultHeaders() {
        headers = new ArrayList();
        for (int i = 0; i < columnCount; i++) {
            headers.add(Integer.toString(i + 1));
        }
    }
    
    public final List getRows() {
        return rows;
    }
    
    /**
     * Returns "" for a row with no stored file name; an index out of range is reported on standard
     * error rather than thrown.
     */
    public final String getFileName(int row) {
        String fileName = "";
        if (fileNames == null) {
            return fileName;
        }
        try {
            fileName = (String) fileNames.get(row);
        } catch (IndexOutOfBoundsException ex) {
            System.err.println("Error getting file name (row = " + row + ") from InputFilter of FileAnalyser: " + ex.getMessage());
        }
        return fileName;
    }
    
    /**
     * The line must not be null, since it is trimmed first. Returns false only when splitting
     * cannot be done because no usable separator or no regexes are given. Blank, filtered-out and
     * over-limit lines all return true without adding a row.
     */
    public final boolean accept(String line, String fileName) {
        
        // Ignore empty lines
        if ("".equals(line.trim())) {
            return true;
        }

        // Check if this line matches the filter
        if (!matchesFilter(line)) {
            return true;
        }
        
        // Apply limit
        if (maxLines <= matchCount) {
            maxReached = true;
            return true;
        }
        
        if (useSeparator) {
            if (!splitBySeparator(line, fileName)) {
                return false;
            }
        } else {
            if (!splitByPatterns(line, fileName)) {
                return false;
            }
        }
        matchCount++;
        return true;
    }
    
    private boolean matchesFilter(String line) {
        if (filterPattern == null) {
            return true;
        }
        Matcher filterMatcher = filterPattern.matcher(line);
        // find() accepts a match anywhere in the line, not only a match of the whole line.
        boolean result = filterMatcher.find();
        return result;
    }
    
    private boolean splitBySeparator(String line, String fileName) {
        if (separator == null) {
            System.err.println("Should use a separator to transform files but no separator is given.");
            return false;
        }
        if ("".equals(separator)) {
            System.err.println("Should use a separator to transform files but no separator is given.");
            return false;
        }
        if (line == null) {
            return true;
        }
        if ("".equals(line)) {
            return true;
        }

        List rowData = new ArrayList(columnCount);
        // The separator is a regex, and the limit keeps at most columnCount pieces, the last
        // holding the rest of the line. With columnCount 3 and separator ";", "a;b;c;d" yields a,
        // b and "c;d", while "a;b" yields a, b and a padded "".
        String[] cellData = line.split(separator, columnCount);
        StringBuffer lastCell = null;
        int cellCount = cellData.length;
        for (int i = 0; i < cellCount; i++) {
            String cell = cellData[i];
            // Cells before the last column
            if (columnCount - 1 > i) {
                rowData.add(cell);
            }
            // Append remaining cells to last cell
            if (i >= columnCount - 1) {
                if (lastCell == null) {
                    lastCell = new StringBuffer();
                }
                lastCell.append(cell);
            }
        }
        if (lastCell != null) {
            rowData.add(lastCell.toString());
        }
        // Pad row
        if (cellCount < columnCount) {
            padRow(rowData);
        }

        rows.add(rowData);
        fileNames.add(fileName);
        return true;
    }
    
    /**
     * Appends empty strings until the row has columnCount cells.
     */
    private void padRow(List rowData) {
        int cellCount = rowData.size();
        for (int i = 0; i < columnCount; i++) {
            if (i >= cellCount) {
                rowData.add("");
            }
        }
    }
    
    /**
     * Each pattern except the last is searched for in the remaining text. If the matched text
     * begins the remainder, it becomes the trimmed cell and is cut off; otherwise the whole
     * remainder becomes the cell. The last pattern is never run and simply takes what is left.
     * With patterns "\\S+ ", "\\S+ " and ".*", the line "INFO main started now" gives INFO, main
     * and "started now". Once the remainder is empty, each remaining column gets "".
     */
    private boolean splitByPatterns(String line, String fileName) {
        if (patterns == null) {
            if (!compilePatterns()) {
                return false;
            }
        }
        
        List rowData = new ArrayList();
        String rest = line;
        int i = 0;
        for (Iterator it = patterns.iterator(); it.hasNext();) {
            
            if ("".equals(rest)) { // Nothing to split anymore, just pad...
                rowData.add("");
                i++;
                it.next(); // Consume
                continue;
            }

            // Try to match all patterns
            if (i < patterns.size() - 1) {
                Pattern pattern = (Pattern) it.next();
                Matcher matcher = pattern.matcher(rest);
                
                if (matcher.find()) {
                    String match = matcher.group();
                    // Strip the matched string from line
                    if (rest.startsWith(match)) {
                        rowData.add(match.trim());
                        rest = rest.substring(match.length());
                    } else {
                        rowData.add(rest.trim());
                        rest = "";
                    }
                } else {
                    // With no match, the remainder is used untrimmed.
                    rowData.add(rest);
                    rest = "";
                }
            } else {
                // Nothing can be removed anymore, just use whatever is left
                rowData.add(rest.trim());
                rest = "";
                it.next(); // Consume
            }
            i++;
        }
        
        rows.add(rowData);
        fileNames.add(fileName);
        return true;
    }
    
    /**
     * A bad regex makes Pattern.compile throw PatternSyntaxException, which propagates out of
     * accept.
     */
    private boolean compilePatterns() {
        if (regexStrings == null) {
            System.err.println("Should use regular expressions to transform files but no regular expressions are given.");
            return false;
        }
        Iterator it = regexStrings.iterator();
        patterns = new ArrayList();
        while (it.hasNext()) {
            String patternString = (String) it.next();
            Pattern pattern = Pattern.compile(patternString);
            patterns.add(pattern);
        }
        return true;
    }
}
