/*
 * Pairs an array of TasksInfo entries with a separately stored count.
 */
package valrivia.tasktimer;

class TasksData{
	public int Count; //读取得到的数据条数
	public TasksInfo[] TI; //任务数据列表
}
