import java.io.File;
import java.util.LinkedHashMap;

import javax.swing.JFrame;

import dravaTo.Ui.Panel.maintain.trainPlan.readExcelToSchedule.ImportScheduleXls;

/**
 * Does the part of the train-plan panel that calls the importer: a frame owns the chooser and the
 * info dialog, the chosen workbook is imported and the count of its trains printed. Closing the
 * frame ends the example.
 */
public class ImportExample {

	public static void main(String[] args) {
		JFrame frame = new JFrame("导入时刻表");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(300, 100);
		frame.setVisible(true);

		ImportScheduleXls importer = ImportScheduleXls.getInstance();
		importer.setOwner(frame);
		ImportScheduleXls.setInfoDialog(frame);
		File file = importer.actionFile();
		if (file != null) {
			LinkedHashMap trains = importer.importExcel(file);
			System.out.println("trains: " + (trains == null ? 0 : trains.size()));
		}
	}
}
