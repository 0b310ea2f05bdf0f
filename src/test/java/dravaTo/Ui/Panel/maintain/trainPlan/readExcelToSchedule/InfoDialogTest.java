/*
 * Tests InfoDialog's buttons, its save-to-file chooser and dropping files onto its text pane. Each
 * test builds its own dialog, which is disposed afterwards. Buttons are found by their text
 * through a search of the component tree, and the save chooser is answered with
 * ImportScheduleXlsTest.answerChooser.
 */
package dravaTo.Ui.Panel.maintain.trainPlan.readExcelToSchedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import byxx.com.utility.io.file.FileUtility;

public class InfoDialogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final InfoDialog dialog = new InfoDialog();

	@After
	public void dispose() {
		dialog.dispose();
	}

	/**
	 * Depth-first search that returns the first AbstractButton whose text matches, or null if
	 * there is none.
	 */
	private AbstractButton button(Container container, String text) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof AbstractButton
					&& text.equals(((AbstractButton) components[i]).getText())) {
				return (AbstractButton) components[i];
			}
			if (components[i] instanceof Container) {
				AbstractButton found = button((Container) components[i], text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void cleanEmptiesTheTextAndOkHides() {
		dialog.append("第一行");
		dialog.setVisible(true);
		// 清屏 must empty the text pane, and 确定 must hide the dialog.
		button(dialog.getContentPane(), "清屏").doClick();
		assertEquals("", dialog.getJTextPane().getText());
		button(dialog.getContentPane(), "确定").doClick();
		assertFalse(dialog.isVisible());
	}

	/** Presses 保存 and approves the chooser with the given file once it shows. */
	private void save(File file) {
		// The timer has to start before the click, because doClick blocks inside the modal chooser
		// until it is answered.
		ImportScheduleXlsTest.answerChooser(dialog.getFileChooser(), file);
		button(dialog.getContentPane(), "保存").doClick();
	}

	@Test
	public void saveWritesTheTextAddingLogToANameWithNoDot() throws Exception {
		dialog.setText("格式错误缺少空行 --> 始发站");
		assertEquals("保存日志文件...", dialog.getFileChooser().getDialogTitle());
		assertEquals("日志文件", dialog.getFileChooser().getFileFilter().getDescription());

		// A name with no dot gets ".log" added; the next save checks that a name already having a
		// dot is kept as it is.
		save(new File(tmp.getRoot(), "out"));
		assertEquals("格式错误缺少空行 --> 始发站",
				FileUtility.getFileText(new File(tmp.getRoot(), "out.log").getPath()));

		save(new File(tmp.getRoot(), "out.txt"));
		assertTrue(new File(tmp.getRoot(), "out.txt").exists());
		assertFalse(new File(tmp.getRoot(), "out.txt.log").exists());
	}

	@Test
	public void droppedFilesAreAppended() throws Exception {
		File a = tmp.newFile("a.log");
		File b = tmp.newFile("b.log");
		FileUtility.saveFileText(a.getPath(), "甲");
		FileUtility.saveFileText(b.getPath(), "乙");
		final List files = Arrays.asList(new File[] { a, b });
		dialog.setText("前");

		// Feeds the pane's drop target a synthetic drop whose Transferable supplies only a file
		// list. No real drag is needed.
		DropTarget target = dialog.getJTextPane().getDropTarget();
		target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(),
				DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			public Transferable getTransferable() {
				return new Transferable() {
					public DataFlavor[] getTransferDataFlavors() {
						return new DataFlavor[] { DataFlavor.javaFileListFlavor };
					}

					public boolean isDataFlavorSupported(DataFlavor flavor) {
						return DataFlavor.javaFileListFlavor.equals(flavor);
					}

					public Object getTransferData(DataFlavor flavor) {
						return files;
					}
				};
			}
		});
		// Each file's text is added after the existing text, with each part separated by "\r\n".
		assertEquals("前\r\n甲\r\n乙", dialog.getJTextPane().getText());
	}
}
