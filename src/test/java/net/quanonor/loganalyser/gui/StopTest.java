/*
 * Starts the GUI with a config for one very large log, starts a load and stops it at once, then
 * checks that the table holds fewer rows than the file has lines.
 */
package net.quanonor.loganalyser.gui;

import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JTable;

import org.junit.Test;

/**
 * Job 13: File > Stop cancels a running load, and the table shows what was read until then.
 */
public class StopTest {

	/**
	 * The file is large enough that the load is still running when Stop is clicked.
	 */
	private static final int LINES = 400000;

	@Test
	public void job13StopCancelsARunningLoad() throws Exception {
		File dir = Fixture.dir("stop");
		String[] lines = new String[LINES];
		for (int i = 0; i < LINES; i++)
			lines[i] = "2026-01-01;INFO;line " + i;
		File log = Fixture.write(dir, "big.log", lines);
		// The row limit of 1000000 is above LINES, so only Stop can end the load before every line
		// is read.
		File config = Fixture.config(dir, "AnalyserInputFileNo.1", log.getPath(), "AnalyserUseSeparator", "TRUE",
				"AnalyserSeparator", ";", "AnalyserColumnCount", "3", "AnalyserMaximumNoOfRows", "1000000");
		Gui.onEdt(() -> JFrameLogFileAnalyser.main(new String[] { "-file=" + config }));
		JFrameLogFileAnalyser frame = JFrameLogFileAnalyser.getInstance();

		// Both clicks run in one event-thread task, so Stop follows Load at once with no other GUI
		// event between them.
		Gui.onEdt(() -> {
			Gui.menuItem(frame, "File", "Load / Refresh").doClick();
			Gui.menuItem(frame, "File", "Stop").doClick();
		});
		Gui.waitFor("table of the cancelled load", () -> frame.table != null && Gui.label(frame, "Done") != null);
		int rows = Gui.onEdt(() -> frame.table.getRowCount());
		// The row count is read on the event thread, because the table belongs to Swing.
		assertTrue("rows: " + rows, rows < LINES);
	}
}
