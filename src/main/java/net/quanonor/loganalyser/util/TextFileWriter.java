package net.quanonor.loganalyser.util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes a whole string to a file, replacing any existing content.
 */
public final class TextFileWriter {

	public static void writeFile(String fileName, String text) throws Exception {

		// PrintWriter for File-Write-Access
		PrintWriter printWriter = null;

		try {
			// Open File
			printWriter = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));

			// Write Text into File
			printWriter.print(text);

			// PrintWriter keeps write errors to itself; checkError flushes and reports them.
			if (printWriter.checkError())
				throw new IOException("Write error.");

		} catch (Exception exception) {
			// The cause is not kept; only its message is copied into the new exception text.
			throw new Exception(
					new StringBuffer().append("Failed to print File \"").append(fileName).append("\". \n")
							.append(exception.getMessage()).toString());

		} finally {
			// If the writer could not be opened it is still null here; that NullPointerException
			// is swallowed by the catch below.
			try {
				// Close File
				printWriter.close();

			} catch (Exception ignore) {
				// close failed
			}

		}

	}

}
