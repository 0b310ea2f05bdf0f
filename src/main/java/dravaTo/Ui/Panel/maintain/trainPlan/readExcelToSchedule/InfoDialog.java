/*
 * A Swing dialog that shows read-only text, where the user can clear it, save it to a file, or
 * drop files onto it to append their contents. Every constructor calls initialize, which sizes the
 * dialog, builds the content pane through lazy getters and registers the dialog as drop listener
 * on the text pane. Text reaches the one text pane through append, setText or a drop, and the save
 * button goes through a lazily built file chooser to FileUtility.saveFileText.
 */
package dravaTo.Ui.Panel.maintain.trainPlan.readExcelToSchedule;

import byxx.com.utility.io.file.FileUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class InfoDialog extends JDialog implements DropTargetListener {

	private JPanel jContentPane = null; //  @jve:decl-index=0:visual-constraint="83,-9"
	private JScrollPane jScrollPane = null;
	private JTextPane jTextPane = null;
	private JPanel jPanel_north = null;
	private JButton jBtn_ok = null;
	private JLabel jLabel_title = null;
	private JButton jBtn_clean = null;
	private JButton jBtn_save = null;
	private JToolBar jToolBar = null;
	/**
	 * Kept so the drop target stays referenced; its constructor attaches it to the text pane with
	 * this dialog as listener.
	 */
	private DropTarget dropTarget;

	/**
	 * Shared by the text pane and the file chooser so both use the same 14-point plain font.
	 */
	private final Font font14 = new Font("Dialog", Font.PLAIN, 14); //$NON-NLS-1$

	/**
	 * This is the default constructor
	 */
	public InfoDialog() throws HeadlessException {
		super();
		initialize();
	}

	/**
	 * @throws java.awt.HeadlessException
	 */
	public InfoDialog(Dialog owner) throws HeadlessException {
		super(owner);
		initialize();
	}

	/**
	 * @throws java.awt.HeadlessException
	 */
	public InfoDialog(Dialog owner, boolean modal) throws HeadlessException {
		super(owner, modal);
		initialize();
	}

	/**
	 * @throws java.awt.HeadlessException
	 */
	public InfoDialog(Frame owner) throws HeadlessException {
		super(owner);
		initialize();
	}

	/**
	 * @throws java.awt.HeadlessException
	 */
	public InfoDialog(Frame owner, boolean modal) throws HeadlessException {
		super(owner, modal);
		initialize();
	}

	/**
	 * @throws java.awt.HeadlessException
	 */
	public InfoDialog(Dialog owner, String title) throws HeadlessException {
		super(owner, title);
		initialize();
	}

	/**
	 * @throws java.awt.HeadlessException
	 */
	public InfoDialog(Dialog owner, String title, boolean modal) throws HeadlessException {
		super(owner, title, modal);
		initialize();
	}

	/**
	 * @throws java.awt.HeadlessException
	 */
	public InfoDialog(Frame owner, String title) throws HeadlessException {
		super(owner, title);
		initialize();
	}

	/**
	 * @throws java.awt.HeadlessException
	 */
	public InfoDialog(Frame owner, String title, boolean modal) throws HeadlessException {
		super(owner, title, modal);
		initialize();
	}

	/**
	 * @throws java.awt.HeadlessException
	 */
	public InfoDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration gc)
			throws HeadlessException {
		super(owner, title, modal, gc);
		initialize();
	}

	/**
	 * @throws java.awt.HeadlessException
	 */
	public InfoDialog(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.setSize(410, 296);
		this.setTitle("提示信息");
		this.setContentPane(getJContentPane());

		// Runs after the content pane is built, so the lazy getter returns the same text pane
		// already placed in the scroll pane rather than a new one.
		dropTarget = new DropTarget(getJTextPane(), this);
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Each getter creates its component only on the first call and returns that instance
		// afterwards, so layout code and listeners all share one set of components.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJScrollPane(), BorderLayout.CENTER);
			jContentPane.add(getJPanel_north(), BorderLayout.NORTH);
			jContentPane.add(getJToolBar(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTextPane());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jTextPane
	 * 
	 * @return javax.swing.JTextPane
	 */
	public JTextPane getJTextPane() {
		if (jTextPane == null) {
			jTextPane = new JTextPane();
			jTextPane.setBackground(Color.LIGHT_GRAY);
			// Only blocks typing by the user; append still inserts through the document, which
			// ignores the editable flag.
			jTextPane.setEditable(false);
			jTextPane.setFont(this.font14);
		}
		return jTextPane;
	}

	/**
	 * This method initializes jPanel_north
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel_north() {
		if (jPanel_north == null) {
			// Created without text; callers set the title through getJLabel_title, which returns
			// null until this getter has run (initialize always runs it).
			jLabel_title = new JLabel();
			jPanel_north = new JPanel();
			jPanel_north.setLayout(new BorderLayout());
			// Under BorderLayout.NORTH only the height of 24 matters; the width is stretched to
			// the dialog.
			jPanel_north.setPreferredSize(new Dimension(39, 24));
			jPanel_north.add(jLabel_title, BorderLayout.CENTER);
		}
		return jPanel_north;
	}

	/**
	 * This method initializes jBtn_ok
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJBtn_ok() {
		if (jBtn_ok == null) {
			jBtn_ok = new JButton();
			jBtn_ok.setText("确定");
			jBtn_ok.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Hides rather than disposes, so the dialog and its accumulated text can be
					// shown again.
					InfoDialog.this.setVisible(false);
				}

			});
		}
		return jBtn_ok;
	}

	/**
	 * This method initializes jBtn_clean
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJBtn_clean() {
		if (jBtn_clean == null) {
			jBtn_clean = new JButton();
			jBtn_clean.setText("清屏");
			jBtn_clean.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					getJTextPane().setText("");
				}
			});
		}
		return jBtn_clean;
	}

	/**
	 * This method initializes jBtn_save
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJBtn_save() {
		if (jBtn_save == null) {
			jBtn_save = new JButton();
			jBtn_save.setText("保存");
			jBtn_save.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionSave();
				}

			});
		}
		return jBtn_save;
	}

	/**
	 * This method initializes jToolBar
	 * 
	 * @return javax.swing.JToolBar
	 */
	private JToolBar getJToolBar() {
		if (jToolBar == null) {
			jToolBar = new JToolBar();
			jToolBar.add(getJBtn_clean());
			jToolBar.add(getJBtn_save());
			// Separates the ok button from the clear and save buttons.
			jToolBar.addSeparator();
			jToolBar.add(getJBtn_ok());
		}
		return jToolBar;
	}

	/**
	 * dragEnter
	 * 
	 * @see java.awt.dnd.DropTargetListener#dragEnter(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dragEnter(DropTargetDragEvent dtde) {

	}

	/**
	 * dragExit
	 * 
	 * @see java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
	 */
	public void dragExit(DropTargetEvent dte) {

	}

	/**
	 * dragOver
	 * 
	 * @see java.awt.dnd.DropTargetListener#dragOver(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dragOver(DropTargetDragEvent dtde) {

	}

	/**
	 * dropActionChanged
	 * 
	 * @see java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dropActionChanged(DropTargetDragEvent dtde) {

	}

	/**
	 * drop
	 * 
	 * @see java.awt.dnd.DropTargetListener#drop(java.awt.dnd.DropTargetDropEvent)
	 */
	public void drop(DropTargetDropEvent dtde) {

		try {
			Transferable tr = dtde.getTransferable();
			DataFlavor[] flavors = tr.getTransferDataFlavors();

			// Uses the first flavor that is a Java file list and returns right after it; the drop
			// must be accepted before getTransferData is called.
			for (int i = 0; i < flavors.length; i++) {
				if (flavors[i].isFlavorJavaFileListType()) {
					dtde.acceptDrop(DnDConstants.ACTION_COPY);
					List list = (List) tr.getTransferData(flavors[i]);

					for (int j = 0; j < list.size(); j++) {
						// Each list element is turned into a path string and read whole by
						// FileUtility.getFileText.
						String text = FileUtility.getFileText(list.get(j).toString());
						// Puts a CRLF before every file after the first, and before the first only
						// when the pane already holds non-blank text. Example: pane holds "a",
						// files X and Y dropped gives "a\r\nX\r\nY"; an empty pane gives "X\r\nY".
						if (j > 0) {
							append("\r\n");
						} else {
							String dirty = getJTextPane().getText();
							if (dirty != null) {
								if (!dirty.trim().equals("")) {
									append("\r\n");
								}
							}
						}
						append(text);
					}
					dtde.dropComplete(true);
					return;
				}
			}
			// Reached only when no offered flavor is a file list.
			System.out.println("Drop failed: " + dtde); //$NON-NLS-1$
			dtde.rejectDrop();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including reading a file, rejects the drop; text from files appended
			// before the failure stays in the pane.
			dtde.rejectDrop();
		}
	}

	/**
	 * append
	 * 
	 * @param str
	 */
	public synchronized void append(String str) {

		// Inserts at the end with no attributes; synchronized on the dialog like setText, so calls
		// from several threads do not interleave.
		Document doc = this.getJTextPane().getDocument();

		if (doc != null) {
			try {
				doc.insertString(doc.getLength(), str, null);
			} catch (BadLocationException ex) { // if the insert fails (the dreaded "this should neva happen") do nothing
			}
		}
	}

	/**
	 * Scrolls the text pane to its bottom.
	 */
	public void scrollToBottom() {
		// Asks the enclosing scroll pane to reveal a 20-pixel strip starting at the pane's full
		// height. Example: pane 500 high gives the rectangle (0, 500, 0, 20), which scrolls to the
		// end.
		this.getJTextPane().scrollRectToVisible(
				new Rectangle(0, getJTextPane().getSize().height, 0, 20));
	}

	public synchronized void setText(String str) {
		getJTextPane().setText(str);
	}

	/**
	 * Created on the first save and reused, so the chooser keeps its last directory between saves.
	 */
	private JFileChooser fileChooser = null;

	public JFileChooser getFileChooser() {
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
			fileChooser.setFileFilter(new LogFileFilter("log"));
			fileChooser.setDialogTitle("保存日志文件...");
			fileChooser.setFont(font14);
		}
		return fileChooser;
	}

	/**
	 * Accepts directories so the user can navigate, and files whose text after the last dot,
	 * lowercased, equals ext.
	 */
	static class LogFileFilter extends javax.swing.filechooser.FileFilter {
		String ext = "log";// extension

		public LogFileFilter(String ext) {
			this.ext = ext;
		}

		public boolean accept(File file) {
			if (file.isDirectory()) {
				return true;
			}

			String fileName = file.getName();
			int index = fileName.lastIndexOf('.');

			// Rejects a dot at index 0 or as the final character. Example: "run.LOG" has the dot
			// at 3 and gives "log", accepted; ".log" and "run." are rejected.
			if (index > 0 && index < fileName.length() - 1) {
				String extension = fileName.substring(index + 1).toLowerCase();
				if (extension.equals(ext)) {
					return true;
				}
			}
			return false;
		}

		public String getDescription() {
			// Only the "log" extension has a description; any other gives an empty one.
			if (ext.equals("log"))
				return "日志文件";
			return "";
		}
	}

	private void actionSave() {
		// getFileChooser is called here first, so the fileChooser field read below is already set.
		int result = getFileChooser().showSaveDialog(this);
		if (result == JFileChooser.APPROVE_OPTION) {
			// 用户选了确定
			File file = fileChooser.getSelectedFile();
			String path = "";
			try {
				path = file.getCanonicalPath();
				// Checks the file name, not the full path, so dots in directory names do not
				// count.
				int index = file.getName().indexOf(".");

				// Adds ".log" only when the name has no dot at all. Example: "out" becomes
				// "out.log", while "out.txt" and "a.b" are saved as typed.
				if (index == -1) {
					path = path + ".log";
				}

				FileUtility.saveFileText(path, getJTextPane().getText());
			} catch (Exception e) {
				// Save failures are shown to the user and printed to stderr.
				e.printStackTrace();
				// Shows the exception message after a fixed prefix in a message box owned by this
				// dialog.
				JOptionPane.showMessageDialog(this, new StringBuffer("保存失败 --> ").append(e.getMessage()).toString());
			}
		} else if (result == JFileChooser.CANCEL_OPTION) {
			// Cancel returns; any other non-approve result also ends the method without saving.
			return;
		}
	}

	/**
	 * This method initializes jLabel_title
	 * 
	 * @return javax.swing.JLabel
	 */
	public JLabel getJLabel_title() {
		return jLabel_title;
	}

	/**
	 * Shows the dialog with a sample text.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Builds an unowned dialog with sample text to check the layout by hand.
		InfoDialog infoDia = new InfoDialog();
		infoDia.getJTextPane().setText("板功能的继续完善：黑板根据窗口大小自动缩放，黑板结点中增加一行用以显示时间等其它信息的接口调试。");
		infoDia.setVisible(true);
	}

}
