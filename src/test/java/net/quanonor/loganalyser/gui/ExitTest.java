package net.quanonor.loganalyser.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * Jobs 11 and 14: File > Exit and closing the window save wrap, bounds and config path, which the
 * next start uses, and end the program with status 0. Each start is a child process.
 */
public class ExitTest {

	@Test
	public void job11And14ExitAndCloseKeepWrapBoundsAndConfigForTheNextStart() throws Exception {
		File home = Fixture.dir("exit");
		File config = Fixture.config(home, "AnalyserFilterExpression", "ERROR");

		// Both runs share one home and so one preferences folder. The first run can only pass its
		// state to the second through it.
		Fixture.Run first = Fixture.java(home, ExitDriver.class.getName(), "-file=" + config, "wrap", "exit");
		assertEquals(first.output, 0, first.status);
		assertTrue(first.output, first.output.contains("started wrap=false"));
		assertTrue(first.output, first.output.contains("wrapped=true"));

		// The second start is given "-" instead of a config. It has to find the config path from
		// the state the first run saved.
		Fixture.Run second = Fixture.java(home, ExitDriver.class.getName(), "-", "close");
		assertEquals(second.output, 0, second.status);
		assertTrue(second.output, second.output.contains("started wrap=true bounds="
				+ new java.awt.Rectangle(40, 50, 700, 450) + " config=" + config));
	}
}
