/*
 * Tests the spreadsheet importer end to end and helper by helper. workbook() writes small .xls
 * tables into a temporary folder, importExcel() reads them back, and stops() turns one train's
 * stop list into a string compared against the expected value. answerChooser() answers the modal
 * file chooser from a Swing Timer, and InfoDialogTest reuses it. The last tests call
 * trimCellValue, getValueFlag, isCc and correctTime directly.
 */
package dravaTo.Ui.Panel.maintain.trainPlan.readExcelToSchedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.Timer;

import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportScheduleXlsTest {

	/**
	 * Gives each test a fresh directory that is removed afterwards; every workbook and chooser
	 * file the tests make lives there.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final ImportScheduleXls importer = ImportScheduleXls.getInstance();

	/**
	 * Writes a workbook: one array of rows a sheet; a null row is not created, a null cell is not
	 * created, a Double becomes a numeric cell, a Boolean a boolean cell and a String that starts
	 * with "=" a calculated formula.
	 */
	private File workbook(Object[][][] sheets) throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		for (int s = 0; s < sheets.length; s++) {
			HSSFSheet sheet = wb.createSheet("s" + s);
			for (int r = 0; r < sheets[s].length; r++) {
				// A null row leaves no row object in the sheet at all, so the importer has to
				// handle absent rows, not just empty ones.
				if (sheets[s][r] == null) {
					continue;
				}
				HSSFRow row = sheet.createRow(r);
				for (int c = 0; c < sheets[s][r].length; c++) {
					Object value = sheets[s][r][c];
					if (value instanceof Double) {
						row.createCell(c).setCellValue(((Double) value).doubleValue());
					} else if (value instanceof Boolean) {
						row.createCell(c).setCellValue(((Boolean) value).booleanValue());
					} else if (value != null && ((String) value).startsWith("=")) {
						row.createCell(c).setCellFormula(((String) value).substring(1));
					} else if (value != null) {
						row.createCell(c).setCellValue((String) value);
					}
				}
			}
		}
		// Stores each formula's result in the file, so the importer can read a value such as =8/24
		// without evaluating the formula itself.
		HSSFFormulaEvaluator.evaluateAllFormulaCells(wb);
		File file = tmp.newFile();
		FileOutputStream out = new FileOutputStream(file);
		wb.write(out);
		out.close();
		return file;
	}

	/**
	 * Gives null for an absent key, so a wrong key fails the string comparison instead of throwing
	 * NullPointerException.
	 */
	private String stops(LinkedHashMap trains, String key) {
		Train train = (Train) trains.get(key);
		return train == null ? null : train.getSchedules().toString();
	}

	/** Station column in the middle, K101/K103 down on the left, K102/K104 up on the right. */
	@Test
	public void importsTrainsOnBothSidesOfTheStationColumn() throws Exception {
		// The station column is column 2, and time cells pair with station rows. For K101, "10:15"
		// on the 石家庄※ row and "20" below it give 1015—1020, and Double 0.75 of a day gives 1800.
		// For K103, "9:5" gives 0905 and "58" takes hour 12 from 12:36 to give 1258. The
		// right-hand trains read upward, so 19:25 is the first time at 石家庄. "※" and the space in
		// "北 京" are dropped.
		Object[][] page = {
				{ "", "", "站名" },
				{ "K103", "K101", "车次", "K102", "K104" },
				{ "北京", "北京", "始发站", "武汉", "武汉" },
				{ "武汉", "武汉", "终到站", "北京", "北京" },
				{ "", "", "北 京", "", "" },
				{ "9:5", "08:00", "", "21:45", "13:30" },
				{ "", "10:15", "石家庄※", "19:30", "" },
				{ "", "20", "", "19:25", "" },
				{ "12:30", new Double(1100), "郑州", "17:10", "09:10" },
				{ "12:36", "11：05", "", "17:02", "09:00" },
				{ "58", new Double(0.75), "武汉", "14:00", "06:00" },
				{ "", "", "", "", "" } };
		LinkedHashMap trains = importer.importExcel(workbook(new Object[][][] { page }));

		// Keys come out in LinkedHashMap insertion order, moving outward from the station column
		// on each side: K101 (column 1) before K103 (column 0), and K102 (column 3) before K104
		// (column 4).
		assertEquals(Arrays.asList(new String[] { "K101(北京—武汉)", "K103(北京—武汉)",
				"K102(武汉—北京)", "K104(武汉—北京)" }), new ArrayList(trains.keySet()));
		assertEquals("[北京(0800—0800), 石家庄(1015—1020), 郑州(1100—1105), 武汉(1800—1800)]",
				stops(trains, "K101(北京—武汉)"));
		assertEquals("[北京(0905—0905), 郑州(1230—1236), 武汉(1258—1258)]",
				stops(trains, "K103(北京—武汉)"));
		assertEquals("[武汉(1400—1400), 郑州(1702—1710), 石家庄(1925—1930), 北京(2145—2145)]",
				stops(trains, "K102(武汉—北京)"));
		assertEquals("[武汉(0600—0600), 郑州(0900—0910), 北京(1330—1330)]",
				stops(trains, "K104(武汉—北京)"));
	}

	/** A train split over two sheets is joined, origin part first, the repeated stop dropped. */
	@Test
	public void joinsATrainSplitOverSheetsInRunningOrder() throws Exception {
		// The first sheet runs 北京 to 郑州 and the second runs 郑州 to 武汉, so 郑州 is shared and must
		// appear only once.
		Object[][] first = {
				{ "" },
				{ "K101", "车次" },
				{ "北京", "始发站" },
				{ "武汉", "终到站" },
				{ "", "北京" },
				{ "08:00", "" },
				{ "10:15", "石家庄" },
				{ "10:20", "" },
				{ "11:00", "郑州" },
				{ "11:05", "" } };
		Object[][] second = {
				{ "" },
				{ "K101", "车次" },
				{ "北京", "始发站" },
				{ "武汉", "终到站" },
				{ "11:00", "郑州" },
				{ "11:05", "" },
				{ "18:00", "武汉" },
				{ "", "" } };
		String expected = "[北京(0800—0800), 石家庄(1015—1020), 郑州(1100—1105), 武汉(1800—1800)]";

		LinkedHashMap trains = importer.importExcel(workbook(new Object[][][] { first, second }));
		assertEquals(1, trains.size());
		assertEquals(expected, stops(trains, "K101(北京—武汉)"));

		// Reversing the sheet order must give the same list, so the joining follows running order,
		// not sheet order.
		trains = importer.importExcel(workbook(new Object[][][] { second, first }));
		assertEquals(1, trains.size());
		assertEquals(expected, stops(trains, "K101(北京—武汉)"));
	}

	/**
	 * Rows and leading columns never filled are absent from the file: the last rows, the table ends
	 * and the last columns still count.
	 */
	@Test
	public void readsSheetsWithAbsentRowsAndColumns() throws Exception {
		// Rows 0–1 and columns 0–1 are absent, and the last time row ends the sheet with no blank
		// row after it.
		Object[][] lowHeader = {
				null,
				null,
				{ null, null, "K1", "车次", "K2" },
				{ null, null, "北京", "始发站", "武汉" },
				{ null, null, "武汉", "终到站", "北京" },
				{ null, null, "", "北京", "20:30" },
				{ null, null, "08:00", "", "" },
				{ null, null, "10:15", "郑州", "15:40" },
				{ null, null, "10:20", "", "15:30" },
				{ null, null, "13:00", "武汉", "13:00" } };
		// A blank row and an absent row separate two stacked tables. Both tables must be read,
		// which shows the importer reaches past the gap.
		Object[][] stacked = {
				{ "" },
				{ "K1", "车次", "K2" },
				{ "北京", "始发站", "武汉" },
				{ "武汉", "终到站", "北京" },
				{ "", "北京", "20:30" },
				{ "08:00", "", "" },
				{ "10:15", "郑州", "15:40" },
				{ "10:20", "", "15:30" },
				{ "13:00", "武汉", "13:00" },
				{ "", "", "" },
				null,
				{ "T7", "车次", "T8" },
				{ "北京", "始发站", "武汉" },
				{ "武汉", "终到站", "北京" },
				{ "", "北京", "22:00" },
				{ "07:00", "", "" },
				{ "09:00", "郑州", "18:10" },
				{ "09:05", "", "18:00" },
				{ "12:00", "武汉", "16:00" } };
		String k1 = "[北京(0800—0800), 郑州(1015—1020), 武汉(1300—1300)]";
		String k2 = "[武汉(1300—1300), 郑州(1530—1540), 北京(2030—2030)]";

		LinkedHashMap trains = importer.importExcel(workbook(new Object[][][] { lowHeader }));
		assertEquals(k1, stops(trains, "K1(北京—武汉)"));
		assertEquals(k2, stops(trains, "K2(武汉—北京)"));

		trains = importer.importExcel(workbook(new Object[][][] { stacked }));
		assertEquals(k1, stops(trains, "K1(北京—武汉)"));
		assertEquals(k2, stops(trains, "K2(武汉—北京)"));
		assertEquals("[北京(0700—0700), 郑州(0900—0905), 武汉(1200—1200)]",
				stops(trains, "T7(北京—武汉)"));
		assertEquals("[武汉(1600—1600), 郑州(1800—1810), 北京(2200—2200)]",
				stops(trains, "T8(武汉—北京)"));
	}

	/** A formula is read by its value; a boolean or an error cell does not stop the import. */
	@Test
	public void readsFormulaBooleanAndErrorCells() throws Exception {
		// Row 0 holds a boolean and a division-by-zero formula, which is an error cell. =8/24 is a
		// third of a day, giving 0800, and ="10:15" is a string formula result.
		Object[][] page = {
				{ "", Boolean.TRUE, "=1/0" },
				{ "K1", "车次" },
				{ "北京", "始发站" },
				{ "武汉", "终到站" },
				{ "", "北京" },
				{ "=8/24", "" },
				{ "=\"10:15\"", "郑州" },
				{ "10:20", "" },
				{ "13:00", "武汉" },
				{ "", "" } };
		LinkedHashMap trains = importer.importExcel(workbook(new Object[][][] { page }));
		assertEquals("[北京(0800—0800), 郑州(1015—1020), 武汉(1300—1300)]",
				stops(trains, "K1(北京—武汉)"));
	}

	/**
	 * A header in row 0 has no blank row above it, so "格式错误缺少空行" must be written to the shown
	 * dialog, owned by the frame given to setInfoDialog.
	 */
	@Test
	public void headerOnTheFirstRowIsReportedInTheInfoDialog() throws Exception {
		JFrame frame = new JFrame();
		ImportScheduleXls.setInfoDialog(frame);
		Object[][] page = {
				{ "北京", "始发站" },
				{ "武汉", "终到站" },
				{ "K101", "车次" },
				{ "08:00", "北京" },
				{ "", "" } };
		importer.importExcel(workbook(new Object[][][] { page }));

		InfoDialog dialog = ImportScheduleXls.getInfoDialog();
		assertTrue(dialog.isVisible());
		assertTrue(dialog.getJTextPane().getText().indexOf("格式错误缺少空行") != -1);
		assertTrue(dialog.getOwner() == frame);
		dialog.dispose();
		frame.dispose();
	}

	@Test
	public void aWorkbookThatCannotBeOpenedGivesNull() {
		// A file that does not exist yields null rather than an exception.
		assertNull(importer.importExcel(new File(tmp.getRoot(), "none.xls")));
	}

	/** Approves the chooser with the given file, or cancels it when file is null, once it shows. */
	static void answerChooser(final JFileChooser chooser, final File file) {
		// The chooser opens as a modal dialog and actionFile blocks until it closes, so this timer
		// polls every 50 ms on the event thread and answers it from there.
		Timer timer = new Timer(50, null);
		timer.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// The chooser only counts as showing once its dialog is up. Stopping the timer
				// first means it answers exactly once.
				if (chooser.isShowing()) {
					((Timer) e.getSource()).stop();
					if (file == null) {
						chooser.cancelSelection();
					} else {
						chooser.setSelectedFile(file);
						chooser.approveSelection();
					}
				}
			}
		});
		timer.start();
	}

	@Test
	public void chooserReturnsTheApprovedXlsFileOrNull() throws Exception {
		JFrame frame = new JFrame();
		importer.setOwner(frame);
		// This must be the same chooser that actionFile shows, because answerChooser acts on this
		// object.
		JFileChooser chooser = importer.getFileChooserXls();
		assertEquals("打开客运资料文件...", chooser.getDialogTitle());

		File xls = tmp.newFile("plan.xls");
		answerChooser(chooser, xls);
		assertEquals(xls, importer.actionFile());
		answerChooser(chooser, null);
		assertNull(importer.actionFile());

		javax.swing.filechooser.FileFilter filter = chooser.getFileFilter();
		// Directories are accepted, and so are names ending in .xls in any case; .xlsx and names
		// with no extension are rejected.
		assertTrue(filter.accept(tmp.getRoot()));
		assertTrue(filter.accept(xls));
		assertTrue(filter.accept(new File("PLAN.XLS")));
		assertFalse(filter.accept(new File("plan.xlsx")));
		assertFalse(filter.accept(new File("plan")));
		frame.dispose();
	}

	@Test
	public void trimCellValueJoinsHoursAndMinutes() {
		// Colons and full-width colons are removed and ideographic spaces trimmed. "9.5" pads both
		// parts to give 0905, a newline between two times is kept, and spaces inside a name are
		// dropped.
		assertEquals("1821", importer.trimCellValue("18:21"));
		assertEquals("1821", importer.trimCellValue(" 18：21　"));
		assertEquals("0905", importer.trimCellValue("9.5"));
		assertEquals("1015\n1020", importer.trimCellValue("10:15\n10:20"));
		assertEquals("北京", importer.trimCellValue("北 京"));
	}

	@Test
	public void headersAreRecognisedInOrder() {
		// The whole cell must match: "始发车站" contains 始发 but still gives -1.
		assertEquals(0, importer.getValueFlag("始发站"));
		assertEquals(0, importer.getValueFlag("发到站"));
		assertEquals(1, importer.getValueFlag("到达站"));
		assertEquals(2, importer.getValueFlag("车次"));
		assertEquals(3, importer.getValueFlag("站名"));
		assertEquals(3, importer.getValueFlag("车站"));
		assertEquals(-1, importer.getValueFlag("始发车站"));
		assertEquals(-1, importer.getValueFlag("北京"));
	}

	@Test
	public void isCcTakesTrainNumbers() {
		// A slash in the number is accepted, but "ABC1" is not, so not every letters-plus-digits
		// string passes. An empty string is false.
		assertTrue(importer.isCc("K101"));
		assertTrue(importer.isCc("DJ5/8"));
		assertFalse(importer.isCc("北京"));
		assertFalse(importer.isCc("ABC1"));
		assertFalse(importer.isCc(""));
	}

	private Schedule stop(String zm, String zdsj, String sfsj) {
		Schedule schedule = new Schedule();
		schedule.setZm(zm);
		schedule.setZdsj(zdsj);
		schedule.setSfsj(sfsj);
		return schedule;
	}

	@Test
	public void correctTimeFillsMissingTimes() {
		// An empty first time copies the other, and "--" counts as missing. "05" and "15" take
		// hour 10 from the previous 1020, giving 1005 and 1015. An empty last time copies the
		// other, giving 1300.
		Train train = new Train();
		ArrayList zms = new ArrayList(Arrays.asList(new Schedule[] { stop("北京", "", "0800"),
				stop("石家庄", "--", "1020"), stop("郑州", "05", "15"), stop("武汉", "1300", "") }));
		importer.correctTime(zms, true, train);
		assertEquals("[北京(0800—0800), 石家庄(1020—1020), 郑州(1005—1015), 武汉(1300—1300)]",
				zms.toString());

		zms = new ArrayList(Arrays.asList(new Schedule[] { stop("武汉", "1300", ""),
				stop("北京", "", "0800") }));
		// With false the list comes back in reverse order: 武汉, 北京 becomes 北京, 武汉, with the missing
		// times filled as before.
		importer.correctTime(zms, false, train);
		assertEquals("[北京(0800—0800), 武汉(1300—1300)]", zms.toString());
	}
}
