package dravaTo.Ui.Panel.maintain.trainPlan.readExcelToSchedule;

import java.util.ArrayList;

/**
 * A train with its station list. Ordering and equality under compareTo use only cc.
 */
public class Train implements Comparable
{

	private String cc;
	private String backCc;
	private String sfz;
	private String zdz;
	private ArrayList schedules;
	private String errChar = "※";

	/**
	 * Same cleaning as Schedule: trim, then strip every "※".
	 */
	private String correctZm(String zm)
	{
		zm = ImportScheduleXls.trim(zm);
		if (zm.indexOf(errChar) != -1)
			zm = zm.replaceAll(errChar, "");
		return zm;
	}

	/**
	 * @return Returns the cc.
	 */
	public String getCc()
	{
		return cc;
	}

	/**
	 * @param cc
	 *            The cc to set.
	 */
	public void setCc(String cc)
	{
		// cc and backCc are stored as given, without the trim and "※" removal applied to sfz and
		// zdz.
		this.cc = cc;
	}

	/**
	 * @return Returns the sfz.
	 */
	public String getSfz()
	{
		return sfz;
	}

	/**
	 * @param sfz
	 *            The sfz to set.
	 */
	public void setSfz(String sfz)
	{
		this.sfz = correctZm(sfz);
	}

	/**
	 * @return Returns the zdz.
	 */
	public String getZdz()
	{
		return zdz;
	}

	/**
	 * @param zdz
	 *            The zdz to set.
	 */
	public void setZdz(String zdz)
	{
		this.zdz = correctZm(zdz);
	}

	/**
	 * @return Returns the schedules.
	 */
	public ArrayList getSchedules()
	{
		// Created lazily, so this never returns null. After setSchedules(null) a new empty list is
		// made on the next call.
		if (schedules == null)
		{
			schedules = new ArrayList();
		}
		return schedules;
	}

	/**
	 * @param schedules
	 *            The schedules to set.
	 */
	public void setSchedules(ArrayList schedules)
	{
		this.schedules = schedules;
	}

	/**
	 * @return Returns the backCc.
	 */
	public String getBackCc()
	{
		return backCc;
	}

	/**
	 * @param backCc
	 *            The backCc to set.
	 */
	public void setBackCc(String backCc)
	{
		this.backCc = backCc;
	}

	public String toString()
	{
		StringBuffer rs = new StringBuffer();
		rs.append(cc);
		rs.append("(");
		rs.append(sfz);
		rs.append("—");
		rs.append(zdz);
		rs.append(")");
		return rs.toString();
	}

	/**
	 * Compares cc as plain strings, so "K10" sorts before "K9". cc must be set on both trains. A
	 * non-Train argument compares as equal.
	 */
	public int compareTo(Object o)
	{
		if (o instanceof Train)
		{
			Train that = (Train) o;
			return this.getCc().compareTo(that.getCc());
		}

		return 0;
	}
}
