/*
 * Creates and opens the SQLite database timerec.db through SQLiteOpenHelper. onCreate runs only
 * when the database file does not yet exist. It creates a tasks table and a rec table of timed
 * records, then seeds eight study tasks. onUpgrade is empty, so raising VERSION changes the stored
 * version without touching the schema.
 */
package valrivia.tasktimer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class db_DBOpenHelper extends SQLiteOpenHelper {
    
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
	 * this one is higher.
	 */
	private static final int VERSION = 1;
	private static final String DBNAME = "timerec.db";
	
	
	public db_DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION); 
	}
	

	@Override
	public void onCreate(SQLiteDatabase db) {
		//建表并添加默认任务数据
		db.execSQL("CREATE TABLE tasks (id INTEGER PRIMARY KEY, name VARCHAR(100),stage TINYINT,mode TINYINT,iconid INTEGER,datasum INTEGER,title VARCHAR(100),sort VARCHAR(100),createtime CHAR(20),updatetime CHAR(20),comment VARCHAR(50),readonly VARCHAR(50),locked VARCHAR(50),writecomment TINYINT)");
		// Nothing in rec refers to a tasks id; the name column is the only field the two tables
		// share. tStart and tEnd hold time text of the kind the strftime fragment in GetTimeLength
		// reads.
		db.execSQL("CREATE TABLE rec (id INTEGER PRIMARY KEY,name VARCHAR(100),mode TINYINT,dt DATE,tStart TIME,tEnd TIME,comment VARCHAR(100))");
					
		// The column list puts mode before stage, unlike the table definition, so each VALUES row
		// follows this list: mode is 2, then stage is 0 or 1.
		db.execSQL("INSERT INTO tasks (name, mode, stage, iconid, datasum, title, sort, createtime, updatetime, comment, readonly, locked, writecomment)"
				   +"VALUES ('英语口语练习', 2, 0, 23, 0, '已做英语口语练习', '学习相关', '2015-02-05 18:00:00', '2015-02-10 08:29:56', '无备注', '', '', 0)");
		db.execSQL("INSERT INTO tasks (name, mode, stage, iconid, datasum, title, sort, createtime, updatetime, comment, readonly, locked, writecomment)"
				   +"VALUES ('英语阅读训练', 2, 1, 35, 0, '已做英语阅读训练', '学习相关', '2015-02-05 18:00:00', '2015-02-10 08:29:56', '无备注', '', '', 0)");
		db.execSQL("INSERT INTO tasks (name, mode, stage, iconid, datasum, title, sort, createtime, updatetime, comment, readonly, locked, writecomment)"
				   +"VALUES ('背单词',       2, 0, 32, 0, '目前已背单词',     '学习相关', '2015-02-05 18:00:00', '2015-02-10 08:29:56', '无备注', '', '', 0)");
		db.execSQL("INSERT INTO tasks (name, mode, stage, iconid, datasum, title, sort, createtime, updatetime, comment, readonly, locked, writecomment)"
				   +"VALUES ('数学训练',     2, 0, 42, 0, '已进行数学训练',    '学习相关', '2015-02-05 18:00:00', '2015-02-10 08:29:56', '无备注', '', '', 0)");		
		db.execSQL("INSERT INTO tasks (name, mode, stage, iconid, datasum, title, sort, createtime, updatetime, comment, readonly, locked, writecomment)"
				   +"VALUES ('物理训练',     2, 0, 35, 0, '已进行物理训练',    '学习相关', '2015-02-05 18:00:00', '2015-02-10 08:29:56', '无备注', '', '', 0)");
		db.execSQL("INSERT INTO tasks (name, mode, stage, iconid, datasum, title, sort, createtime, updatetime, comment, readonly, locked, writecomment)"
				   +"VALUES ('文言文阅读',   2, 1, 39, 0, '已做文言文阅读',    '学习相关', '2015-02-05 18:00:00', '2015-02-10 08:29:56', '无备注', '', '', 0)");
		db.execSQL("INSERT INTO tasks (name, mode, stage, iconid, datasum, title, sort, createtime, updatetime, comment, readonly, locked, writecomment)"
				   +"VALUES ('化学训练',     2, 0, 36, 0, '已进行化学训练',    '学习相关', '2015-02-05 18:00:00', '2015-02-10 08:29:56', '无备注', '', '', 0)");
		db.execSQL("INSERT INTO tasks (name, mode, stage, iconid, datasum, title, sort, createtime, updatetime, comment, readonly, locked, writecomment)"
				   +"VALUES ('生物训练',     2, 0, 37, 0, '已进行生物训练',    '学习相关', '2015-02-05 18:00:00', '2015-02-10 08:29:56', '无备注', '', '', 0)");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
