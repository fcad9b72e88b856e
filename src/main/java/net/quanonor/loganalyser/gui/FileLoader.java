package net.quanonor.loganalyser.gui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * A simple background thread that loads a file to a
 * textcomponent.
 */
final class FileLoader extends Thread {
    
    /**
     * The file to be loaded.
     */
    File file;
    
    /**
     * After parsePath this holds the entry name for a zip source; otherwise it keeps the plain
     * path.
     */
    String path;

    /**
     * If false, we stop as soon as possible.
     */
    volatile boolean running;
    
    /**
     * The path of the zip archive; non-null only for an entry inside an archive.
     */
    String zipPath;

    /**
     * The document to fill the text on.
     */
    Document doc;
    
    private final FileViewer viewer;
    
    /**
     * constructs the loader that loads from the file to the document.
     * 
     * @param viewer
     *            the viewer showing the document
     * @param path
     *            the path to read from
     * @param _doc
     *            the document to write to.
     */
    FileLoader(final FileViewer viewer, final String path, final Document _doc) {
    	this.viewer = viewer;
        running = true;
        this.path = path;
        doc = _doc;
        parsePath();
    }
    
    /**
     * Stops the reading process as soon as possible.
     */
    public final void cancel() {
        running = false;
    }
    
    /**
     * Exactly one branch runs. file is set for a plain path. For an archive path, zipPath is
     * opened and its entries are compared with path. Failures are logged at FINER and
     * also shown in a dialog.
     */
    public final void run() {

        BufferedReader r = null;

        try {
            if (file != null) {
                r = new BufferedReader(new FileReader(file));
                loadContent(r, null);
            } else if (path != null && zipPath != null) {
                final FileInputStream fis = new FileInputStream(zipPath);
                final ZipInputStream zis = new ZipInputStream(fis);
                final InputStreamReader isr = new InputStreamReader(zis);
                r = new BufferedReader(isr);

                ZipEntry entry = null;
                // Walks the entries until one has a name equal to path. When none matches, the
                // thread ends with nothing loaded and no message.
                while ((entry = zis.getNextEntry()) != null) {
                    if (!running) {
                        break;
                    }
                    
                    // Entry names must match exactly, including separators and case.
                    if (!entry.getName().equals(path)) {
                        continue;
                    }
                    
                    loadContent(r, entry);
                    
                    return;
                }
            }

        } catch (FileNotFoundException fnfe) {
            FileViewer.getLogger(viewer).log(Level.FINER, "FileViewer - " + "Error", fnfe);
            FileViewer.reportError(viewer, ("Error:\n" + fnfe.getMessage()));
        } catch (IOException ioe) {
        	FileViewer.getLogger(viewer).log(Level.FINER, "FileViewer - " + "Error", ioe);
            FileViewer.reportError(viewer,("Error:\n" + ioe.getMessage()));
        } catch (Exception e) {
        	FileViewer.getLogger(viewer).log(Level.FINER, "FileViewer - " + "Error", e);
            FileViewer.reportError(viewer, ("Error:\n" + e.getMessage()));
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (Exception e) {
                }
            }
        }
        
    }

    /**
     * Fills the text area and shows a progress bar sized to the byte length. Readers count chars,
     * so the bar is approximate for multi-byte text, and the int cast wraps for files of 2 GB or
     * more. A zip entry of unknown size gives -1.
     */
    private void loadContent(final BufferedReader r, final ZipEntry entry) {
        try {
            FileViewer.getProgressPanel(viewer).removeAll();
            
            final JProgressBar bar = new JProgressBar();
            
            bar.setMinimum(0);            
            
            int maximum = 0;
            long maxSize = 0;
            if (entry == null) {
                maximum = (int) file.length();
                maxSize = file.length();
            } else {
                maximum = (int) entry.getSize();
                maxSize = entry.getSize();
            }
            bar.setMaximum(maximum);
            
            FileViewer.getProgressPanel(viewer).add(bar);

            FileViewer.getProgressPanel(viewer).revalidate();

            // Sources under 100000 bytes are appended line by line, so line separators become
            // "\n". Larger ones are copied in blocks and keep their separators; an unknown zip
            // size (-1) also takes this line path.
            if (maxSize < 100000) {

                int line = 0;
                String lineContent;
                while ((lineContent = r.readLine()) != null) {
                    if (!running) {
                        break;
                    }
                    
                    // A newline goes before every line except the first, so no trailing newline is
                    // added; "a\nb\n" shows as "a\nb".
                    if (line++ > 0) {
                        ((JTextArea) viewer.getTextComponent()).append("\n");
                    }
                    
                    ((JTextArea) FileViewer.getTextArea(viewer)).append(lineContent);
                    
                    bar.setValue(bar.getValue() + lineContent.length());
                }

            } else {
                // Buffer size is 40 Kilobytes
                char[] buffer = new char[40960];
                int len;

                // Read from the file in chunks of 40 Kb and write
                // each chunk to the document
                while ((len = r.read(buffer, 0, buffer.length)) != -1) {
                    if (!running) {
                        break;
                    }

                    // Each block is appended at the current end of the document, so the blocks
                    // keep their order.
                    doc.insertString(doc.getLength(), new String(buffer, 0,
                            len), null);
                    
                    bar.setValue(bar.getValue() + len);
                }
            }
            
            FileViewer.getProgressPanel(viewer).removeAll();
            FileViewer.getProgressPanel(viewer).revalidate();
        } catch (IOException ioe) {
        	FileViewer.getLogger(viewer).log(Level.FINER, "FileViewer - " + "Error", ioe);
            FileViewer.reportError(viewer, ("Error:\n" + ioe.getMessage()));
        } catch (BadLocationException e) {
        	FileViewer.getLogger(viewer).log(Level.FINER, "FileViewer - " + "Error", e);
            FileViewer.reportError(viewer, ("Error:\n" + e.getMessage()));
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (Exception e) {
                }
            }
        }

        // Only a load that was not cancelled reapplies the search. searchAgain returns early when
        // no search text is set.
        if (running) {
            viewer.searchAgain();
        }
    }
    
    /**
     * Parses the path of the file in this.path.
     * If this.path contains " @ ZIP-Archive " it will
     * be split and the first part of the path is set
     * to global path and the second part, the archive, to zipPath
     */
    private void parsePath() {
        if (path == null) {
            return;
        }
        
        // With the separator, the first part is the entry name and the second part is the archive
        // file. Any other split count, such as no separator or more than one, makes the whole path
        // a plain file.
        final String[] split = path.split(" @ ZIP-Archive ");
        
        if (split.length == 2) {
            path = split[0];
            zipPath = split[1];
            return;
        }
        
        file = new File(path);
    }
}
