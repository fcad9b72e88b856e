/*
 * Drives the real main window end to end through the Gui helper. One program instance is started
 * once for the class, and every test reuses that frame, so state left by an earlier test carries
 * over: filter box text, sort column, the static export values and the config file on disk. Tests
 * that need rows load them through load(), which waits for a new table and the Done label. The
 * fixture data makes the filter ERROR|WARN keep four of seven lines, and the row, sort, find and
 * export assertions all depend on that.
 */
package net.quanonor.loganalyser.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 1 and 5 to 10 and 12 of the main window, started through the program's main on a config of
 * two log files and a ZIP archive entry; each test is named by its job.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AnalyserWindowTest {

	/**
	 * One shared program instance; each test starts from whatever the test before it left, in the
	 * fixed name order.
	 */
	private static JFrameLogFileAnalyser frame;
	private static File dir;
	private static File config;
	private static String aLog;
	private static String bLog;
	private static String zipEntry;

	@BeforeClass
	public static void startProgram() throws Exception {
		dir = Fixture.dir("window");
		// The second line has a fourth field, and with three columns the rest stays in the last
		// cell, giving "disk full;retry". The last line has only two fields, so its third cell is
		// empty.
		aLog = Fixture.write(dir, "a.log", "2026-01-01;INFO;started", "2026-01-02;ERROR;disk full;retry",
				"2026-01-03;WARN;slow disk", "2026-01-04;DEBUG").getPath();
		bLog = Fixture.write(dir, "b.log", "2026-02-01;ERROR;b failed").getPath();
		Fixture.zip(dir, "logs.zip", "z.log", "2026-03-01;WARN;zipped", "2026-03-02;INFO;quiet");
		// The source text the program shows for the ZIP entry; rows, labels, tooltips and the
		// export are compared with it.
		zipEntry = "z.log @ ZIP-Archive " + new File(dir, "logs.zip");
		// Three inputs, ';' as separator, three columns and ERROR|WARN as filter: two lines of
		// a.log, one of b.log and one of the ZIP entry are kept, four of seven.
		config = Fixture.config(dir, "AnalyserInputFileNo.1", aLog, "AnalyserInputFileNo.2", bLog,
				"AnalyserInputFileNo.3", zipEntry, "AnalyserUseSeparator", "TRUE", "AnalyserSeparator", ";",
				"AnalyserColumnCount", "3", "AnalyserMaximumNoOfRows", "100", "AnalyserFilterExpression",
				"ERROR|WARN");
		// main runs on the event thread; the window may appear later, hence the wait for it to
		// show.
		Gui.onEdt(() -> JFrameLogFileAnalyser.main(new String[] { "-file=" + config }));
		frame = JFrameLogFileAnalyser.getInstance();
		Gui.waitFor("main window", () -> frame.isShowing());
	}

	@Test
	public void job01StartShowsMainWindow() {
		Gui.onEdt(() -> {
			assertEquals("Logfile Analyser", frame.getTitle());
			List<String> menus = new ArrayList<>();
			for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
				JMenu menu = frame.getJMenuBar().getMenu(i);
				// Hidden menus are skipped, so only the menus a user sees are compared.
				if (menu.isVisible())
					menus.add(menu.getText());
			}
			assertEquals(Arrays.asList("File", "Edit", "View", "Settings", "Help"), menus);
			assertTrue(Gui.toolButton(frame, "Load / Refresh").isShowing());
			assertTrue(Gui.toolButton(frame, "Settings").isShowing());
			assertEquals("ERROR|WARN", filterBox().getEditor().getItem());
			assertEquals("Ready", Gui.label(frame, "Ready"));
		});
	}

	@Test
	public void job05LoadShowsKeptRowsOfFilesAndZipEntriesAndRejectsAnInvalidFilter() {
		// A load replaces frame.table with a new table, so a changed reference plus the Done label
		// marks its end.
		JTable old = frame.table;
		Gui.click(Gui.toolButton(frame, "Load / Refresh"));
		Gui.waitFor("loaded table", () -> frame.table != old && Gui.label(frame, "Done") != null);

		Gui.onEdt(() -> {
			List<String> rows = new ArrayList<>();
			for (int row = 0; row < frame.table.getRowCount(); row++)
				rows.add(frame.table.getValueAt(row, 0) + " " + frame.table.getValueAt(row, 1) + " "
						+ frame.table.getValueAt(row, 2) + " " + frame.resultModel.getValueAt(row, 3));
			// Sorting the joined texts makes the check independent of the order in which files and
			// lines were read.
			rows.sort(null);
			assertEquals(Arrays.asList("2026-01-02 ERROR disk full;retry " + aLog, "2026-01-03 WARN slow disk " + aLog,
					"2026-02-01 ERROR b failed " + bLog, "2026-03-01 WARN zipped " + zipEntry), rows);
			assertEquals("Lines read: 4 / 7", Gui.label(frame, "Lines read"));
			// No red error text may appear in any label after a valid load.
			assertNull(Gui.label(frame, "<html><font color='red'>"));
		});

		// An unclosed group makes the filter invalid; the menu load must reject it with an error
		// dialog, which answer closes.
		Gui.onEdt(() -> filterBox().setSelectedItem("ERROR("));
		Gui.click(Gui.menuItem(frame, "File", "Load / Refresh"));
		assertTrue(Gui.answer("Error").startsWith("Invalid filter expression."));
	}

	@Test
	public void job06HeaderClickSortsAndACellShowsItsTextAndFile() {
		load();
		JTableHeader header = frame.table.getTableHeader();
		Gui.mouseClick(header, header.getHeaderRect(1), 1, 0);
		assertEquals(Arrays.asList("ERROR", "ERROR", "WARN", "WARN"), column(1));
		// A shift-click on the date header gives descending order, so row 0 is the ZIP entry's
		// line and row 1 the b.log line.
		Gui.mouseClick(header, header.getHeaderRect(0), 1, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(Arrays.asList("2026-03-01", "2026-02-01", "2026-01-03", "2026-01-02"), column(0));

		// A single click on the message cell of row 0 fills the text area and the File label from
		// the ZIP row.
		Gui.mouseClick(frame.table, frame.table.getCellRect(0, 2, true), 1, 0);
		Gui.onEdt(() -> {
			assertEquals("zipped", textArea().getText());
			assertEquals("File: " + zipEntry, Gui.label(frame, "File: "));
			java.awt.Rectangle cell = frame.table.getCellRect(0, 2, true);
			// The tooltip is requested for a point two pixels inside the cell.
			assertEquals("Double Click to open file: " + zipEntry, frame.table.getToolTipText(
					new MouseEvent(frame.table, MouseEvent.MOUSE_MOVED, 0, 0, cell.x + 2, cell.y + 2, 0, false)));
			// Down arrow moves the selection to row 1, and the text area and File label follow it
			// to the b.log line.
			frame.table.dispatchEvent(new KeyEvent(frame.table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
					KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
			assertEquals("b failed", textArea().getText());
			assertEquals("File: " + bLog, Gui.label(frame, "File: "));
		});

		// A new load keeps sorting by the column clicked last.
		Gui.mouseClick(header, header.getHeaderRect(2), 1, 0);
		load();
		// Ascending by message text puts "b failed" first.
		assertEquals(Arrays.asList("b failed", "disk full;retry", "slow disk", "zipped"), column(2));
	}

	@Test
	public void job07DoubleClickShowsTheSourceInTheFileViewerWhereFindWorks() throws Exception {
		// In ascending date order, row 3 is the ZIP entry's line, and a double click opens its
		// source in the File Viewer.
		loadSortedByDate();
		Gui.mouseClick(frame.table, frame.table.getCellRect(3, 2, true), 2, 0);
		FileViewer viewer = (FileViewer) Gui.window("File Viewer", w -> w instanceof FileViewer);
		JTextComponent text = Gui.onEdt(() -> viewer.getTextComponent());
		// The viewer shows the whole entry and selects the clicked cell's text within it.
		Gui.waitFor("zip entry with the cell text highlighted",
				() -> "2026-03-01;WARN;zipped\n2026-03-02;INFO;quiet".equals(text.getText())
						&& "zipped".equals(text.getSelectedText()));

		Gui.click(Gui.menuItem(viewer, "Edit", "Find"));
		Window find = Gui.window("Find");
		Gui.onEdt(() -> {
			Gui.find(find, JTextField.class, f -> true).setText("warn|info");
			// Case Insensitive prefixes (?i) to the search text.
			Gui.button(find, "Case Insensitive").doClick();
			assertEquals("(?i)warn|info", Gui.find(find, JTextField.class, f -> true).getText());
			Gui.button(find, "OK").doClick();
		});
		// Offset 11 is just after the first line's date field and its separator, where WARN
		// starts.
		Gui.waitFor("first match", () -> "WARN".equals(text.getSelectedText()) && text.getSelectionStart() == 11);
		Gui.click(Gui.menuItem(viewer, "Edit", "Find Again"));
		Gui.waitFor("next match", () -> "INFO".equals(text.getSelectedText()));
		Gui.click(Gui.menuItem(viewer, "Edit", "Find Again"));
		// The third step wraps back to the first match.
		Gui.waitFor("first match again", () -> text.getSelectionStart() == 11);

		// Exit hides the viewer; the same instance shows again on the next double click, which the
		// waits below rely on.
		Gui.click(Gui.menuItem(viewer, "File", "Exit"));
		Gui.waitFor("viewer closed", () -> !viewer.isShowing());

		// Save Selection As and Save As ask before they replace the shown file; closing the
		// question keeps the file.
		byte[] original = Files.readAllBytes(new File(aLog).toPath());
		Gui.mouseClick(frame.table, frame.table.getCellRect(0, 2, true), 2, 0);
		Gui.waitFor("a.log with the cell text highlighted", () -> viewer.isShowing()
				&& "disk full;retry".equals(viewer.getTextComponent().getSelectedText()));
		Gui.click(Gui.menuItem(viewer, "File", "Save Selection As"));
		// Approving the chooser unchanged makes the overwrite question appear.
		approveChooser();
		Window question = Gui.window("Overwrite existing File?");
		Gui.onEdt(() -> Gui.button(question, "No").doClick());
		Gui.click(Gui.menuItem(viewer, "File", "Save As"));
		approveChooser();
		Window overwrite = Gui.window("Overwrite existing File?");
		// Closing the second question by its window must also leave the file alone; a.log's bytes
		// are compared after both.
		Gui.onEdt(() -> overwrite.dispatchEvent(new WindowEvent(overwrite, WindowEvent.WINDOW_CLOSING)));
		Gui.waitFor("question closed", () -> !overwrite.isShowing());
		Gui.onEdt(() -> Gui.menuItem(viewer, "File", "Exit").doClick());
		assertArrayEquals(original, Files.readAllBytes(new File(aLog).toPath()));

		// A file opened from an empty cell has no search, so Find Again finds nothing.
		load("DEBUG");
		// With DEBUG only a.log's last line is kept, so row 0, column 2 is its empty third cell.
		Gui.mouseClick(frame.table, frame.table.getCellRect(0, 2, true), 2, 0);
		Gui.waitFor("a.log", () -> viewer.isShowing() && viewer.getTextComponent().getText().endsWith("DEBUG"));
		Gui.click(Gui.menuItem(viewer, "Edit", "Find Again"));
		assertEquals("Nothing found.", Gui.answer("Info"));
		Gui.onEdt(() -> Gui.menuItem(viewer, "File", "Exit").doClick());
	}

	private static void approveChooser() {
		// The chooser window is found by containing a JFileChooser rather than by title.
		Window chooser = Gui.window("file chooser", w -> Gui.find(w, JFileChooser.class, c -> true) != null);
		// approveSelection acts as the chooser's approve button with its current selection.
		Gui.onEdt(() -> Gui.find(chooser, JFileChooser.class, c -> true).approveSelection());
	}

	@Test
	public void job08FindSelectsEachMatchingCellInTurnAndWraps() {
		loadSortedByDate();
		// In ascending date order row 0 holds ERROR and "disk full;retry" and row 2 the b.log
		// ERROR, so matches come at (0,1), (0,2), (2,1) and then wrap to (0,1).
		find("ERROR|full");
		assertFound(0, 1, "ERROR", 0, 5);
		Gui.click(Gui.menuItem(frame, "Edit", "Find Again"));
		// "full" starts at 5 in "disk full;retry" and the selection ends at 9.
		assertFound(0, 2, "disk full;retry", 5, 9);
		// The toolbar button steps the same search as the menu item.
		Gui.click(Gui.toolButton(frame, "Find Again F3"));
		assertFound(2, 1, "ERROR", 0, 5);
		Gui.click(Gui.menuItem(frame, "Edit", "Find Again"));
		assertFound(0, 1, "ERROR", 0, 5);

		find("no such text");
		assertEquals("Nothing found.", Gui.answer("Info"));
		// An unclosed bracket cannot compile, which is reported as a failed search.
		find("[");
		assertTrue(Gui.answer("Error").startsWith("Searching failed."));
	}

	@Test
	public void job09ExportDialogWritesTheTableAndSettingsKeepItsValues() throws Exception {
		load();
		Gui.click(Gui.menuItem(frame, "File", "Export"));
		Window export = Gui.window("Export");
		// Neither the config nor an earlier test sets an export file, so OK reports it missing and
		// the dialog stays open.
		Gui.click(Gui.button(export, "OK"));
		assertEquals("Please give a file.", Gui.answer("Error"));

		File target = new File(dir, "export.csv");
		Gui.onEdt(() -> {
			// The fields come in the dialog's row order: file, separator, cell enclosing, columns.
			List<JTextField> fields = fields(export);
			fields.get(0).setText(target.getPath());
			fields.get(1).setText(",");
			fields.get(2).setText("\"");
			// One-based columns 2 and 4: the level and the source file.
			fields.get(3).setText("2, 4");
			Gui.button(export, "OK").doClick();
		});
		Gui.waitFor("export dialog closed", () -> !export.isShowing());
		Gui.waitFor("export file", () -> target.exists() && target.length() > 0);
		List<String> lines = Fixture.read(target);
		// Every cell, header included, is enclosed in quotes, and cells are joined by commas.
		assertEquals("\"2\",\"File\"", lines.get(0));
		List<String> rows = new ArrayList<>(lines.subList(1, lines.size()));
		// Data rows are sorted because their order follows the table's current sort.
		rows.sort(null);
		assertEquals(Arrays.asList("\"ERROR\",\"" + aLog + "\"", "\"ERROR\",\"" + bLog + "\"",
				"\"WARN\",\"" + aLog + "\"", "\"WARN\",\"" + zipEntry + "\""), rows);

		// Settings OK writes the config named by -file, which must now hold the export values.
		Gui.click(Gui.menuItem(frame, "Settings", "Settings..."));
		Window settings = Gui.window("Settings", w -> w instanceof SettingsFrame);
		Gui.onEdt(() -> Gui.button(settings, "OK").doClick());
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(config)) {
			saved.load(in);
		}
		assertEquals(target.getPath(), saved.getProperty("AnalyserExportFile"));
		assertEquals(",", saved.getProperty("AnalyserExportSeparator"));
		assertEquals("\"", saved.getProperty("AnalyserExportCellEnclosing"));
		assertEquals("2, 4", saved.getProperty("AnalyserExportColumns"));
	}

	@Test
	public void job10SearchHelperEditsTheFilterExpression() {
		// Earlier tests changed the filter box, so a known filter is set before the helper opens.
		Gui.onEdt(() -> filterBox().setSelectedItem("ERROR|WARN"));
		Gui.click(Gui.menuItem(frame, "Edit", "Simple Search Assistance"));
		Window helper = Gui.window("Helper for Search Expressions");
		JTextArea text = Gui.onEdt(() -> Gui.find(helper, JTextArea.class, t -> true));
		assertEquals("ERROR|WARN", Gui.onEdt(() -> text.getText()));

		// Enter in the Filter box hands the new filter to the open helper, and loads the table.
		JTable old = frame.table;
		Gui.onEdt(() -> {
			JTextField editor = (JTextField) filterBox().getEditor().getEditorComponent();
			editor.setText("WARN|INFO");
			// postActionEvent acts as Enter in the box's editor.
			editor.postActionEvent();
			assertEquals("WARN|INFO", text.getText());
		});
		Gui.waitFor("loaded table", () -> frame.table != old && Gui.label(frame, "Done") != null);
		Gui.onEdt(() -> {
			text.setText("ERROR|WARN");
			// The button toggles (?i): a second press removes it again.
			Gui.button(helper, "Case insensitive Search").doClick();
			assertEquals("(?i)ERROR|WARN", text.getText());
			Gui.button(helper, "Case insensitive Search").doClick();
			assertEquals("ERROR|WARN", text.getText());
			Gui.button(helper, "Search can go over more than one Line").doClick();
			assertEquals("(?s)ERROR|WARN", text.getText());
			// Inserts go at the caret, so it is moved to the end before "|" and then ".*?" are
			// added.
			text.setCaretPosition(text.getText().length());
			Gui.button(helper, "Insert \"OR\"").doClick();
			text.setCaretPosition(text.getText().length());
			Gui.button(helper, "Insert Wildcard").doClick();
			assertEquals("(?s)ERROR|WARN|.*?", text.getText());
		});
		Gui.click(Gui.button(helper, "Assistant..."));
		Window assistant = Gui.window("RegExp Assistant");
		Gui.onEdt(() -> {
			assertEquals("(?s)ERROR|WARN|.*?", Gui.find(assistant, JTextArea.class, t -> true).getText());
			assistant.dispose();
			// The helper's OK hands its text to the filter box as the first item.
			Gui.button(helper, "OK").doClick();
			assertFalse(helper.isShowing());
			assertEquals("(?s)ERROR|WARN|.*?", filterBox().getItemAt(0));
		});
	}

	@Test
	public void job12ManualAndAboutShowTheirTexts() {
		Gui.click(Gui.menuItem(frame, "Help", "Manual..."));
		Window help = Gui.window("Help");
		Gui.onEdt(() -> {
			String text = Gui.find(help, JEditorPane.class, p -> true).getText();
			// The manual must name the filter config key and the -nogui option.
			assertTrue(text, text.contains("AnalyserFilterExpression") && text.contains("-nogui"));
			Gui.button(help, "OK").doClick();
		});
		Gui.click(Gui.menuItem(frame, "Help", "About..."));
		Window about = Gui.window("About");
		Gui.onEdt(() -> {
			assertTrue(Gui.find(about, JEditorPane.class, p -> true).getText().contains("Logfile Analyser"));
			Gui.button(about, "OK").doClick();
		});
	}

	private static JComboBox<?> filterBox() {
		// The first editable combo box in the frame is taken as the filter box.
		return Gui.find(frame, JComboBox.class, c -> c.isEditable());
	}

	private static JTextArea textArea() {
		// The first text area in the frame, the one that shows the selected cell's text.
		return Gui.find(frame, JTextArea.class, t -> true);
	}

	private static List<JTextField> fields(Window window) {
		List<JTextField> fields = new ArrayList<>();
		// The predicate adds each field and returns false, so the search walks the whole tree and
		// collects every field in add order.
		Gui.find(window, JTextField.class, f -> !fields.add(f));
		return fields;
	}

	/** Loads the table with the config's filter, as Load / Refresh does. */
	private static void load() {
		load("ERROR|WARN");
	}

	private static void load(String filter) {
		Gui.onEdt(() -> filterBox().setSelectedItem(filter));
		JTable old = frame.table;
		Gui.click(Gui.menuItem(frame, "File", "Load / Refresh"));
		Gui.waitFor("loaded table", () -> frame.table != old && Gui.label(frame, "Done") != null);
	}

	private static void loadSortedByDate() {
		load();
		JTableHeader header = frame.table.getTableHeader();
		// One click on the date header; job07 and job08 rely on the ascending date order it
		// leaves.
		Gui.mouseClick(header, header.getHeaderRect(0), 1, 0);
	}

	private static List<Object> column(int column) {
		return Gui.onEdt(() -> {
			List<Object> values = new ArrayList<>();
			for (int row = 0; row < frame.table.getRowCount(); row++)
				values.add(frame.table.getValueAt(row, column));
			return values;
		});
	}

	private static void find(String regex) {
		// Opened through click, so the modal Find dialog does not block; the dialog is then filled
		// on the event thread.
		Gui.click(Gui.menuItem(frame, "Edit", "Find..."));
		Window find = Gui.window("Find");
		Gui.onEdt(() -> {
			Gui.find(find, JTextField.class, f -> true).setText(regex);
			Gui.button(find, "OK").doClick();
		});
	}

	private static void assertFound(int row, int column, String cell, int start, int end) {
		// Waits until the table selection and the text area's selection start match, then checks
		// the cell text and the selection end.
		Gui.waitFor("match in cell " + row + "," + column, () -> frame.table.getSelectedRow() == row
				&& frame.table.getSelectedColumn() == column && textArea().getSelectionStart() == start);
		Gui.onEdt(() -> {
			assertEquals(cell, textArea().getText());
			assertEquals(end, textArea().getSelectionEnd());
		});
	}
}
