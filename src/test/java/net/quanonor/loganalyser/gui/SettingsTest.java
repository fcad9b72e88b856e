/*
 * Drives the settings window through the Swing GUI, starting from a home folder that has no
 * default config and no stored config path. The test runs in order: a failed load, then building
 * file filter, input files, row limit and split mode in the settings window. Two rejected OKs
 * follow, then a saved config whose properties are read back. A rejected OK and a Cancel must then
 * leave the saved values in place. A final load must use the saved config and stop at its row
 * limit. Every step depends on the state the step before it left in the shared frame and settings
 * window.
 */
package net.quanonor.loganalyser.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Job 4, started without any config: Load asks for settings, the settings window builds and saves
 * one, and a load then stops at its row limit; a failed OK and Cancel change nothing.
 */
public class SettingsTest {

	@Test
	public void job04SettingsCheckAndSaveTheConfigThatTheNextLoadUses() throws Exception {
		File logs = Fixture.dir("settings");
		File a = Fixture.write(logs, "a.log", "2026-01-01;INFO;one", "2026-01-02;WARN;two", "2026-01-03;INFO;three");
		File b = Fixture.write(logs, "b.log", "2026-02-01;ERROR;four");
		Fixture.write(logs, "notes.txt", "not a log");
		// Deleting the default config and removing the stored path make the frame start as if it
		// had never been configured. The next load then has nothing to read.
		File config = new File(System.getProperty("user.home"), "LogFileAnalyser_default.props");
		config.delete();
		Preferences.userNodeForPackage(JFrameLogFileAnalyser.class).remove("analyser_properties_file");
		Gui.onEdt(() -> JFrameLogFileAnalyser.main(new String[0]));
		JFrameLogFileAnalyser frame = JFrameLogFileAnalyser.getInstance();

		Gui.click(Gui.menuItem(frame, "File", "Load / Refresh"));
		assertEquals("Please configure in Dialog \"Settings\"", Gui.answer("Error"));

		Gui.click(Gui.toolButton(frame, "Settings"));
		SettingsFrame settings = (SettingsFrame) Gui.window("Settings", w -> w instanceof SettingsFrame);
		// The filter "\.log$" is set before the folder is added, so notes.txt is left out and only
		// a.log and b.log are listed.
		Gui.click(Gui.button(settings, "Filter"));
		Window filter = Gui.window("File Filter");
		Gui.onEdt(() -> {
			Gui.find(filter, JTextArea.class, t -> true).setText("\\.log$");
			Gui.find(filter, JCheckBox.class, c -> true).setSelected(true);
			Gui.button(filter, "OK").doClick();
		});
		Gui.click(Gui.button(settings, "Add Dir"));
		Window chooser = Gui.window("file chooser", w -> Gui.find(w, JFileChooser.class, c -> true) != null);
		Gui.onEdt(() -> {
			JFileChooser fileChooser = Gui.find(chooser, JFileChooser.class, c -> true);
			fileChooser.setSelectedFile(logs);
			fileChooser.approveSelection();
		});
		JComboBox<?> files = Gui.onEdt(() -> Gui.find(settings, JComboBox.class, c -> true));
		// The list fills after the chooser closes, so the test polls until both files appear and
		// then checks their order.
		Gui.waitFor("log files of the folder", () -> files.getItemCount() == 2);
		assertEquals(Arrays.asList(a.getPath(), b.getPath()), Arrays.asList(files.getItemAt(0), files.getItemAt(1)));

		// The row-limit field is found by its starting value, either 10000 or 5000.
		JTextField maxLines = Gui.onEdt(() -> Gui.find(settings, JTextField.class, f -> "10000".equals(f.getText())
				|| "5000".equals(f.getText())));
		// A limit of 0 is refused, and the window stays open.
		Gui.onEdt(() -> maxLines.setText("0"));
		Gui.click(Gui.button(settings, "OK"));
		assertTrue(Gui.answer("Error").startsWith("Give a number that is greater than \"0\""));

		// Switches to regex mode, fills one Monospaced field that is not the ";" separator field,
		// adds a regex with New, and sets the limit to 2. OK is then refused, because the regexes
		// do not fit the column count of 3.
		Gui.onEdt(() -> {
			Gui.button(settings, "Use Content of Colunms").doClick();
			Gui.find(settings, JTextField.class, f -> f.getFont().getName().equals("Monospaced")
					&& !";".equals(f.getText())).setText("\\S+");
			Gui.button(settings, "New").doClick();
			maxLines.setText("2");
		});
		Gui.click(Gui.button(settings, "OK"));
		assertTrue(Gui.answer("Error").startsWith("Column count (3) must match"));

		// Going back to separator mode makes the same settings valid, so this OK saves the config
		// and closes the window.
		Gui.onEdt(() -> {
			Gui.button(settings, "Use Separators").doClick();
			Gui.button(settings, "OK").doClick();
		});
		Gui.waitFor("settings closed", () -> !settings.isShowing());
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(config)) {
			saved.load(in);
		}
		// The saved file keeps both input paths, limit "2", three columns, separator mode with ";"
		// and the file filter given above.
		assertEquals(a.getPath(), saved.getProperty("AnalyserInputFileNo.1"));
		assertEquals(b.getPath(), saved.getProperty("AnalyserInputFileNo.2"));
		assertEquals("2", saved.getProperty("AnalyserMaximumNoOfRows"));
		assertEquals("3", saved.getProperty("AnalyserColumnCount"));
		assertEquals("TRUE", saved.getProperty("AnalyserUseSeparator"));
		assertEquals(";", saved.getProperty("AnalyserSeparator"));
		assertEquals("\\.log$", saved.getProperty("AnalyserInputFileFilter"));

		// A failed OK and then Cancel keep the settings in use, and the next opening shows them.
		Gui.click(Gui.toolButton(frame, "Settings"));
		// The same settings window object is shown again, so the fields found earlier are still
		// the live ones.
		Gui.waitFor("settings open", () -> settings.isShowing());
		Gui.onEdt(() -> maxLines.setText("many"));
		Gui.click(Gui.button(settings, "OK"));
		assertEquals("Format of maximum lines (many) not correct.", Gui.answer("Error"));
		Gui.onEdt(() -> Gui.button(settings, "Cancel").doClick());
		Gui.click(Gui.toolButton(frame, "Settings"));
		Gui.waitFor("settings open", () -> settings.isShowing());
		Gui.onEdt(() -> {
			// After the rejected "many" and the Cancel, the window shows the saved limit 2 and
			// both files again.
			assertEquals("2", maxLines.getText());
			assertEquals(2, files.getItemCount());
			Gui.button(settings, "Cancel").doClick();
		});

		// The old table reference lets the wait tell when the load has put in a new table.
		JTable old = frame.table;
		Gui.click(Gui.menuItem(frame, "File", "Load / Refresh"));
		Gui.waitFor("loaded table", () -> frame.table != old && Gui.label(frame, "Done") != null);
		Gui.onEdt(() -> {
			// a.log and b.log hold four rows together. The limit of 2 keeps two of them, and the
			// status shows the limit in red.
			assertEquals(2, frame.table.getRowCount());
			assertEquals("<html><font color='red'>Max Row Count Reached: 2</font></html>",
					Gui.label(frame, "<html><font color='red'>"));
		});
	}
}
