/*
 * Runs the analyser's command line end to end and checks what a user would see. Each test writes
 * log files and a properties config into its own work folder, then starts the analyser with -help,
 * or with -nogui and a -file or -f option pointing at that config. It then asserts on the exit
 * status, the printed output and the export file. The config keys choose the input files,
 * separator or regex splitting, the column count, the filter, the row limit and the export format.
 */
package net.quanonor.loganalyser.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Jobs 2 and 3: the command line, run as a user runs it, in a child process.
 */
public class HeadlessRunTest {

	@Test
	public void helpPrintsUsage() throws Exception {
		// Only the usage text is checked here, so the folder just gives the child process a place
		// to run.
		Fixture.Run run = Fixture.analyser(Fixture.dir("help"), "-help");
		assertEquals(0, run.status);
		assertTrue(run.output, run.output.contains("Usage"));
		assertTrue(run.output, run.output.contains("-file or -f"));
	}

	@Test
	public void noGuiExportsHeaderAndEachKeptRowOnceFromFilesAndZipEntries() throws Exception {
		File dir = Fixture.dir("nogui");
		// Of these four lines, the empty one is skipped and the INFO line fails the filter, which
		// leaves the ERROR and WARN rows. With three columns, "disk full;retry" keeps its inner
		// ";" because the split stops at the third column.
		File a = Fixture.write(dir, "a.log", "2026-01-01;INFO;started", "2026-01-02;ERROR;disk full;retry", "",
				"2026-01-03;WARN;slow");
		Fixture.zip(dir, "logs.zip", "z.log", "2026-03-01;WARN;zipped", "2026-03-02;INFO;quiet");
		// A zip entry is named as "entry @ ZIP-Archive archive path". The same string is expected
		// later in the File column of the export.
		String zipEntry = "z.log @ ZIP-Archive " + new File(dir, "logs.zip");
		File export = new File(dir, "export.txt");
		// Export columns "1,3,4" pick the first and third log columns plus the fourth, which holds
		// the source file name.
		File config = Fixture.config(dir, "AnalyserInputFileNo.1", a.getPath(), "AnalyserInputFileNo.2", zipEntry,
				"AnalyserUseSeparator", "TRUE", "AnalyserSeparator", ";", "AnalyserColumnCount", "3",
				"AnalyserMaximumNoOfRows", "100", "AnalyserFilterExpression", "ERROR|WARN",
				"AnalyserExportFile", export.getPath(), "AnalyserExportSeparator", "|",
				"AnalyserExportCellEnclosing", "'", "AnalyserExportColumns", "1,3,4");

		Fixture.Run run = Fixture.analyser(dir, "-nogui", "-file=" + config);

		assertEquals(run.output, 0, run.status);
		assertTrue(run.output, run.output.contains("Export done."));
		List<String> lines = Fixture.read(export);
		// The header uses the separator-mode column names "1" and "3" plus "File". Each cell is
		// enclosed in "'" and the cells are joined by "|".
		assertEquals("'1'|'3'|'File'", lines.get(0));
		// The rows are compared without regard to order, because the test does not fix the order
		// in which the file and the zip entry are read. The INFO line from the zip is filtered
		// out, so three rows remain.
		assertSameRows(Arrays.asList("'2026-01-02'|'disk full;retry'|'" + a + "'", "'2026-01-03'|'slow'|'" + a + "'",
				"'2026-03-01'|'zipped'|'" + zipEntry + "'"), lines.subList(1, lines.size()));
	}

	/**
	 * With separators off, the columns are cut by the three regexes in turn, and the export header
	 * repeats the regexes as column names.
	 */
	@Test
	public void shortFileOptionLoadsThatConfigAndRegexModeNamesColumnsByTheirRegexes() throws Exception {
		File dir = Fixture.dir("short-option");
		File log = Fixture.write(dir, "b.log", "2026-02-01 ERROR b failed", "2026-02-02 DEBUG noise");
		File export = new File(dir, "export.csv");
		File config = Fixture.config(dir, "AnalyserInputFileNo.1", log.getPath(), "AnalyserUseSeparator", "FALSE",
				"AnalyserColumnCount", "3", "AnalyserRegExpressionNo.1", "\\S+\\s+", "AnalyserRegExpressionNo.2",
				"\\S+\\s+", "AnalyserRegExpressionNo.3", ".*", "AnalyserFilterExpression", "ERROR",
				"AnalyserExportFile", export.getPath(), "AnalyserExportSeparator", ";");

		Fixture.Run run = Fixture.analyser(dir, "-nogui", "-f=" + config);

		assertEquals(run.output, 0, run.status);
		// "2026-02-01 " is matched with its trailing space, yet it is exported as "2026-02-01", so
		// matched values come out trimmed. The DEBUG line fails the filter, and with no enclosing
		// set, the cells are written bare.
		assertEquals(Arrays.asList("\\S+\\s+;\\S+\\s+;.*;File", "2026-02-01;ERROR;b failed;" + log),
				Fixture.read(export));
	}

	@Test
	public void noGuiReportsAnExportThatCouldNotBeWritten() throws Exception {
		File dir = Fixture.dir("full-disk");
		File log = Fixture.write(dir, "c.log", "2026-04-01;ERROR;c failed");
		File config = Fixture.config(dir, "AnalyserInputFileNo.1", log.getPath(), "AnalyserUseSeparator", "TRUE",
				"AnalyserSeparator", ";", "AnalyserColumnCount", "3", "AnalyserFilterExpression", "ERROR",
				"AnalyserExportFile", "/dev/full", "AnalyserExportSeparator", ";");

		Fixture.Run run = Fixture.analyser(dir, "-nogui", "-file=" + config);

		assertTrue(run.output, run.output.contains("Failed to write file:\n/dev/full"));
		assertFalse(run.output, run.output.contains("Exception in thread"));
	}

	/**
	 * Copies both lists before sorting, so the caller's lists stay as they are; a sorted subList
	 * would reorder the export list behind it. Duplicate rows still have to occur the same number
	 * of times.
	 */
	private static void assertSameRows(List<String> expected, List<String> actual) {
		List<String> sortedExpected = new ArrayList<>(expected);
		List<String> sortedActual = new ArrayList<>(actual);
		Collections.sort(sortedExpected);
		Collections.sort(sortedActual);
		assertEquals(sortedExpected, sortedActual);
	}
}
