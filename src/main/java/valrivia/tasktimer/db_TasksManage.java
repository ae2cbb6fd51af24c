/*
 * Reads, edits, deletes and inserts rows of the tasks table, always filtered by an integer mode,
 * and on rename or delete applies the same name change or removal to the rec table. Each public
 * method first stores a writable database from the helper in the static db field, runs its SQL and
 * then calls closeDatabase. Because db is static, every instance of this class writes to the same
 * field. Exceptions are printed and swallowed, so callers never see a failure.
 */
package valrivia.tasktimer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class db_TasksManage {

	/**
	 * Opens the database for every operation below; it is built once per instance from the given
	 * context.
	 */
	private db_DBOpenHelper helper;  

	static SQLiteDatabase db;
	
	public db_TasksManage(Context context)
	{
		helper = new db_DBOpenHelper(context); 
	}
 	
	////////////////////
	//函数功能：读取指定模式的TASKS表，返回TASKLIST引用
	///////////////////
	public TasksData getTList(int mode){
		db = helper.getWritableDatabase();
		TasksData T = new TasksData();
		try {
			String sql = "SELECT name, title, stage, iconid, datasum, sort, createtime, updatetime, comment, readonly, locked, writecomment FROM tasks" + 
			                                    " WHERE mode=" + Integer.toString(mode);
			Cursor cursor = db.rawQuery(sql, new String[]{ });
			// The array is sized from the cursor's row count, so each row fills one slot; for
			// example, 3 rows for the mode give TI entries 0, 1 and 2.
			T.Count = cursor.getCount();
			T.TI = new TasksInfo[T.Count];
			int i = 0;
			while (cursor.moveToNext()) {
				T.TI[i] = new TasksInfo();
				T.TI[i].Name = cursor.getString(0);
				T.TI[i].Title = cursor.getString(1);
				// Stage is stored as an integer, and only a value of exactly 1 becomes true, so 0
				// or any other number reads as false.
				T.TI[i].Stage = (cursor.getInt(2)==1);
				T.TI[i].Iconid = cursor.getInt(3);
				T.TI[i].DataSum = cursor.getInt(4);
				T.TI[i].Sort = cursor.getString(5);
				T.TI[i].CreateTime = cursor.getString(6);
				T.TI[i].UpdateTime = cursor.getString(7);
				T.TI[i].Comment = cursor.getString(8);
				T.TI[i].ReadOnly = cursor.getString(9);
				T.TI[i].Locked = cursor.getString(10);
				T.TI[i].WriteComment = (cursor.getInt(11)==1);
				i++;
			}
			cursor.close();
			closeDatabase();
		} catch (Exception e){
			e.printStackTrace();
		}
		// If the query throws, T is still returned, holding only what was filled before the
		// failure.
		return T;
	}

	///////////////////////////
	//函数功能：修改事件, 指定模式的参数
	////////////////////////////
	public void changeTaskInfo(int mode, String OldName, TasksInfo Task){
		db = helper.getWritableDatabase();
		try {
			String sql;
			//修改TASKS表
			sql = "UPDATE tasks SET " + 
			      "name=?," +
		          "title=?," +
			      "stage='" + (Task.Stage ? "1":"0") + "'," +
			      "iconid=" + Integer.toString(Task.Iconid) + "," +
			      "comment=?," +
				  "sort=?," +
			      "writecomment=" + (Task.WriteComment ? "1":"0") + "," +
				  "readonly=?," +  
				  "locked=? " +  
				  "WHERE " +
				  "name=? AND mode=" + Integer.toString(mode);
			// The array must follow the order of the ? marks: name, title, comment, sort, readonly
			// and locked, then OldName for the WHERE clause. Stage, iconid, writecomment and mode
			// are built into the SQL text instead.
			db.execSQL(sql, new Object[]{ Task.Name, Task.Title, Task.Comment, Task.Sort, Task.ReadOnly, Task.Locked, OldName });
			//如果Name改了,修改REC表里面的Name
			if (OldName!=Task.Name)
			{
				// Runs whenever OldName and Task.Name are different String objects, so rec rows
				// stay linked to the task under its new name.
				sql = "UPDATE rec SET name=? WHERE " +
				      "name=? AND mode=" + Integer.toString(mode);
		      db.execSQL(sql, new Object[]{ Task.Name, OldName });
			}
			closeDatabase();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	////////////////////
	//函数功能：删除任务
	////////////////////
	public void deleteTask(int mode, String TaskName)
	{
		db = helper.getWritableDatabase();
		try {
			String sql;
			//在TASKS表里删除
			sql = "DELETE FROM tasks WHERE name=? AND mode=" + Integer.toString(mode);
			// Task rows are removed first, then rec rows with the same name and mode.
			db.execSQL(sql, new Object[]{ TaskName });
			//在REC表里删除
			sql = "DELETE FROM rec WHERE name=? AND mode=" + Integer.toString(mode);
	        db.execSQL(sql, new Object[]{ TaskName });
			closeDatabase();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	////////////////////
	//函数功能：新增任务，
	////////////////////
	public void createTask(int mode, String TaskName, String TaskTitle, boolean TaskStage)
	{	
		db = helper.getWritableDatabase();
		try {
		    String sql;
		    // Gives 24-hour timestamps such as 2000-01-01 13:05:09 for createtime and updatetime.
		    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	// Only name and title are bound as parameters. A new task starts with iconid and
        	// datasum 0, a fixed sort label, empty comment, readonly and locked, and writecomment
        	// 0.
        	sql = "INSERT INTO tasks (name, mode, stage, iconid, datasum, title, sort, createtime, updatetime, comment, readonly, locked, writecomment)" +
									 "VALUES ("
        			    + "?" + ", "   //name
                        + Integer.toString(mode) + ", "   //mode
                        + (TaskStage?"1":"0") + ", "   //stage
        			    + "0" + ", "   //iconid
				        + "0" + ", "   //datasum
				        + "?" + ", "   //title
				        + "'"+ "学习相关" + "', "   //sort
				        + "'"+ df.format(new Date()) + "', "   //createtime
				        + "'"+ df.format(new Date()) + "', "   //updatetime
				        + "'" + "" + "', "     //comment
				        + "'" + "" + "', "     //readonly
				        + "'" + "" + "', "     //locked
				        + "0" + ")";          //writecomment
        	db.execSQL(sql, new Object[]{ TaskName, TaskTitle });
        	closeDatabase();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	////////////////////
	//函数功能：关闭数据库
	////////////////////
	public static void closeDatabase()throws Exception{  
	   try{
	    	// A failing close is printed here and not rethrown, even though the method declares
	    	// throws Exception.
	    	db.close();
	    }catch(Exception e){		
	    	e.printStackTrace();
	    }
	}
	
	
}
