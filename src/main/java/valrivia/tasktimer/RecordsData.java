/*
 * Pairs an array of RecordInfo rows with a separately stored count.
 */
package valrivia.tasktimer;

class RecordsData{
	public int RCount; //读取得到的数据条数
	public RecordInfo[] RI; //记录数据列表
}
