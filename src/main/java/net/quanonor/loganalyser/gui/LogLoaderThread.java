/*
 * Reads log lines on a background thread and feeds each one to the owner's log model, either from
 * a string given at construction or from a list of sources, each a plain file path or an entry
 * inside a ZIP archive. For each source, parseSource sets the file, or the archive path and entry
 * name, that run then opens; lines go through readWithProgress, which shows a progress bar, or
 * through readLines in debug mode. Reading stops when cancel sets the volatile flag, when the
 * model rejects a line or when it reports its maximum. Afterwards run loads the table and updates
 * the status and count labels, or calls finishLoading in debug mode.
 */
package net.quanonor.loganalyser.gui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JProgressBar;

/**
 * The Class LogLoaderThread.
 */
final class LogLoaderThread extends Thread { 
    
    /** The cancelled. */
    volatile boolean cancelled;
    
    /** The file. */
    File file;
    
    /** The files. */
    List files;
    
    /** The zip path. */
    String zipPath;
    
    /** The entry name inside the zip archive. */
    String entryName;
    
    /** The current name. */
    String currentName;
	
	/** The content. */
	String content;
    
    /** The owner. */
    private final JFrameLogFileAnalyser owner;
    
    /**
     * Instantiates a new log loader thread.
     * 
     * @param analyser the analyser
     * @param list the list
     */
    LogLoaderThread(final JFrameLogFileAnalyser analyser, final List list) {
        owner = analyser;
        setPriority(Thread.NORM_PRIORITY - 1);
        // content stays null, which makes run read these sources; each element is cast to String
        // when it is read.
        files = list;
    }
	
	/**
	 * Instantiates a new log loader thread.
	 * 
	 * @param analyser the analyser
	 * @param cnt the content for the Log Model
	 */
	LogLoaderThread(final JFrameLogFileAnalyser analyser, final String cnt) {
		owner = analyser;
		setPriority(Thread.NORM_PRIORITY - 1);
		// A non-null content makes run read this string alone; files stays null.
		this.content = cnt;
	}
    
    /**
     * Run.
     */
    public final void run() {
        // If the model already has an error message, nothing is read and no table or label is
        // updated.
        final String error = JFrameLogFileAnalyser.getLogModel(owner).getErrorMessage();
        
        if (error != null) {
            return;
        }
        
        // nr numbers the sources from 1 for the status text; name holds the current source for
        // error dialogs.
        int nr = 0;
        String name = "";
        BufferedReader reader = null;
        try {
			if (this.content == null) {
				final Iterator it = files.iterator();
            	// The flag is checked before each source; a cancel during a read also ends that
            	// read, because the line loops test it too.
            	while (it.hasNext() && !this.cancelled) {
                nr++;
                final String next = (String) it.next();
                if (JFrameLogFileAnalyser.isDebug()) {
                    System.out.println("Reading file: " + next);
                }
                currentName = next;
                // Sets either file, or zipPath and entryName with file set to null, and that
                // choice decides which branch below runs.
                parseSource(next);
                try {
                    if (file != null && !"".equals(file.getAbsolutePath().trim())) {
                        
                        name = file.getName();
                        
                        if (!JFrameLogFileAnalyser.isDebug()) {
                            JFrameLogFileAnalyser.getStatusLabel(owner).setText("Reading file No. " + nr + ": " + name);
                        }
                        // The status label already shows the short name; the absolute path is kept
                        // for any error dialog.
                        name = file.getAbsolutePath();
                        reader = new BufferedReader(new FileReader(file));
                        if (JFrameLogFileAnalyser.isDebug()) {
                            readLines(reader);
                        } else {
                            // A null entry makes readWithProgress size the bar by the file length.
                            readWithProgress(reader, null);
                        }
                    } else if (next != null && zipPath != null) {
                        name = next;
                        // The reader wraps the ZipInputStream, so once getNextEntry reaches the
                        // matching entry, reading the reader yields that entry's data; entries are
                        // scanned in order, and if none matches nothing is read.
                        final FileInputStream fis = new FileInputStream(zipPath);
                        final ZipInputStream zis = new ZipInputStream(fis);
                        final InputStreamReader isr = new InputStreamReader(zis);
                        reader = new BufferedReader(isr);
                        ZipEntry entry;
                        while ((entry = zis.getNextEntry()) != null) {
                            final String zipname = entry.getName();
                            if (zipname.equals(entryName)) {
                                name = entry.getName();
                                if (!JFrameLogFileAnalyser.isDebug()) {
                                    JFrameLogFileAnalyser.getStatusLabel(owner).setText("Reading (ZIP) file No. " + nr + ": " + name);
                                    readWithProgress(reader, entry);
                                } else {
                                    readLines(reader);
                                }
                                break;
                            }
                        }
                    }
                } catch (final FileNotFoundException e) {
                    // Errors are reported per source, and the loop goes on with the next one.
                    JFrameLogFileAnalyser.showError(owner, "File not found:\n"+ name + "\n" + e.getMessage());
                } catch (final IOException e) {
                    JFrameLogFileAnalyser.showError(owner, "IO-Error loading:\n"+ name + "\n" + e.getMessage());
                } catch (final Exception e) {
                    JFrameLogFileAnalyser.showError(owner, "Error loading:\n"+ name + "\n" + e.getMessage());
                }
                // Once the model's maximum is reached, the remaining sources are skipped.
                if (JFrameLogFileAnalyser.getLogModel(owner).isMaxReached()) {
                    break;
                }
            }
			}
			else {
				reader = new BufferedReader(new StringReader(content));
				// In string mode, readWithProgress sizes the bar by content.length().
				readWithProgress(reader, null);
			}
        } finally {
            // Closes the reader assigned last; readWithProgress and readLines also close the
            // readers they are given.
            if (reader != null) {
                try {
                    reader.close();
                } catch (final Exception ignoreAnyException) {
                    //Ignore
                }
            }
        }
        
        
        // Runs after cancellation too, so the table and labels reflect whatever was read up to
        // that point.
        if (!JFrameLogFileAnalyser.isDebug()) {
            JFrameLogFileAnalyser.getStatusLabel(owner).setText("Loading Table...");
            
            JFrameLogFileAnalyser.loadTable(owner);
            JFrameLogFileAnalyser.getStatusLabel(owner).setText("Done");
            int linesParsed = JFrameLogFileAnalyser.getLogModel(owner).getMatchCount();
            JFrameLogFileAnalyser.getCountLabel(owner).setText("Lines read: " + linesParsed + " / " + owner.lineCount);
        } else {
            JFrameLogFileAnalyser.finishLoading(owner);
        }
    }
    
    /**
     * Cancel.
     */
    public final void cancel() {
        // Only sets the flag; the thread stops at its next check in run or in a line loop, then
        // still runs the final table and label steps.
        cancelled = true;
    }
    
    /**
     * Read with progress.
     * 
     * @param reader the reader
     * @param entry the entry
     */
    private void readWithProgress(final BufferedReader reader, final ZipEntry entry) {
        final JProgressBar bar;
        try {
            JFrameLogFileAnalyser.getProgressPanel(owner).removeAll();
            bar = new JProgressBar();
            bar.setMinimum(0);
            // The bar's maximum is the content length in characters, the file length in bytes or
            // the ZIP entry's size, each cast to int.
            int length = 0;
            if (entry == null) {
				if (content != null) {
					length = content.length();
				} else {
					length = (int) file.length();
				}
            } else {
                length = (int) entry.getSize();
            }
            bar.setMaximum(length);
            JFrameLogFileAnalyser.getProgressPanel(owner).add(bar);
            JFrameLogFileAnalyser.getProgressPanel(owner).revalidate();
            String tempLine;
            // Starts from the model's current match count, so the label shows the existing total
            // even when no line is read.
            int linesParsed = JFrameLogFileAnalyser.getLogModel(owner).getMatchCount();
            while ((tempLine = reader.readLine()) != null && !cancelled) {
                // accept also gets the source name; a false return ends only this source, and run
                // continues with the next one.
                final boolean check = JFrameLogFileAnalyser.getLogModel(owner).accept(tempLine, currentName);
                
                if (!check) {
                    break;
                }
                // The limit check comes before the count, so the line that reaches the limit is
                // not added to lineCount.
                if (JFrameLogFileAnalyser.getLogModel(owner).isMaxReached()) {
                    break;
                }
                
                owner.lineCount++;
                
                linesParsed = JFrameLogFileAnalyser.getLogModel(owner).getMatchCount();
                // The bar advances by each line's length without its stripped line end, so a
                // 40-character line moves it 40 units.
                bar.setValue(bar.getValue() + tempLine.length());
                
            }
            
            // lineCount lives on the owner and is not reset in this class, so the label compares
            // matches with lines counted across all sources so far.
            JFrameLogFileAnalyser.getCountLabel(owner).setText("Lines read: " + linesParsed + " / " + owner.lineCount);
            JFrameLogFileAnalyser.getProgressPanel(owner).removeAll();
            JFrameLogFileAnalyser.getProgressPanel(owner).revalidate();
        } catch (final IOException e) {
            JFrameLogFileAnalyser.showError(owner, "Error:\n" + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (final Exception ignoreAnyException) {
                    //Ignore
                }
            }
        }
    }
    
    /**
     * Read lines.
     * 
     * @param reader the reader
     */
    private void readLines(final BufferedReader reader) {
        try {
			String tempLine;
            // Same loop as readWithProgress, without the bar or labels; run uses it in debug mode.
            while ((tempLine = reader.readLine()) != null && !cancelled) {
                final boolean check = JFrameLogFileAnalyser.getLogModel(owner).accept(tempLine, currentName);
                
                if (!check) {
                    break;
                }
                if (JFrameLogFileAnalyser.getLogModel(owner).isMaxReached()) {
                    break;
                }
                
                owner.lineCount++;
                
            }
            
            
        } catch (final IOException e) {
            JFrameLogFileAnalyser.showError(owner, "Error:\n" + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (final Exception ignoreAnyException) {
                    //Ignore
                }
            }
        }
    }
    
    /**
     * Parses the source: either a plain file or an entry inside a ZIP archive.
     * 
     * @param value the value
     */
    private void parseSource(final String value) {
        if (value == null) {
            return;
        }
        // A source written as "entry @ ZIP-Archive archivePath" names an entry inside that
        // archive; split[0] is the entry that run looks for in the archive.
        final String[] split = value.split(" @ ZIP-Archive ");
        if (split.length == 2) {
            zipPath = split[1];
            entryName = split[0];
            file = null;
            return;
        }
        // zipPath and entryName keep values from an earlier ZIP source, but run tests file first,
        // so they go unused while file is set.
        file = new File(value);
    }
}
