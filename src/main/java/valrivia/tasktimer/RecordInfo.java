package valrivia.tasktimer;

/**
 * One rec row. TimeLength in seconds is the chart y value and bubble size.
 */
class RecordInfo {
	public int DataId; //一条数据的记录ID 
	public String Name; //一条数据的名称
	public String dt; //一条记录的日期，例如'2015-2-3'
	public String tStart; //一条记录的开始时间，例如'18:33:22'
	public String tEnd; //一条记录的截止时间，例如'18:33:22'
	public String tLength; //一条记录总时长
	public int TimeLength; //记录时长（秒）
	public String Comment; //记录备注
}
