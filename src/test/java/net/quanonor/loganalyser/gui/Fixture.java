package net.quanonor.loganalyser.gui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test helper: log files, configs and child runs of the program, all under target/.
 */
final class Fixture {

	private Fixture() {
	}

	/** A fresh, empty folder under target/test-work. */
	static File dir(String name) throws IOException {
		File dir = new File("target/test-work/" + name).getAbsoluteFile();
		if (dir.exists())
			try (var paths = Files.walk(dir.toPath())) {
				// Reverse order puts children before their parent, so each folder is already empty
				// when it is deleted.
				paths.sorted((a, b) -> b.compareTo(a)).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		dir.mkdirs();
		return dir;
	}

	static File write(File dir, String name, String... lines) throws IOException {
		File file = new File(dir, name);
		Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
		return file;
	}

	/** A config file of the given keys and values. */
	static File config(File dir, String... keysAndValues) throws IOException {
		Properties props = new Properties();
		// Keys and values come in pairs. An odd count throws at the last key.
		for (int i = 0; i < keysAndValues.length; i += 2)
			props.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		// The name is always the same, so a second config in the same folder replaces the first.
		File file = new File(dir, "analyser.props");
		try (FileOutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		}
		return file;
	}

	static File zip(File dir, String name, String entry, String... lines) throws IOException {
		File file = new File(dir, name);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			out.putNextEntry(new ZipEntry(entry));
			// Every line, the last included, ends with a newline.
			out.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
		}
		return file;
	}

	static List<String> read(File file) throws IOException {
		return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
	}

	/** The output and exit status of a child process. */
	static final class Run {
		final int status;
		final String output;

		Run(int status, String output) {
			this.status = status;
			this.output = output;
		}
	}

	/** Runs a main class in a child JVM with its own home and preferences under this folder. */
	static Run java(File home, String mainClass, String... args) throws Exception {
		// The child uses this JVM and class path. Its user.home and preferences root point into
		// the given folder, so runs in different folders share no saved state.
		List<String> command = new ArrayList<>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"),
				"-Duser.home=" + home,
				"-Djava.util.prefs.userRoot=" + new File(home, "prefs"),
				mainClass));
		command.addAll(Arrays.asList(args));
		File log = new File(home, "child.log");
		// Error output is merged into child.log, and each run in the same folder overwrites that
		// file.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
		// ExitDriver waits 20 s before it ends by itself, well within this limit. A child that
		// still hangs is killed and its output is shown.
		if (!process.waitFor(60, TimeUnit.SECONDS)) {
			process.destroyForcibly();
			throw new AssertionError("Child did not end: " + command + "\n" + new String(Files.readAllBytes(log.toPath())));
		}
		return new Run(process.exitValue(), new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
	}

	/** Runs the program's main in a child JVM. */
	static Run analyser(File home, String... args) throws Exception {
		return java(home, JFrameLogFileAnalyser.class.getName(), args);
	}
}
