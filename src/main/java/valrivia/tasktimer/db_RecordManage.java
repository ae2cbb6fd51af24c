/*
 * Stores timing records in the rec table and keeps a per-task record count in the tasks table,
 * keyed by name and mode. Each method opens a writable database from the helper into the static db
 * field and, on the normal path, closes it before returning. Single statements go through
 * dbExecNoResult. The statistics methods run one query per series or per day and return
 * ChartRecords holding lengths in whole minutes plus the hour bounds of a chart.
 */
package valrivia.tasktimer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

//------------------------------------------------
//
// 任务计时器-计时记录管理模块
// 
// 
// 主要用于
// 1.插入计时记录.
// 2.查询计时记录.
// 3.删除计时记录.
//
//------------------------------------------------

public class db_RecordManage {
	private db_DBOpenHelper helper;
	/**
	 * Static, so all instances share it; each method overwrites it with a freshly opened handle,
	 * and closeDatabase closes whichever one is current.
	 */
	static SQLiteDatabase db;

	public db_RecordManage(Context context) {
		// db_DBOpenHelper 为自建的数据操作类.
		helper = new db_DBOpenHelper(context);
	}

	// 获取指定的任务累积计时长度.
	// mode=模式，sName=名称.
	public String getTaskTimeLength(int mode, String sName) {
		db = helper.getWritableDatabase();
		String s = "00:00:00";
		try {
			GetTimeLength TL = new GetTimeLength();
			// Sums the GetSecond expression over the task's rows in this mode, reads the total as
			// seconds, and formats it with SecondToStr. If anything throws, the initial 00:00:00
			// is returned.
			String sql = "SELECT sum" + TL.GetSecond + " FROM REC WHERE name=? AND mode=" + Integer.toString(mode);
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(sName) });
			cursor.moveToFirst();
			int Second = cursor.getInt(0);
			s = TL.SecondToStr(Second);
			cursor.close();
			closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	// 清空某个任务的计时记录.
	// mode=模式，sName=名称.
	public void clearTaskTimeData(int mode, String sName) {
		// Resets the record counter in tasks and removes the task's rows in rec.
		String sql = "UPDATE tasks SET datasum=0 WHERE name=? AND mode=" + Integer.toString(mode);
		// Each of the two statements opens and closes the database on its own, one after the
		// other, not in one transaction.
		dbExecNoResult(sql, String.valueOf(sName));
		dbExecNoResult("DELETE FROM rec WHERE name=? AND mode=?", String.valueOf(sName), mode);
	}

	// 更改某个任务的名称.
	// mode=模式，sOldName=旧名称，sNewName=新名称.
	public void changeTaskDataName(int mode, String sOldName, String sNewName) {
		String sql = "UPDATE rec SET name=? WHERE name=? AND mode=" + Integer.toString(mode);
		// Only rec rows are renamed; the tasks row keyed by the old name is not touched here.
		dbExecNoResult(sql, String.valueOf(sNewName), String.valueOf(sOldName));
	}

	// 插入新的记录.
	// mode=模式，sName=名称, sDate=添加日期，sNowDate=结束日期，tStart=开始时间,
	// tEnd=结束时间, comment=评论.
	public void insertTaskData(int mode, String sName, String sDate, String sNowDate,
                               String tStart, String tEnd, String comment) {
		String sql;
		db = helper.getWritableDatabase();
		try {
			// 添加新记录.
			// Mode is an int and is inlined; every string is bound as a parameter. sNowDate is not
			// stored in rec.
			sql = "INSERT INTO rec (name, mode, dt, tStart, tEnd, comment) VALUES (?," + Integer.toString(mode) + ",?,?,?,?)";
			// String.valueOf of a null String yields the text "null", so a null argument is stored
			// as that word rather than as SQL NULL.
			db.execSQL(sql, new Object[] { String.valueOf(sName), String.valueOf(sDate), String.valueOf(tStart), String.valueOf(tEnd), String.valueOf(comment) });
			// 更新任务信息.
			sql = "UPDATE tasks SET datasum=datasum+1, updatetime=? WHERE name=? AND mode=" + Integer.toString(mode);
			// updatetime is the end date and end time joined by a space, e.g. "D" and "10:30:00"
			// give "D 10:30:00". The insert and this update share one open handle.
			db.execSQL(sql, new Object[] { sNowDate + " " + tEnd, String.valueOf(sName) });

			closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 更改某条记录的备注.
	public void UpdateRecordComment(int DataId, String comment) {
		String sql = "UPDATE rec SET comment=? WHERE id=" + Integer.toString(DataId);
		dbExecNoResult(sql, String.valueOf(comment));
	}

	// 更改某条记录的计时时间.
	public void UpdateRecordTime(int DataId, String Start, String End) {
		String sql = "UPDATE rec SET tStart=?, tEnd=? WHERE id=" + Integer.toString(DataId);
		dbExecNoResult(sql, String.valueOf(Start), String.valueOf(End));
	}

	// 删除某条计时记录.
	public void DeleteRecord(int DataId, String TaskName, int TaskMode) {
		// 删除计时记录.
		String sql = "DELETE FROM rec WHERE id=" + Integer.toString(DataId);
		// The record is deleted by id alone, but the count is decremented by TaskName and
		// TaskMode. The caller must pass the task the record belongs to, or another task's datasum
		// drops.
		dbExecNoResult(sql);
		// 减掉任务所具有的累积计时次数.
		sql = "UPDATE tasks SET datasum=datasum-1 WHERE name=? AND mode=" + Integer.toString(TaskMode);
		dbExecNoResult(sql, String.valueOf(TaskName));
	}

	// 获取所有的计时记录.
	// mode=模式，DStart=开始日期，DEnd=结束日期.
	public RecordsData getRecords(int mode, String TaskName, String DStart, String DEnd) {
		String sql;
		String[] args;
		db = helper.getWritableDatabase();
		GetTimeLength TL = new GetTimeLength();
		// The date filter is dropped only when both bounds are empty. Otherwise dt is compared as
		// text, which orders correctly for zero-padded yyyy-MM-dd values like those the by-day
		// methods generate.
		if ("".equals(DStart) && "".equals(DEnd)) {
			sql = "SELECT id, name, dt, tStart, tEnd," + TL.GetSecond + ", comment FROM rec WHERE mode=" + Integer.toString(mode) + " ORDER BY id DESC";
			args = new String[] {  };
		} else {
			// The name condition and its third argument come from the same test, so the
			// placeholders match args: two without a name, three with one.
			sql = "SELECT id, name, dt, tStart, tEnd," + TL.GetSecond + ", comment FROM rec WHERE mode=" + Integer.toString(mode) + " AND dt>=? AND dt<=? " + ((TaskName == "") ? "" : "AND name=? ") + "ORDER BY id DESC";
			args = (TaskName == "")
					? new String[] { String.valueOf(DStart), String.valueOf(DEnd) }
					: new String[] { String.valueOf(DStart), String.valueOf(DEnd), String.valueOf(TaskName) };
		}
		Cursor cursor = db.rawQuery(sql, args);
		RecordsData RData = new RecordsData();
		RData.RCount = cursor.getCount();
		// Sized from the row count so the loop fills every slot in id-descending order; with no
		// rows, RCount is 0 and the array is empty.
		RecordInfo[] RInfo = new RecordInfo[RData.RCount];
		int i = 0;
		while (cursor.moveToNext()) {
			RInfo[i] = new RecordInfo();

			RInfo[i].DataId = cursor.getInt(0);
			RInfo[i].Name = cursor.getString(1);
			RInfo[i].dt = cursor.getString(2);
			RInfo[i].tStart = cursor.getString(3);
			RInfo[i].tEnd = cursor.getString(4);

			RInfo[i].tLength = TL.SecondToStr(cursor.getInt(5));

			RInfo[i].Comment = cursor.getString(6);

			i++;
		}
		RData.RI = RInfo;
		cursor.close();
		try {
			closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return RData;
	}

	// 获取用来统计所使用的计时记录.
	// mode=模式，DStart=开始日期，DEnd=结束日期, TaskNamesSQL 任务限定语句.
	public ChartRecords getStatRecords(int mode, String DStart, String DEnd, String TaskNamesSQL) {
		String sql;
		ChartRecords CR = new ChartRecords();
		db = helper.getWritableDatabase();
		GetTimeLength TL = new GetTimeLength();

		// TaskNamesSQL is appended raw right after the last placeholder, so it must begin with a
		// space and bind no arguments of its own. GROUP BY name yields one row per task that has
		// records in the range.
		sql = "SELECT name FROM rec WHERE mode=" + Integer.toString(mode) + " AND dt>=? AND dt<=?" + TaskNamesSQL + " GROUP BY name";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(DStart), String.valueOf(DEnd) });
		CR.RI = new RecordInfo[cursor.getCount()][];
		CR.SeriesName = new String[cursor.getCount()];

		int i = 0;
		while (cursor.moveToNext()) {
			CR.SeriesName[i] = cursor.getString(0);
			i++;
		}

		for (i = 0; i < CR.RI.length; i++) {
			sql = "SELECT tStart, tEnd, " + TL.GetSecond + " FROM rec WHERE mode=" + Integer.toString(mode) + " AND dt>=? AND dt<=? " + "AND name=? ORDER BY id ASC";

			// The previous cursor (first the name list, then the prior series) is closed before
			// the next query replaces it.
			cursor.close();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(DStart), String.valueOf(DEnd), String.valueOf(CR.SeriesName[i]) });
			CR.RI[i] = new RecordInfo[cursor.getCount()];

			int j = 0;
			while (cursor.moveToNext()) {
				// MinHour is the smallest hour among the tStart values of each series' first row,
				// e.g. "08:45:00" splits to "08" and parses to 8. Later rows are not checked.
				if (j == 0) {
					if (i == 0) {
						CR.MinHour = Integer.parseInt(cursor.getString(0).split(":")[0]);
					} else {
						int Hour = Integer.parseInt(cursor.getString(0).split(":")[0]);
						if (Hour < CR.MinHour) {
							CR.MinHour = Hour;
						}
					}
				}
				CR.RI[i][j] = new RecordInfo();
				CR.RI[i][j].tStart = cursor.getString(0);
				CR.RI[i][j].tEnd = cursor.getString(1);
				// Integer division gives whole minutes, e.g. 150 s becomes 2 and anything under 60
				// s becomes 0.
				CR.RI[i][j].TimeLength = cursor.getInt(2) / 60;

				// MinLength and MaxLength start from the first row of the first series and widen
				// over every row. With no series they keep whatever ChartRecords starts with.
				if (i == 0 && j == 0) {
					CR.MinLength = CR.RI[i][j].TimeLength;
					CR.MaxLength = CR.RI[i][j].TimeLength;
				} else {
					if (CR.RI[i][j].TimeLength > CR.MaxLength) {
						CR.MaxLength = CR.RI[i][j].TimeLength;
					} else if (CR.RI[i][j].TimeLength < CR.MinLength) {
						CR.MinLength = CR.RI[i][j].TimeLength;
					}
				}
				j++;
			}
			// Each series name came from rows with this same mode and date range, so this cursor
			// has at least one row and moveToLast reaches the newest. MaxHour is the largest hour
			// among those last tEnd values.
			cursor.moveToLast();
			if (i == 0) {
				CR.MaxHour = Integer.parseInt(cursor.getString(1).split(":")[0]);
			} else {
				int Hour = Integer.parseInt(cursor.getString(1).split(":")[0]);
				if (Hour > CR.MaxHour) {
					CR.MaxHour = Hour;
				}
			}
		}

		cursor.close();
		try {
			closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CR;
	}

	// 获取根据日期统计所使用的计时记录，按天分组.
	// mode=模式，DStart=开始日期，DEnd=结束日期, TaskName=任务名称.
	public ChartRecords getTaskStatRecords(int mode, String TaskName, String DStart, String DEnd) {
		String sql;
		ChartRecords CR = new ChartRecords();
		db = helper.getWritableDatabase();
		GetTimeLength TL = new GetTimeLength();

		// Same construction as getStatRecords, but each series is one distinct day of a single
		// task, and no TaskNamesSQL applies.
		sql = "SELECT dt FROM rec WHERE mode=" + Integer.toString(mode) + " AND dt>=? AND dt<=? " + "AND name=? GROUP BY dt";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(DStart), String.valueOf(DEnd), String.valueOf(TaskName) });
		CR.RI = new RecordInfo[cursor.getCount()][];
		CR.SeriesName = new String[cursor.getCount()];

		int i = 0;
		while (cursor.moveToNext()) {
			CR.SeriesName[i] = cursor.getString(0);
			i++;
		}

		for (i = 0; i < CR.RI.length; i++) {
			// The day values were read with the same name and mode, so each exact dt match finds
			// at least one row.
			sql = "SELECT tStart, tEnd, " + TL.GetSecond + " FROM rec WHERE mode=" + Integer.toString(mode) + " AND dt=? AND name=? ORDER BY id ASC";
			cursor.close();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(CR.SeriesName[i]), String.valueOf(TaskName) });
			CR.RI[i] = new RecordInfo[cursor.getCount()];

			int j = 0;
			while (cursor.moveToNext()) {
				if (j == 0) {
					if (i == 0) {
						CR.MinHour = Integer.parseInt(cursor.getString(0).split(":")[0]);
					} else {
						int Hour = Integer.parseInt(cursor.getString(0).split(":")[0]);
						if (Hour < CR.MinHour) {
							CR.MinHour = Hour;
						}
					}
				}
				CR.RI[i][j] = new RecordInfo();
				CR.RI[i][j].tStart = cursor.getString(0);
				CR.RI[i][j].tEnd = cursor.getString(1);
				CR.RI[i][j].TimeLength = cursor.getInt(2) / 60;

				if (i == 0 && j == 0) {
					CR.MinLength = CR.RI[i][j].TimeLength;
					CR.MaxLength = CR.RI[i][j].TimeLength;
				} else {
					if (CR.RI[i][j].TimeLength > CR.MaxLength) {
						CR.MaxLength = CR.RI[i][j].TimeLength;
					} else if (CR.RI[i][j].TimeLength < CR.MinLength) {
						CR.MinLength = CR.RI[i][j].TimeLength;
					}
				}
				j++;
			}
			cursor.moveToLast();
			if (i == 0) {
				CR.MaxHour = Integer.parseInt(cursor.getString(1).split(":")[0]);
			} else {
				int Hour = Integer.parseInt(cursor.getString(1).split(":")[0]);
				if (Hour > CR.MaxHour) {
					CR.MaxHour = Hour;
				}
			}
		}

		cursor.close();
		try {
			closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CR;
	}

	// 获取所有在所指定日期范围内的并且在限定任务列表中的任务.
	public String[] getTaskListByDate(int mode, String StartDate, String EndDate, String TaskNamesSQL) {
		String sql;
		db = helper.getWritableDatabase();
		// TaskNamesSQL follows the mode digits directly and must begin with a space. The result
		// holds one name per task with records between the two dates, inclusive.
		sql = "SELECT name FROM rec WHERE dt >= ? AND dt <= ? AND mode=" + Integer.toString(mode) + TaskNamesSQL + " GROUP BY name";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(StartDate), String.valueOf(EndDate) });
		int SeriesCount = cursor.getCount();
		String[] TaskList = new String[SeriesCount];
		int i = 0;
		while (cursor.moveToNext()) {
			TaskList[i] = cursor.getString(0);
			i++;
		}
		cursor.close();
		try {
			closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return TaskList;
	}

	// 获取所有在所指定日期范围内的任务的累积时长.
	public double[] getTasksTimeLength(int mode, String[] TaskList, String StartDate, String EndDate) {
		String sql;
		double[] TasksTimeLength = new double[TaskList.length];
		db = helper.getWritableDatabase();
		GetTimeLength TL = new GetTimeLength();
		for (int i = 0; i < TaskList.length; i++) {
			// GROUP BY with one bound name returns a row only if the task has records in the
			// range, and moveToFirst and getInt need that row. Pass names from getTaskListByDate
			// for the same range and mode. The results stay in seconds, not minutes.
			sql = "SELECT sum" + TL.GetSecond + " FROM rec WHERE name=? AND dt >= ? AND dt <= ? AND mode=" + Integer.toString(mode) + " GROUP BY name";
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(TaskList[i]), String.valueOf(StartDate), String.valueOf(EndDate) });
			cursor.moveToFirst();

			int Second = cursor.getInt(0);
			TasksTimeLength[i] = Second;

			cursor.close();
		}
		try {
			closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return TasksTimeLength;
	}

	// 获取所有在所指定日期范围内的任务的累积时长 - 按天.
	public ChartRecords getTasksTimeLengthByDay(int mode, String[] TaskList, String StartDate, String EndDate) {
		String sql;
		ChartRecords CR = new ChartRecords();
		int DateCount = 0;
		GetTimeLength TL = new GetTimeLength();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// Days are counted in UTC, where every day has 24 hours, so a clock change drops no day.
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date DStart = new Date(), DEnd = new Date();
		try {
			DStart = df.parse(StartDate);
			DEnd = df.parse(EndDate);
			// Counts days inclusively: an end two days after the start gives 172800000 ms, divided
			// down to 2, plus 1 = 3. If either date fails to parse, DateCount stays 0 and no days
			// are returned.
			DateCount = (int) ((DEnd.getTime() - DStart.getTime()) / 1000 / 24 / 3600) + 1;
		} catch (Exception e) {
			e.printStackTrace();
		}

		String[] DateArr = new String[DateCount];

		for (int i = 0; i < DateCount; i++) {
			// 24L keeps the offset in long arithmetic; in int, i * 86400000 would overflow from i
			// = 25 (2160000000 > 2147483647).
			DateArr[i] = df.format(new Date(DStart.getTime() + i * 24L * 3600 * 1000));
		}

		db = helper.getWritableDatabase();
		CR.SeriesName = TaskList;
		CR.RI = new RecordInfo[TaskList.length][];
		for (int i = 0; i < TaskList.length; i++) {
			CR.RI[i] = new RecordInfo[DateCount];
			for (int j = 0; j < DateCount; j++) {
				CR.RI[i][j] = new RecordInfo();
				// sum without GROUP BY returns exactly one row even for a day with no records, so
				// moveToFirst succeeds. One query runs per task per day, and min and max span
				// every task-day cell.
				sql = "SELECT sum(" + TL.GetSecond + ") FROM rec WHERE name=? AND dt = ? AND mode=" + Integer.toString(mode);
				Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(TaskList[i]), String.valueOf(DateArr[j]) });
				cursor.moveToFirst();
				int Second = cursor.getInt(0);
				CR.RI[i][j].TimeLength = Second / 60;
				cursor.close();

				if (i == 0 && j == 0) {
					CR.MinLength = CR.RI[i][j].TimeLength;
					CR.MaxLength = CR.RI[i][j].TimeLength;
				} else {
					if (CR.RI[i][j].TimeLength > CR.MaxLength) {
						CR.MaxLength = CR.RI[i][j].TimeLength;
					} else if (CR.RI[i][j].TimeLength < CR.MinLength) {
						CR.MinLength = CR.RI[i][j].TimeLength;
					}
				}

			}
		}
		try {
			closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return CR;
	}

	// 获取所指定的全部任务的某日期范围内的tasks总用时数 - 按天
	public int[] getAllTasksTimeLengthByDay(int mode, String StartDate, String EndDate, String TaskNamesSQL) {
		String sql;
		int DateCount = 0;
		GetTimeLength TL = new GetTimeLength();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// Days are counted in UTC, where every day has 24 hours, so a clock change drops no day.
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date DStart = new Date(), DEnd = new Date();
		try {
			DStart = df.parse(StartDate);
			DEnd = df.parse(EndDate);
			DateCount = (int) ((DEnd.getTime() - DStart.getTime()) / 1000 / 24 / 3600) + 1;
		} catch (Exception e) {
			e.printStackTrace();
		}

		String[] DateArr = new String[DateCount];
		int[] TimesLength = new int[DateCount];
		for (int i = 0; i < DateCount; i++) {
			DateArr[i] = df.format(new Date(DStart.getTime() + i * 24L * 3600 * 1000));
		}

		db = helper.getWritableDatabase();

		for (int i = 0; i < DateCount; i++) {
			// TaskNamesSQL is appended last and must begin with a space.
			sql = "SELECT sum(" + TL.GetSecond + ") FROM rec WHERE dt = ? AND mode=" + Integer.toString(mode) + TaskNamesSQL;
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(DateArr[i]) });
			cursor.moveToFirst();
			// One total per day in whole minutes, covering all tasks the fragment admits.
			TimesLength[i] = cursor.getInt(0) / 60;
			cursor.close();
		}
		try {
			closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return TimesLength;
	}

	// 执行sql语句，不返回结果集.
	private void dbExecNoResult(String sql, Object... bindArgs) {
		// Opens, runs one statement with its bound arguments, and closes. An exception is printed
		// and not rethrown, so callers get no sign that a statement failed.
		db = helper.getWritableDatabase();
		try {
			db.execSQL(sql, bindArgs);
			closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 关闭数据库连接.
	public static void closeDatabase() throws Exception {
		try {
			// Closes the handle most recently stored in db. Any exception, including one from a
			// null db, is printed and kept here, so the declared throws never comes from this
			// body.
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
