/*
 * Checks that a pattern's matches come back in text order and that next wraps around to the first
 * match. Where nothing matches, find returns null, and next on an empty list returns null.
 */
package net.quanonor.util.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PatternMatcherTest {

	@Test
	public void matchesComeInTextOrderAndNextCyclesThroughThem() {
		// "o+" matches "oo" at index 1 and at index 5 in "foo boo". Five calls to next give 1 5 1
		// 5 1.
		MatchList matches = new PatternMatcher("foo boo").find("o+");
		int[] starts = new int[5];
		for (int i = 0; i < starts.length; i++)
			starts[i] = matches.next().getStart();
		assertEquals("1 5 1 5 1", starts[0] + " " + starts[1] + " " + starts[2] + " " + starts[3] + " " + starts[4]);
		assertNull(new PatternMatcher("foo").find("x"));
		assertNull(new MatchList().next());
	}
}
