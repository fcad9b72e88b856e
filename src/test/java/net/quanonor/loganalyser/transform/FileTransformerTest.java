/*
 * Checks how FileTransformer turns lines into rows. Its constructor takes separator mode, column
 * count, row limit, regex list, separator and filter. Each accept call adds a row for a line and
 * records the source file name. The tests read back the rows, headers, match count and limit flag.
 */
package net.quanonor.loganalyser.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FileTransformerTest {

	@Test
	public void separatorModeCapsTheSplitAtTheColumnCountAndPadsShortLines() {
		// In separator mode the regex list is not used, and an empty filter keeps every line.
		FileTransformer transformer = new FileTransformer(true, 3, 10, Arrays.asList("ignored"), ";", "");
		assertTrue(transformer.accept("a;b;c;d", "one.log"));
		assertTrue(transformer.accept("x", "two.log"));
		// "a;b;c;d" splits into three cells with "c;d" left whole, and "x" is padded with two
		// empty cells.
		assertEquals(Arrays.asList(Arrays.asList("a", "b", "c;d"), Arrays.asList("x", "", "")), transformer.getRows());
		assertEquals("two.log", transformer.getFileName(1));
		assertEquals(Arrays.asList("1", "2", "3"), transformer.getHeaders());
	}

	@Test
	public void regexModeTakesMatchesFromTheStartAndLeavesTheRestToTheLastColumn() {
		// Each regex must match from where the last one ended, and its match is trimmed into the
		// cell.
		List<String> regexes = Arrays.asList("\\d+\\s*", "[A-Z]+\\s*", ".*");
		FileTransformer transformer = new FileTransformer(false, 3, 10, regexes, null, null);
		transformer.accept("12 WARN low disk", "f");
		// "x" does not match the leading digit regex, so the whole line stays in the first cell
		// and the other cells are empty.
		transformer.accept("x 7 WARN", "f");
		transformer.accept("7", "f");
		assertEquals(Arrays.asList(Arrays.asList("12", "WARN", "low disk"), Arrays.asList("x 7 WARN", "", ""),
				Arrays.asList("7", "", "")), transformer.getRows());
		assertEquals(regexes, transformer.getHeaders());
	}

	@Test
	public void filterKeepsMatchingLinesSkipsEmptyOnesAndStopsAtTheRowLimit() {
		FileTransformer transformer = new FileTransformer(true, 2, 2, null, ";", "ERROR");
		// accept returns true for the blank line and for the INFO line too. Only the two ERROR
		// lines become rows, so the match count is 2.
		for (String line : new String[] { "a;ERROR one", "  ", "b;INFO", "c;ERROR two" })
			assertTrue(transformer.accept(line, "f"));
		assertEquals(2, transformer.getMatchCount());
		assertFalse(transformer.isMaxReached());
		// A third match past the limit of 2 sets the limit flag without adding a row.
		transformer.accept("d;ERROR three", "f");
		assertTrue(transformer.isMaxReached());
		assertEquals(Arrays.asList(Arrays.asList("a", "ERROR one"), Arrays.asList("c", "ERROR two")),
				transformer.getRows());
	}

	@Test
	public void anInvalidFilterAndAMissingSeparatorAreReported() {
		// "ERROR(" is not a valid regex, so the transformer reports an error message. An empty
		// separator makes accept return false.
		assertNotNull(new FileTransformer(true, 2, 5, null, ";", "ERROR(").getErrorMessage());
		assertFalse(new FileTransformer(true, 2, 5, null, "", null).accept("a;b", "f"));
	}
}
