package valrivia.tasktimer;

/**
 * One tasks row as read for display; Stage marks running or finished.
 */
class TasksInfo {
	public String Name; //一条数据的名称
	public boolean Stage; //当前任务阶段：进行中或已完成
	public int Iconid; //当前图标ID	
	public int DataSum; //记录条数
	public String Title; //任务标题
	public String Sort; //分类名称
	public String CreateTime; //任务创建时间
	public String UpdateTime; //数据修改日期
	public String Comment; //备注
	public String ReadOnly; //只读模式密码
	public String Locked; //锁定密码
	public boolean WriteComment; //允许记时备注
}
