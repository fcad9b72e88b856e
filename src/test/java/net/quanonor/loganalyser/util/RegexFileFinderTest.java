/*
 * Checks that RegexFileFinder lists only the plain files directly inside a folder, filtered by a
 * regex on the file path, and returns nothing for a null folder.
 */
package net.quanonor.loganalyser.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RegexFileFinderTest {

	@Test
	public void findsTheMatchingFilesOfTheFolderButNotOfItsSubfolders() throws Exception {
		// The work folder is made absolute, so the returned Files equal the expected ones.
		File dir = new File("target/test-work/finder").getAbsoluteFile();
		new File(dir, "sub").mkdirs();
		for (String name : new String[] { "a.log", "b.txt", "sub/c.log" })
			new File(dir, name).createNewFile();

		// sub/c.log also ends in ".log" but is not returned, so subfolders are not searched.
		assertEquals(Arrays.asList(new File(dir, "a.log")), new RegexFileFinder("\\.log$").findFiles(dir));
		// A null pattern keeps every file; the folder sub is left out. The list is sorted because
		// listing order is not fixed.
		List<File> all = new RegexFileFinder(null).findFiles(dir);
		all.sort(null);
		assertEquals(Arrays.asList(new File(dir, "a.log"), new File(dir, "b.txt")), all);
		assertTrue(new RegexFileFinder("").findFiles(null).isEmpty());
	}
}
