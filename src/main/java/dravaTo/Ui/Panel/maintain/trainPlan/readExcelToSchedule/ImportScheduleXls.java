/*
 * Reads every sheet of an .xls workbook into string grids with Apache POI, reducing time cells to
 * HHmm text, then builds train schedules from them. analysisDatas finds header cells whose text
 * passes isSfzHead, isZdzHead, isCcHead or isZmHead, and records the header values to the left and
 * right of each header column in a ScheduleHead. createTrains then makes one Train per collected
 * cc value and reads its stations down the header column through createSchedules and correctTime.
 * getTrainsResult merges trains that share a toString key, and correctTrains fills in hours for
 * two-digit times. Format problems are reported through a shared InfoDialog, and the class is used
 * as a lazily created singleton.
 */
package dravaTo.Ui.Panel.maintain.trainPlan.readExcelToSchedule;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * 导入时刻表原始时刻格式
 * 
 */
public class ImportScheduleXls {
	
	/**
	 * Instance formatters of the singleton, reused for every numeric cell of every import; HHmm
	 * gives four digits, e.g. 18:05 gives "1805".
	 */
	private final SimpleDateFormat format = new java.text.SimpleDateFormat(
			"HHmm");
	/**
	 * formatHour and formatMinute are used only to detect a numeric cell that falls exactly at
	 * 00:00.
	 */
	private final SimpleDateFormat formatHour = new java.text.SimpleDateFormat(
	"HH");
	private final SimpleDateFormat formatMinute = new java.text.SimpleDateFormat(
	"mm");
	
	/**
	 * 时分分隔符数组
	 */
	private final char[] timeSplitChars = {':',';',',','.','：','；','，','。','-','—',};
	
	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static ImportScheduleXls instance = null;
	
	
	/**
	 * Private so that instances come only from getInstance.
	 */
	private ImportScheduleXls() {

	}

	/**
	 * 获取ImportScheduleXls实例
	 * 
	 * @return
	 */
	public static ImportScheduleXls getInstance() {
		if (instance == null) {
			instance = new ImportScheduleXls();
		}
		return instance;
	}
	
	
	
	
	/**
	 * 时间时分格式化
	 * 
	 * @param time
	 * @return
	 */
	public String trimCellValue(String time) {
		// trim turns null into "", so none of the steps below ever sees null.
		time = trim(time);
		// ASCII spaces, full-width spaces and carriage returns are dropped first, so "18 : 21"
		// reaches the separator loop as "18:21".
		time = time.replaceAll(" ", "");
		time = time.replaceAll("　", "");
		time = time.replaceAll("\r", "");
		// Each line of a cell is formatted alone, e.g. "10:15\n10:20" becomes "1015\n1020".
		if (time.indexOf("\n") != -1) {
			String[] lines = time.split("\n");
			StringBuffer rs = new StringBuffer(trimCellValue(lines[0]));
			for (int i = 1; i < lines.length; i++) {
				rs.append("\n").append(trimCellValue(lines[i]));
			}
			return rs.toString();
		}
		//如果时分如18：21  18:21  需要转换为1821
		int loop = timeSplitChars.length;
		// Every separator is tried in turn on the current text. When one splits it into at least
		// two parts, the first two parts are padded to two digits and joined, and any further
		// parts are dropped, e.g. "9:5" gives "0905" and "1:2:3" gives "0102". Later separators
		// then work on the joined text.
		for (int i = 0; i < loop; i++) {
			char split = timeSplitChars[i];
			if (time.indexOf(split) != -1) {
				String splitStr = null;
				// String.split takes a regular expression, where an unescaped '.' would match any
				// character.
				if(split == '.'){
					splitStr = "\\.";
				}else{
					splitStr = new StringBuffer().append(split).toString();
				}
				String[] hhmm = time.split(splitStr);
				// Trailing empty parts are removed by split, so "18:" yields one part and is
				// returned unchanged.
				if (hhmm.length > 1) {
					String hh = hhmm[0];
					String mm = hhmm[1];
					// An empty part is padded as well, e.g. ":5" gives hh "0" and mm "05", so
					// "005".
					if (hhmm[0].length() < 2) {
						hh = new StringBuffer("0").append(hhmm[0]).toString();
					}
					if (hhmm[1].length() < 2) {
						mm = new StringBuffer("0").append(hhmm[1]).toString();
					}
					time = new StringBuffer().append(hh).append(mm).toString();
				}
			}
		}
		return time;
	}
	
	/**
	 * 是否是始发站标志
	 * 
	 * @param msg
	 * @return
	 */
	public boolean isSfzHead(String msg) {
		//如始发站文字许多形式  始发站  ->   站  xxx站  兼容 "发 站"
		if (msg.indexOf("发") != -1 && msg.indexOf("站") != -1
				&& msg.length() < 4) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 是否是终点站标志"到达"
	 * 
	 * @param msg
	 * @return
	 */
	public boolean isZdzHead(String msg) {
		// Same rule as isSfzHead with 到 in place of 发: both characters must appear and the text
		// must be shorter than four characters.
		if (msg.indexOf("到") != -1 && msg.indexOf("站") != -1
				&& msg.length() < 4) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 是否是车次标志
	 * 
	 * @param msg
	 * @return
	 */
	public boolean isCcHead(String msg) {
		// Unlike the station checks there is no length limit, so any longer text containing both
		// characters also counts as a header.
		if (msg.indexOf("车") != -1 && msg.indexOf("次") != -1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 是否是站名标志
	 * 
	 * @param msg
	 * @return
	 */
	public boolean isZmHead(String msg) {
		// Only these two exact strings count; padded or longer text does not.
		if (msg.equals("站名") || msg.equals("车站")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 是否是标题区域行
	 * 
	 * @param cellValue
	 * @return
	 */
	public boolean isHeadFlag(String cellValue) {
		// True when any of the four header checks passes.
		if (isSfzHead(cellValue) || isZdzHead(cellValue) || isCcHead(cellValue)
				|| isZmHead(cellValue)) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * The order of the checks in getValueFlag decides the flag when several apply, e.g. a short
	 * cell containing 发, 到 and 站 is classified as SFZ.
	 */
	private final int VALUE_FLAG_NO = -1;

	private final int VALUE_FLAG_SFZ = 0;

	private final int VALUE_FLAG_ZDZ = 1;

	private final int VALUE_FLAG_CC = 2;

	private final int VALUE_FLAG_ZM = 3;
	
	public int getValueFlag(String cellValue) {
		if (isSfzHead(cellValue)) {
			return VALUE_FLAG_SFZ;
		} else if (isZdzHead(cellValue)) {
			return VALUE_FLAG_ZDZ;
		} else if (isCcHead(cellValue)) {
			return VALUE_FLAG_CC;
		} else if (isZmHead(cellValue)) {
			return VALUE_FLAG_ZM;
		}
		return VALUE_FLAG_NO;
	}
	
	/**
	 * 为ScheduleHead对象赋值
	 * 
	 * @param rows
	 * @param cols
	 * @param pageDatas
	 * @param tmpSign
	 * @param row
	 * @param col
	 * @param head
	 * @param cellValue
	 */
	public void setPropeties(int rows, int cols, String[][] pageDatas,
			String[][] tmpSign, int row, int col, ScheduleHead head,
			String cellValue) {
		// Only SFZ, ZDZ and CC headers collect values; a ZM header or a non-header cell leaves
		// head and tmpSign untouched. Cells are scanned leftwards from col-1 into the *1 lists and
		// then rightwards from col+1 into the *2 lists. Each scan stops at the first empty cell,
		// and every visited cell, including that empty one, is marked in tmpSign so analysisDatas
		// will not read it as a header again.
		int valueFlag = getValueFlag(cellValue);
		if (valueFlag != VALUE_FLAG_NO && valueFlag != VALUE_FLAG_ZM ) {
			// While true, the cell one row above each visited cell is also marked. Only the CC
			// check below can set it false.
			boolean isChangeRow = true;
			int leftColIndex = col - 1;// 向各个方向扫描是否有相同的值
			String leftCellValue = null;
         	
			while (leftColIndex > -1) {
				leftCellValue = pageDatas[row][leftColIndex];

				// For a CC header, a non-empty left cell that fails isCc moves the scan one row
				// down and reads that row instead. Because row is a local copy, the lower row
				// stays in use for the rest of the left scan and for the right scan, while the
				// caller's row is unchanged.
				if ((!"".equals(leftCellValue)) && valueFlag == VALUE_FLAG_CC ) {
                    
					if (!isCc(leftCellValue)) {					//防止两侧车次非错位的情况
						isChangeRow = true;
						row++;
						leftCellValue = pageDatas[row][leftColIndex];
					} else {
						isChangeRow = false;
					}

				}
				
				
				if (!"".equals(leftCellValue)) {
					if (valueFlag == VALUE_FLAG_SFZ) {
						head.sfz1.add(leftCellValue);
					} else if (valueFlag == VALUE_FLAG_ZDZ) {
						head.zdz1.add(leftCellValue);
					} else if (valueFlag == VALUE_FLAG_CC) {
						head.cc1.add(leftCellValue);
					}
					// Marked so the outer scan in analysisDatas skips this value.
					tmpSign[row][leftColIndex] = "1";

					if (isChangeRow) {
						// On row 0 there is no row above to mark, so a message is shown and the
						// scan continues.
						if ((row - 1) < 0) {
							setWidgetInfo(new StringBuffer("格式错误缺少空行 --> ").append(cellValue).toString());
						} else {
							tmpSign[row-1][leftColIndex] = "1";// 被相同站名标题占用时刻值的行
						}
					}

					leftColIndex--;
				} else {
					tmpSign[row][leftColIndex] = "1";
					if (isChangeRow) {
						if ((row - 1) < 0) {
							setWidgetInfo(new StringBuffer("格式错误缺少空行 --> ").append(cellValue).toString());
						} else {
							tmpSign[row-1][leftColIndex] = "1";// 被相同站名标题占用时刻值的行
						}
					}
					// The empty cell ends the left scan after being marked, so a gap separates one
					// header group from the next.
					break;
				}
			}

			int rightColIndex = col + 1;
			String rightCellValue = null;

			// Uses row as the left scan left it, which may be one below the header row for CC
			// headers.
			while (rightColIndex < cols) {
				rightCellValue = pageDatas[row][rightColIndex];
				if (!"".equals(rightCellValue)) {
					if (valueFlag == VALUE_FLAG_SFZ) {
						head.sfz2.add(rightCellValue);
					} else if (valueFlag == VALUE_FLAG_ZDZ) {
						head.zdz2.add(rightCellValue);
					} else if (valueFlag == VALUE_FLAG_CC) {
						head.cc2.add(rightCellValue);
					}
					tmpSign[row][rightColIndex] = "1";

					if (isChangeRow) {
						if ((row - 1) < 0) {
							setWidgetInfo(new StringBuffer("格式错误缺少空行 --> ").append(cellValue).toString());
						} else {
							tmpSign[row-1][rightColIndex] = "1";
						}
					}

					rightColIndex++;
				} else {
					tmpSign[row][rightColIndex] = "1";
					if (isChangeRow) {
						if ((row - 1) < 0) {
							setWidgetInfo(new StringBuffer("格式错误缺少空行 --> ").append(cellValue).toString());
						} else {
							tmpSign[row-1][rightColIndex] = "1";
						}

					}
					break;
				}
			}
		}
	}
	
	/**
	 * @param row
	 *            当前行
	 * @param col
	 *            当前列
	 * @param pageDatas
	 *            页数据
	 * @return
	 */
	public ArrayList createSchedules(int offset, boolean isLeft, int row,
			int col, String[][] pageDatas, Train train) {
		// Each station takes two consecutive rows of the station column col, starting at row,
		// which is the first data row under the header. Times are read from a column offset+1
		// away, to the left for left trains, e.g. col 5 with offset 0 gives colData 4 and offset 1
		// gives 3, while on the right offset 0 gives 6.
		ArrayList zms = new ArrayList();
		String cellValue = pageDatas[row][col];
		int colData = col;
		if (isLeft) {
			colData = col - 1 - offset;
		} else {
			colData = col + 1 + offset;
		}

			// The loop ends at the first empty station cell. Each pass consumes two rows and takes
			// the name from the first of them.
			while("".equals(cellValue) == false && row < pageDatas.length) {	//双榜过来的时刻前有站名
			Schedule schedule = new Schedule();
			zms.add(schedule);
			schedule.setZm(cellValue);

			// Left trains read zdsj from the first row and sfsj from the second; right trains read
			// the reverse. A missing second row at the end of the grid gives "--".
			if (isLeft) {
				schedule.setZdsj(pageDatas[row][colData]);
				row++;
				if (row >= pageDatas.length) {
					schedule.setSfsj("--");
				} else {
					schedule.setSfsj(pageDatas[row][colData]);
					row++;
				}
			} else {
				schedule.setSfsj(pageDatas[row][colData]);
				row++;
				if (row >= pageDatas.length) {
					schedule.setZdsj("--");
				} else {
					schedule.setZdsj(pageDatas[row][colData]);
					row++;
				}
			}
			// Stops before reading a station name past the last row.
			if (row >= pageDatas.length) {
				break;
			}
			cellValue = pageDatas[row][col];
		}
		// Rows with no numeric time at all are removed before any time is filled in, so
		// correctTime never sees a row with nothing to copy.
		tickoutNo(zms);
		correctTime(zms, isLeft, train);
		return zms;
	}
	
	/**
	 * 修正时刻
	 * 
	 * @param zms
	 * @param isLeft
	 * @param train
	 */
	public void correctTime(ArrayList zms, boolean isLeft, Train train) {
		// Right-side lists are reversed first, so index 0 is the bottom-most station of the block
		// and every later step, including the first and last station rules, works in that order.
		if (isLeft == false) {
			Collections.reverse(zms);
		}
		int loop = zms.size();
		
		for (int i = 0; i < loop; i++) {
			Schedule schedule = (Schedule) zms.get(i);
			// Any value that is not all digits becomes "--"; a row left with two "--" values is
			// skipped.
			if (!isTime(schedule.getZdsj())) {
				schedule.setZdsj("--");  //终点时间没有时刻定义为--
			}
			if (!isTime(schedule.getSfsj())) {
				schedule.setSfsj("--");
			}
			if (!isTime(schedule.getZdsj()) && !isTime(schedule.getSfsj())) {
				continue;
			}
			// A single digit gets a leading zero, e.g. "5" becomes "05"; "--" has length two and
			// is not touched.
			if (schedule.getSfsj().length() < 2) {
				schedule.setSfsj(new StringBuffer("0").append(
						schedule.getSfsj()).toString());
			}
			if (schedule.getZdsj().length() < 2) {
				schedule.setZdsj(new StringBuffer("0").append(
						schedule.getZdsj()).toString());
			}
			
			
			// The first station with no zdsj copies its sfsj.
			if (i == 0 && !isTime(schedule.getZdsj())) {
				schedule.setZdsj(schedule.getSfsj());	//发站的到达时间自动取发时刻
			} 
			
			
			// A two-character zdsj, either minutes or "--", gets the hour of the previous
			// station's sfsj, e.g. previous sfsj "1058" and zdsj "05" give "1005", while "--"
			// gives "10--" for the check at the end. At index 0 this happens only when sfsj was
			// also two characters, e.g. "30", and then a message is shown instead.
			if (schedule.getZdsj().length() == 2) {
				if ((i-1) < 0) {
					setWidgetInfo(new StringBuffer("转角时刻的始发站没有四位的时刻或时刻表格式有误,请检查。请到时刻表管理程序中找到该时刻并检查时刻点。 --> ").append(train.toString()).toString());
				} else {
					Schedule schedulePre = (Schedule) zms.get(i - 1);
					schedule.setZdsj(new StringBuffer().append(
							schedulePre.getSfsj().substring(0, 2)).append(
							schedule.getZdsj()).toString());
				}

			}
			// A two-character sfsj takes the hour of this station's zdsj, e.g. zdsj "1005" and
			// sfsj "08" give "1008".
			if (schedule.getSfsj().length() == 2) {
				schedule.setSfsj(new StringBuffer().append(
						schedule.getZdsj().substring(0, 2)).append(
						schedule.getSfsj()).toString());
			}
			
			// The last station takes its zdsj as sfsj when sfsj is not all digits, which includes
			// a "10--" made above.
			if (i == loop - 1&&!isTime(schedule.getSfsj())) {
				schedule.setSfsj(schedule.getZdsj());	//终点站的出发时间自动取到达时刻
			}
			
			// Values ending in "--", plain or with an hour prefixed, are replaced by the other
			// time of the same station.
			if(schedule.getZdsj().endsWith("--")){
				schedule.setZdsj(schedule.getSfsj());
			}
			if(schedule.getSfsj().endsWith("--")){
				schedule.setSfsj(schedule.getZdsj());
			}

		}
	}
	
	/**
	 * 修正进程时刻
	 * 
	 * @param train
	 */
	private void correctTrainSchedule(Train train) {
		// Runs after merging, so stations joined from different blocks also get hours. From index
		// 1, a two-character zdsj takes the hour of the previous sfsj and a two-character sfsj
		// takes the hour of its own zdsj; the first station is not changed.
		ArrayList zms = train.getSchedules();
		int loop = zms.size();

		for (int i = 1; i < loop; i++) {
			Schedule schedule = (Schedule) zms.get(i);
			Schedule schedulepre = (Schedule) zms.get(i-1);
			
			if (schedule.getZdsj().length() == 2) {
				schedule.setZdsj(new StringBuffer().append(
						schedulepre.getSfsj().substring(0, 2)).append(
						schedule.getZdsj()).toString());
			}
			if (schedule.getSfsj().length() == 2) {
				schedule.setSfsj(new StringBuffer().append(
						schedule.getZdsj().substring(0, 2)).append(
						schedule.getSfsj()).toString());
			}

		}
	}
	
	
	/**
	 * 踢除到达和始发都没有时刻的行
	 * 
	 * @param zms
	 */
	private void tickoutNo(ArrayList zms) {
		// Removes in place; i and loop are both decremented so the element that moved into slot i
		// is checked next.
		int loop = zms.size();
		for (int i = 0; i < loop; i++) {
			Schedule schedule = (Schedule) zms.get(i);
			if (!isTime(schedule.getZdsj()) && !isTime(schedule.getSfsj())) {
				zms.remove(i);
				i--;
				loop--;
			}
		}

	}
	
	/**
	 * 踢除相重复的schedule
	 * 
	 * @param train
	 */
	private void tickoutSameZm(Train train) {
		// Only neighbours that match on zm, sfsj and zdsj are removed; equal entries that are not
		// adjacent are kept.
		int loop = train.getSchedules().size();
		for (int i = 1; i < loop; i++) {
			Schedule schedule = (Schedule) train.getSchedules().get(i);
			Schedule preSchedule = (Schedule) train.getSchedules().get(i - 1);
			if (schedule.getZm().equals(preSchedule.getZm())
					&& schedule.getSfsj().equals(preSchedule.getSfsj())
					&& schedule.getZdsj().equals(preSchedule.getZdsj())) {
				train.getSchedules().remove(i);
				i--;
				loop--;
			}
		}
	}

	
	/**
	 * 修正车次信息
	 * 
	 * @param trains
	 * @return
	 */
	public LinkedHashMap getTrainsResult(ArrayList trains) {
		// Train.toString is the grouping key. The first train with a key is stored and its
		// adjacent duplicates are removed. A later train with the same key is skipped if its list
		// is empty, and is also dropped when both it and the stored train begin at their sfz and
		// end at their zdz. Otherwise, if its first station equals its sfz, it takes the stored
		// stations after its own and replaces the entry; if not, its stations are appended to the
		// stored train.
		LinkedHashMap trainsResult = new LinkedHashMap();
		int loop = trains.size();
		for (int i = 0; i < loop; i++) {
			Train train = (Train) trains.get(i);
			String key = train.toString();
			Train trainExist = (Train) trainsResult.get(key);
			if (trainExist == null) {
				trainsResult.put(key, train);
				tickoutSameZm(train);
			} else {
				if(train.getSchedules().isEmpty()){
					setWidgetInfo(new StringBuffer("时刻获取为空请检查格式 --> ").append(train.getCc()).toString());
					continue;
				}
				String zm = ((Schedule) train.getSchedules().get(0)).getZm();//发站站名
				if (isZmMatching(train) && isZmMatching(trainExist)) {
				} else {
					if (train.getSfz().equals(zm)) {
						train.getSchedules().addAll(trainExist.getSchedules());
						// Putting an existing key into a LinkedHashMap keeps the key's first
						// insertion position, so merged trains keep the order of first appearance.
						trainsResult.put(key, train);
						tickoutSameZm(train);
					} else {
						trainExist.getSchedules().addAll(train.getSchedules());
						tickoutSameZm(trainExist);
					}
				}
			}
		}
		return trainsResult;
	}
	
	
	/**
	 * 进程首尾站名是否与始发站、终点站一致
	 * 
	 * @param train
	 * @return
	 */
	private boolean isZmMatching(Train train) {
		// An empty list never matches.
		if(!train.getSchedules().isEmpty()){
			String zm1 = ((Schedule)train.getSchedules().get(0)).getZm();
			String zm2 = ((Schedule)train.getSchedules().get(train.getSchedules().size()-1)).getZm();
			if(train.getSfz().equals(zm1)&&train.getZdz().equals(zm2)){
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * 创建进程列表
	 * 
	 * @param rs
	 * @return
	 */
	public ArrayList createTrains(ArrayList rs) {
		// Each element of rs is the Object[] of grid and header list built by analysisDatas. For
		// the j-th left cc, the j-th entries of sfz1 and zdz1 are read, so these lists must be at
		// least as long as cc1, and the same holds for the right lists. j is also passed as the
		// offset, so the j-th train reads the column j+1 away from the station column.
		ArrayList trains = new ArrayList();
		int pages = rs.size();
		for (int page = 0; page < pages; page++) {
			Object[] obj = (Object[]) rs.get(page);
			String[][] pageDatas = (String[][]) obj[0];
			ArrayList scheduleHeadDatas = (ArrayList) obj[1];

			int loop = scheduleHeadDatas.size();
			for (int i = 0; i < loop; i++) {
				ScheduleHead head = (ScheduleHead) scheduleHeadDatas.get(i);
				Train train = null;

				ArrayList leftCcs = head.cc1;
				int count = leftCcs.size();
				for (int j = 0; j < count; j++) {
					train = new Train();
					trains.add(train);
					train.setCc((String) leftCcs.get(j));
					train.setSfz((String) head.sfz1.get(j));
					train.setZdz((String) head.zdz1.get(j));

					// The cc at the same index on the other side, when present, becomes backCc.
					if (j < head.cc2.size()) {
						train.setBackCc((String) head.cc2.get(j));
					}

					train.setSchedules(createSchedules(j, true, head.rowIndex,
							head.colIndex, pageDatas, train));
				}

				ArrayList rightCcs = head.cc2;
				count = rightCcs.size();
				for (int j = 0; j < count; j++) {
					train = new Train();
					trains.add(train);
					train.setCc((String) rightCcs.get(j));
					train.setSfz((String) head.sfz2.get(j));
					train.setZdz((String) head.zdz2.get(j));

					if (j < head.cc1.size()) {
						train.setBackCc((String) head.cc1.get(j));
					}

					train.setSchedules(createSchedules(j, false, head.rowIndex,
							head.colIndex, pageDatas, train));
				}
			}
		}
		return trains;
	}

	
	/**
	 * 去除两边空格
	 * 
	 * @param str
	 * @return
	 */
	public static String trim(String str) {
		// Null becomes "", so callers can call String methods on the result.
		if (str == null) {
			return "";
		}
		return str.trim();
	}
	
	/**
	 * 依据页表格数据 解析出进程树状列表
	 * 
	 * @param sheetDatas
	 * @return
	 */
	public ArrayList analysisDatas(ArrayList sheetDatas) {
		// Returns an empty list when there are no pages. Each page must have at least one row,
		// because pageDatas[0] is read.
		if (sheetDatas == null || sheetDatas.isEmpty()) {
			// Returns a list of Object[] pairs of the grid, which is changed in place, and its
			// ScheduleHead list.
			return new ArrayList();
		}
		int loop = sheetDatas.size();
		ArrayList rs = new ArrayList(loop);

		for (int i = 0; i < loop; i++) {
			// 一页上可能有多对进行时刻表,创建对应数组
			String[][] pageDatas = (String[][]) sheetDatas.get(i);
			ArrayList scheduleHeadDatas = new ArrayList();
			Object[] obj = new Object[2];
			obj[0] = pageDatas;
			obj[1] = scheduleHeadDatas;
			rs.add(obj);

			int rows = pageDatas.length;
			// importExcel gives every row the same width, so the first row's length holds for all
			// rows.
			int cols = pageDatas[0].length;

			// 为了防止相反方向的页中出现相同的相同的字符串，需要做标记。 null 代表未做，1 代表已做
			String[][] tmpSign = new String[rows][cols];
			String cellValue = "";

			for (int row = 0; row < rows; row++) {
				for (int col = 0; col < cols; col++) {
					// Cells already normalized by trimCellValue may still hold several lines.
					cellValue = trim(pageDatas[row][col]);
					/*****************************************************************************
					 * 	单元格里的数据规则 需要控制，格式错误会造成不出时刻等问题
					 */
					
					//强行合并单元格。将站名 时间等以\n隔开的合并单元格强行转为数组
					// In the last row there is no row below, so the cell stays as it is.
					if(cellValue.indexOf("\n") != -1 && row + 1 < rows){
						// Only the first two lines are kept, and the second overwrites the cell
						// below, which is later read as the next row of data.
						String[] value = cellValue.split("\n");
						pageDatas[row][col] = value[0];
						pageDatas[row+1][col] = value[1];
						cellValue = pageDatas[row][col];
					}
					
					// 单元格为标题区域
					if (tmpSign[row][col] == null && isHeadFlag(cellValue)) {

						// A new header region starts only at a cell not yet marked. After its own
						// row is scanned, the same column is walked downward: each further header
						// cell adds to the same head, and the first non-header cell becomes
						// rowIndex. If the headers run to the last row, rowIndex stays -1.
						ScheduleHead head = new ScheduleHead();
						scheduleHeadDatas.add(head);
						head.colIndex = col;
						tmpSign[row][col] = "1";
						setPropeties(rows, cols, pageDatas, tmpSign, row, col, head, cellValue);

						for (int nextRow = row + 1; nextRow < rows; nextRow++) {
							// The same two-line split as above is applied to cells below the
							// header cell.
							String nextCellValue = pageDatas[nextRow][col];
							
							//强行合并单元格。将站名 时间以\n隔开的合并单元格强行转为数组
							if(nextCellValue.indexOf("\n") != -1 && nextRow + 1 < rows){
								String[] value = nextCellValue.split("\n");
								pageDatas[nextRow][col] = value[0];
								pageDatas[nextRow+1][col] = value[1];
								nextCellValue = pageDatas[nextRow][col];
							}
							
							// Cells below are not checked against tmpSign; they are marked so the
							// outer loop will not start a new head on them.
							if (isHeadFlag(nextCellValue)) {
								tmpSign[nextRow][col] = "1";
								setPropeties(rows, cols, pageDatas, tmpSign,
										nextRow, col, head, nextCellValue);

							} else {
								head.rowIndex = nextRow;
								break;
							}
						}
					}
					
				}
			}
		}
		return rs;
	}
	
	/**
	 * 时刻表标题
	 * 
	 */
	class ScheduleHead {
		/**
		 * The lists are filled in scan order outward from colIndex, so index 0 of each *1 list
		 * comes from the nearest left column and index 0 of each *2 list from the nearest right
		 * column.
		 */
		ArrayList sfz1 = new ArrayList(10);
		ArrayList zdz1 = new ArrayList(10);

		ArrayList sfz2 = new ArrayList(10);
		ArrayList zdz2 = new ArrayList(10);

		ArrayList cc1 = new ArrayList(10);
		ArrayList cc2 = new ArrayList(10);

		// 标题所在列
		int colIndex = -1;

		// 标题区域后的首个数据行
		int rowIndex = -1;

		/**
		 * Prints the left and right cc lists as the head's text form.
		 */
		public String toString() {
			return new StringBuffer().append(cc1).append(" — ").append(cc2)
					.toString();
		}

	}
	
	/**
	 * 导入xls时刻表
	 * 
	 * @param file
	 * @return
	 */
	public LinkedHashMap importExcel(File file) {
		// Reads every sheet into a grid of normalized strings, then runs analysisDatas,
		// createTrains, getTrainsResult, correctTrains and printTrainsResult in that order.
		try {
			POIFSFileSystem fs = new POIFSFileSystem(new java.io.FileInputStream(
					file));
			HSSFWorkbook wb = new HSSFWorkbook(fs);
			HSSFSheet[] sheet = new HSSFSheet[wb.getNumberOfSheets()];
			ArrayList sheetDatas = new ArrayList(wb.getNumberOfSheets());
			for (int sheetI = 0; sheetI < wb.getNumberOfSheets(); sheetI++) {
				sheet[sheetI] = wb.getSheetAt(sheetI);
				// getLastRowNum is zero-based, so one is added to get the row count.
				int rows = sheet[sheetI].getLastRowNum() + 1;
				if (rows <= 0) {
					continue;
				}
				int cols = 0;
				for (int i = 0; i < rows; i++) {
					int tmpCols = 0;
					if (sheet[sheetI].getRow(i) != null) {
						// The width is the widest row, taking the larger of the last cell's index
						// plus one and the count of physical cells.
						int cols1 = sheet[sheetI].getRow(i).getLastCellNum();
						int cols2 = sheet[sheetI].getRow(i)
								.getPhysicalNumberOfCells();
						tmpCols = cols1 > cols2 ? cols1 : cols2;
						cols = tmpCols > cols ? tmpCols : cols;
					}
				}
				// The grid is allocated before the width check, so a sheet with no cells is
				// skipped without being added.
				String[][] pageDatas = new String[rows][cols];
				if (cols <= 0) {
					continue;
				}
				for (int i = 0; i < rows; i++) {
					for (int j = 0; j < cols; j++) {
						String msg = "";
						if (sheet[sheetI].getRow(i) != null) {
							HSSFCell cell = sheet[sheetI].getRow(i).getCell(j);
							if (cell != null) {
								// A formula cell is read by the type of its calculated value.
								int cellType = cell.getCellType();
								// For a formula, POI's getCachedFormulaResultType gives the type
								// of the stored result, and that type picks the branch below.
								if (cellType == HSSFCell.CELL_TYPE_FORMULA) {
									cellType = cell.getCachedFormulaResultType();
								}
								switch (cellType) {
								case HSSFCell.CELL_TYPE_NUMERIC:
									// Numeric cells are read as dates. A fraction of a day gives
									// HHmm, e.g. 0.75 gives "1800". A whole number in a cell not
									// formatted as a date or time falls at 00:00 and is kept as
									// the integer, e.g. 1234 gives "1234"; midnight gives "0000".
									int hour = Integer.parseInt(formatHour.format(cell.getDateCellValue()));
									int minute = Integer.parseInt(formatMinute.format(cell.getDateCellValue()));
									if (hour == 0 && minute == 0 && !HSSFDateUtil.isCellDateFormatted(cell)) {
										msg = String.valueOf((int)(cell.getNumericCellValue()));
									} else {
									msg = format.format(cell.getDateCellValue());
									}
									
									break;
								case HSSFCell.CELL_TYPE_BOOLEAN:
									msg = String.valueOf(cell.getBooleanCellValue());
									break;
								case HSSFCell.CELL_TYPE_ERROR:
									// An error value such as #DIV/0! is read as an empty cell.
									break;
								default:
									// String cells and any other type not listed above are read
									// with getStringCellValue.
									msg = cell.getStringCellValue();
									break;
								}
							}
						}
						// Cells that the file does not hold, in a row or as a whole missing row,
						// become "".
						msg = trimCellValue(msg);
						pageDatas[i][j] = msg;
					}
				}
				sheetDatas.add(pageDatas);
			}

			//数据获取完毕，开始解析
			System.out.println("--===========--  文件数据获取完毕 --==========--");
			System.out.println("--===========--  开始分析数据 --==========--");
			// The order matters: merging has to come before correctTrains so that hours can be
			// carried across joined station lists.
			ArrayList rs = analysisDatas(sheetDatas);
			ArrayList trains = createTrains(rs);
			LinkedHashMap datas = getTrainsResult(trains);	//将导入后的进行数据组装匹配（排除同一趟车在表中分列导出的情况）
			correctTrains(datas);							//修正进程
			printTrainsResult(datas);
			
			return datas;
		} catch (FileNotFoundException e) {
			System.out.println(new StringBuffer(
					"FileNotFoundException in importExcel()\n").append(e.getMessage()).toString());
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println(new StringBuffer("IOException in importExcel()\n").append(e.getMessage()).toString());
			e.printStackTrace();
		}
		// Reached only after a caught I/O error, so callers must handle a null result.
		return null;
	}
	
	private void printTrains(ArrayList trains) {
		int loop = trains.size();
		for (int i = 0; i < loop; i++) {
			Train train = (Train) trains.get(i);
			System.out.println(new StringBuffer()
					.append(train).append("-->").append(train.getSchedules()).toString());
		}
	}

	/**
	 * Applies correctTrainSchedule to every merged train in map order.
	 */
	private void correctTrains(LinkedHashMap trains) {
		Iterator keys = trains.keySet().iterator();
		while (keys.hasNext()) {
			Train train = (Train) trains.get(keys.next());
			correctTrainSchedule(train);
		}

	}
	
	private void printTrainsResult(LinkedHashMap trains) {
		Iterator keys = trains.keySet().iterator();
		while (keys.hasNext()) {
			Train train = (Train) trains.get(keys.next());
			System.out.println(new StringBuffer().append(train).append("-->")
					.append(train.getSchedules()).toString());
		}
	}
	
	public static boolean isNumeric(String str) {
		str = trim(str);
		if (str.equals("")) {
			return false;
		}
		// With matches, the pattern accepts only strings made entirely of ASCII digits; the empty
		// case is excluded above, and "--" or "10--" fail.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
	
	/**
	 * Any all-digit string counts as a time, whatever its length, e.g. "5" or "123456".
	 */
	public boolean isTime(String timeString) {
		return isNumeric(timeString);
	}
	
	/**
	 * 常规和特殊情况均能判断
	 */
	private Pattern p = Pattern.compile("[A-Z]{0,2}[[\\d+][/?]]+");
	
	/**
	 * The pattern allows up to two capital letters followed by one or more characters from the
	 * union of digits, '+', '/' and '?', e.g. "K1234" and "G12/3" match, while "" and "T" do not.
	 */
	public boolean isCc(String cc) {
		cc = trim(cc);
		return p.matcher(cc).matches();
	}
	
	/**
	 * Static, so every instance shares the same parent window for the open dialog.
	 */
	private static Frame owner = null;
	private JFileChooser fileChooserXls = null;

	/**
	 * 设置导入调用的窗体
	 * 
	 * @param owner
	 */
	public void setOwner(Frame owner) {
		ImportScheduleXls.owner = owner;
	}
	
	static class KYZLFileFilterXls extends FileFilter {
		String ext;

		/**
		 * ext is compared against the lower-cased extension, so it should be given in lower case.
		 */
		public KYZLFileFilterXls(String ext) {
			this.ext = ext;
		}

		//Accept all directories and files;
		//filter only by the extenstion;
		public boolean accept(File file) {
			// Directories are always shown so the user can navigate through them.
			if (file.isDirectory()) {
				return true;
			}

			String fileName = file.getName();
			// A dot at index 0, as in ".xls", or at the very end of the name means no usable
			// extension.
			int index = fileName.lastIndexOf('.');

			//no extenstion or end with a '.' mark? filter it!
			if (index <= 0 || index >= fileName.length() - 1) {
				return false;
			}

			// Lower-cased, so "A.XLS" is accepted for "xls".
			String extension = fileName.substring(index + 1).toLowerCase();
			if (extension.equals(ext)) {
				return true;
			}

			return false;
		}

		public String getDescription() {
			if (ext.equals("xls")) {
				return ".xls";
			}
			return "";
		}

	}

	/**
	 * 返回导入xls的fileChooser
	 * 
	 * @return
	 */
	public JFileChooser getFileChooserXls() {
		// Built once and reused, so the chooser keeps its state between calls.
		// FILES_AND_DIRECTORIES lets a directory be approved as well.
		if (fileChooserXls == null) {
			fileChooserXls = new JFileChooser();
			fileChooserXls.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES); 
			fileChooserXls.setFileFilter(new KYZLFileFilterXls("xls"));
			fileChooserXls.setDialogTitle("打开客运资料文件...");
		}
		return fileChooserXls;
	}

	/**
	 * 选择文件
	 * 
	 * @return 文件路径
	 */
	public File actionFile() {
		File file = null;
		// Returns null unless the user approves a selection.
		int result = getFileChooserXls().showOpenDialog(owner);
		if (result == JFileChooser.APPROVE_OPTION) {
			file = fileChooserXls.getSelectedFile();
		}
		return file;

	}
	
	/**
	 * 可视化信息框
	 */
	private static InfoDialog infoDialog = null;
	
	/**
	 * 分割符
	 */
	public static final String LINE_SEPARATOR = "\r\n";
	
	public static final String LINE_SEPARATOR_THREAD = "==================================";
	
	/**
	 * Created without an owner on first use unless setInfoDialog already installed one.
	 */
	public static InfoDialog getInfoDialog() {
		if (infoDialog == null) {
			infoDialog = new InfoDialog();
		}
		return infoDialog;
	}
	
	/**
	 * Replaces any existing dialog, so earlier messages stay in the old one.
	 */
	public static void setInfoDialog(Frame owner) {
		infoDialog = new InfoDialog(owner);
	}
	
	
	/**
	 * Messages accumulate: each adds a separator line, two line breaks, the text and one more
	 * break, and the dialog is shown if it is hidden.
	 */
	private static void setWidgetInfo(String info) {
		getInfoDialog().append(LINE_SEPARATOR_THREAD);
		getInfoDialog().append(LINE_SEPARATOR);
		getInfoDialog().append(LINE_SEPARATOR);
		getInfoDialog().append(info);
		getInfoDialog().append(LINE_SEPARATOR);
		if (getInfoDialog().isVisible() == false) {
			getInfoDialog().setVisible(true);
		}
	}
	
	public static void main(String[] args) {
		// The first argument, when given, replaces the default path.
		String file = "c:\\yy.xls";
		if (args.length > 0) {
			file = args[0];
		}
		ImportScheduleXls.getInstance().importExcel(new File(file));
	}

}
