package net.quanonor.loganalyser.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This Class implements a Filter for a File System to retrieve Files based on their Filenames.
 */
public final class RegexFileFinder {

	private String regex;

	private Pattern pattern;

	/**
	 * Create a FileFinder with a RegEx search Pattern-String
	 *
	 * @param regex - RegEx search Pattern-String
	 */
	public RegexFileFinder(String regex) {
		// The pattern is compiled lazily on the first match, so an invalid expression only fails
		// then, with a PatternSyntaxException from findFiles.
		this.regex = regex;
	}

	/**
	 * Find Files in a Directory, that match a RegEx search Pattern
	 *
	 * @param mainDirectory - Directory to search in
	 * @return List with matching Files
	 */
	public final List findFiles(File mainDirectory) {

		// An empty list, never null, is returned for a null directory, an unreadable one, or one
		// without matches.
		List files = new ArrayList();

		if (mainDirectory == null) {
			return files;
		}

		File[] folderFiles = mainDirectory.listFiles();
		// Not a Directory or not readable
		if (folderFiles == null) {
			return files;
		}
		// Only direct children are scanned; subdirectories are skipped, not searched.
		for (File file : folderFiles) {
			if (!file.isDirectory()) {
				// The absolute path is tested, not just the name, so the expression can match
				// directory parts of the path as well.
				String fileName = file.getAbsolutePath();

				// Search for RegEx
				if (this.matches(fileName)) {
					files.add(file);
				}
			}
		}

		return files;

	}

	/**
	 * Check if a given String matches the RegEx search Pattern
	 *
	 * @param textToCheck   - Text to validate
	 * @return <tt>True</tt>: if the Text matches the RegEx search Pattern ;
	 * <tt>False</tt>: if the Text <u>does not</u> match the RegEx search Pattern
	 */
	private boolean matches(String textToCheck) {

		// Create Pattern Object
		if (this.pattern == null) {
			if (this.regex == null) {
				// A null expression becomes the empty pattern, which matches every file.
				this.regex = "";
			}

			this.pattern = Pattern.compile(this.regex);
		}

		// Create Matcher Object
		Matcher matcher = this.pattern.matcher(textToCheck);

		// Check for matching
		boolean matches = matcher.find();
		if (matches) {
			// find() accepts a match anywhere in the path; anchor the expression with ^ and $ to
			// require a full match.
			return true;
		} else {
			return false;
		}

	}

}
