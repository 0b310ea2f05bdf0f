package dravaTo.Ui.Panel.maintain.trainPlan.readExcelToSchedule;

/**
 * One row of a train's timetable. Only zm is cleaned on set.
 */
public class Schedule
{

	private String zm;
	private String sfsj;
	private String zdsj;
	private String errChar = "※";

	/**
	 * Trims the value, then removes every errChar. replaceAll treats errChar as a regex, which
	 * works because "※" has no special characters.
	 */
	private String correctZm(String zm)
	{
		zm = ImportScheduleXls.trim(zm);
		if (zm.indexOf(errChar) != -1)
			zm = zm.replaceAll(errChar, "");
		return zm;
	}

	/**
	 * @return Returns the sfsj.
	 */
	public String getSfsj()
	{
		return sfsj;
	}

	/**
	 * @param sfsj
	 *            The sfsj to set.
	 */
	public void setSfsj(String sfsj)
	{
		this.sfsj = sfsj;
	}

	/**
	 * @return Returns the zdsj.
	 */
	public String getZdsj()
	{
		return zdsj;
	}

	/**
	 * @param zdsj
	 *            The zdsj to set.
	 */
	public void setZdsj(String zdsj)
	{
		this.zdsj = zdsj;
	}

	/**
	 * @return Returns the zm.
	 */
	public String getZm()
	{
		return zm;
	}

	/**
	 * @param zm
	 *            The zm to set.
	 */
	public void setZm(String zm)
	{
		this.zm = correctZm(zm);
	}

	/**
	 * Format is zm(zdsj—sfsj); unset fields print as "null".
	 */
	public String toString()
	{
		StringBuffer rs = new StringBuffer();
		rs.append(zm);
		rs.append("(");
		rs.append(zdsj);
		rs.append("—");
		rs.append(sfsj);
		rs.append(")");
		return rs.toString();
	}

}
