/*
 * Runs the task timer's main screen: it loads the task list for the current mode through
 * db_TasksManage, lets the user select a row, and counts a run second by second on a Timer thread
 * that posts each display update through a Handler. Each Pause, and each Stop while counting,
 * saves one record of the latest play segment through db_RecordManage and updates the task's
 * DataSum and UpdateTime in memory. For tasks whose Stage is false, the run's state is mirrored
 * into the "tasktimer_backstage" preferences and an ongoing notification, so that onCreate can
 * rebuild the counter through PrepareForBackStage. SelIndex (the selected row), tIndex (the
 * running task), tMode, T and the Hour/Minute/Second counter are shared by all handlers.
 * BRun_Click must run before Play, and Stop ends the run.
 */
package valrivia.tasktimer;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends ActionBarActivity {

	/**
	 * Created while the activity is being constructed on the main thread, so Runnables posted from
	 * the Timer thread run on the UI thread, where the views can be changed.
	 */
	private Handler handler = new Handler();
	/**
	 * Non-null only while counting. Pause and Stop cancel it and set it to null, and onKeyDown,
	 * onBackPressed and the menu read a non-null value as "counting".
	 */
	private Timer timer;
	/**
	 * Pads each counter field to two digits, so 5 is shown as "05".
	 */
	public final DecimalFormat d = new DecimalFormat( "00" );
	/**
	 * Elapsed-time counter. The timer task increments it once per second off the UI thread, and
	 * the posted Runnable reads it to build the HH:MM:SS text.
	 */
	public int Hour, Minute, Second;
	
	private ListView TaskList;
	private TextView ModeLabel;
	private ImageView BCreate, Running_Icon;
	private ImageButton Running_Play, Running_Pause, Running_Stop;
	private Button BRun, BProperty, BData;
	private TextView Running_Title, Running_Time, Running_StartTime;
	private RelativeLayout StageLayer;
	
	public final static  int FLAG_HOMEKEY_DISPATCHED = 0x80000000;

	/**
	 * SelIndex is the row highlighted in TaskList, tIndex is the task being run (also saved per
	 * mode in preferences), and tMode is 0, 1 or 2 and indexes ModeList.
	 */
	public int SelIndex, tIndex, tMode;
	/**
	 * Entries are indexed by tMode, so their order must match the mode numbers used in SetModeData
	 * and in the menu cases.
	 */
	public String[] ModeList = { "工作日模式", "周末模式", "假期模式"};
	public boolean ShowComment, ShowDataSum, ShowUpdateTime;
	public TasksData T;
	public static final int REQUEST_CODE = 1;
	public SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	public SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss");
	/**
	 * StartTime and UpdateTime are written in the backstage preferences with dtf and parsed back
	 * with dtf, so changing its pattern would break the restore of stored values.
	 */
	public SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Start of the current play segment, and the from-time of the record saved at the next Pause
	 * or Stop.
	 */
	public Date tStart;
	/**
	 * StageChecked holds the run-mode choice made in StageSelect. TimeFirstStart stays false until
	 * the first Play of a run.
	 */
	private boolean StageChecked, TimeFirstStart;
	/**
	 * TimeComment is attached to every record of the run. EditorText carries the new task name
	 * from the name dialog to CreateTask.
	 */
	public String TimeComment, EditorText;
	
	private NotificationManager manager;
	private NotificationCompat.Builder builder;
    private SharedPreferences backstage_sp;
    private SharedPreferences.Editor backstage_editor;
	
	/**
	 * One fixed id, so every notify replaces the same ongoing notification and a single cancel
	 * removes it.
	 */
	private static final int NOTIFICATION_ID_1 = 0;
	private static int messageNum = 0;
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 设置Home键分发标志
		this.getWindow().setFlags( FLAG_HOMEKEY_DISPATCHED,
				FLAG_HOMEKEY_DISPATCHED);
		// 设置应用的高亮显示
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Must run before the findViewById calls below, which return views from this layout.
		setContentView(R.layout.activity_main);
		
		TaskList = (ListView) findViewById( R.id.TaskList );
		ModeLabel = (TextView) findViewById( R.id.ModeLabel );
		BRun = (Button) findViewById( R.id.BRun );
		BData = (Button) findViewById( R.id.BData );
		BProperty = (Button) findViewById( R.id.BProperty );
		BCreate = (ImageView) findViewById( R.id.BCreate );
		
		StageLayer = (RelativeLayout) findViewById( R.id.StageLayer );
		Running_Icon = (ImageView) findViewById( R.id.Running_Icon );
		Running_Title = (TextView) findViewById( R.id.Running_Title );
		Running_Play = (ImageButton) findViewById( R.id.Running_Play );
		Running_Pause = (ImageButton) findViewById( R.id.Running_Pause );
		Running_Stop = (ImageButton) findViewById( R.id.Running_Stop );
		Running_Time = (TextView) findViewById( R.id.Running_Time );
		Running_StartTime = (TextView) findViewById( R.id.Running_StartTime );
	
		// Partial transparency for the idle state; SetControlsClickable later switches between 255
		// and 60.
		TaskList.getBackground().setAlpha(200);
		
		// 初始化通知服务
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(this);
        
		// 读取启动配置
		SharedPreferences sp = getSharedPreferences("tasktimer",MODE_PRIVATE);
		
		// Defaults when nothing is saved yet: mode 2, comments hidden, record count and update
		// time shown.
		tMode = sp.getInt("mode", 2);
		ShowComment = sp.getBoolean("showcomment", false);
		ShowDataSum = sp.getBoolean("showdatasum", true);
		ShowUpdateTime = sp.getBoolean("showupdatetime", true);
		// Needs ModeLabel and TaskList, which are found above, and must run before any handler
		// reads T.
		SetModeData();
		
		try {
			// 获取后台运行数据
		    backstage_sp = getSharedPreferences("tasktimer_backstage",MODE_PRIVATE);
		    backstage_editor = backstage_sp.edit();
		    // Running is set only at the first Play of a background task and cleared by Stop, so
		    // true means a run was open when the activity last went away.
		    if(backstage_sp.getBoolean("Running", false)){
		    	PrepareForBackStage();
		    }
		} catch (Exception e) {
			ShowMessage("初始化出错！");
		}
		
		// 设置项目点击事件
		TaskList.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> AdapterView,
					View view, int index, long id){
				// With an empty list the adapter shows one placeholder row; tapping it must not
				// set SelIndex.
				if( T.Count == 0) return;
				MainActivity.this.SelIndex = index;
			}			
		});
		
		// 设置任务数据按钮点击事件
		BData.setOnClickListener(new OnClickListener(){
			public void onClick(View view){
				if( T.Count == 0 ) return;
				Intent IData = new Intent();
				IData.setClass(MainActivity.this, ATaskData.class);
				IData.putExtra("tMode",tMode);
				// Passes the selected task's name together with the names of all tasks in this
				// mode.
				IData.putExtra("Name",T.TI[SelIndex].Name);
				String[] TaskNames= new String[T.Count];
				for(int i=0;i<T.Count;i++)
					TaskNames[i]=T.TI[i].Name;
				IData.putExtra("TaskNames",TaskNames);
				startActivity(IData);
			}
		});
		
		// 设置任务属性按钮点击事件
		BProperty.setOnClickListener(new OnClickListener(){
			public void onClick(View view){
				if( T.Count == 0 ) return;
				Intent IProperty = new Intent();
				IProperty.setClass(MainActivity.this, AProperty.class);
				IProperty.putExtra("tMode",tMode);
				IProperty.putExtra("Name",T.TI[SelIndex].Name);
				IProperty.putExtra("Title",T.TI[SelIndex].Title);
				IProperty.putExtra("Stage",T.TI[SelIndex].Stage);
				IProperty.putExtra("Iconid",T.TI[SelIndex].Iconid);
				IProperty.putExtra("Comment",T.TI[SelIndex].Comment);
				IProperty.putExtra("Sort",T.TI[SelIndex].Sort);
				IProperty.putExtra("WriteComment",T.TI[SelIndex].WriteComment);
				IProperty.putExtra("DataSum",T.TI[SelIndex].DataSum);
				IProperty.putExtra("CreateTime",T.TI[SelIndex].CreateTime);
				IProperty.putExtra("UpdateTime",T.TI[SelIndex].UpdateTime);
				IProperty.putExtra("ReadOnly",T.TI[SelIndex].ReadOnly);
				IProperty.putExtra("Locked",T.TI[SelIndex].Locked);
				// The edited values come back in onActivityResult, matched by REQUEST_CODE.
				startActivityForResult(IProperty, REQUEST_CODE);

			}			
		});
		
		// 设置创建任务按钮点击事件
		BCreate.setOnClickListener(new OnClickListener(){
			public void onClick(View view){
				LayoutInflater factory = LayoutInflater.from( MainActivity.this );
				View view1 = factory.inflate(R.layout.editdialog, null);
				final EditText taskNameEdit = (EditText) view1.findViewById(R.id.editText);
				EditorText = "";
				new AlertDialog.Builder(MainActivity.this)
				.setTitle("请输入任务名称：")
				.setView(view1)
				.setIcon(R.drawable.create)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {    
	                public void onClick(DialogInterface dialog, int which) {    
	                	// An empty name only shows a toast; the dialog closes and no task is
	                	// created.
	                	if( taskNameEdit.getText().length() == 0 ){
	    					Toast.makeText(getApplicationContext(),
	    						"任务名称不能为空！",Toast.LENGTH_SHORT).show();
	                	}
	                	else{
	        				// Kept in EditorText because StageSelect and CreateTask run from later
	        				// dialog callbacks.
	        				EditorText = taskNameEdit.getText().toString();
	        				StageSelect();	                		
	                	}
	                 }    
	            })    
	            .setNegativeButton("取消", new DialogInterface.OnClickListener() {                 
	                public void onClick(DialogInterface dialog, int which) {    
	                	EditorText = "";
	                }    
	            })
	            .create().show();
			}
		});
		
		// 开始计时
		Running_Play.setOnClickListener(new OnClickListener(){
			public void onClick(View view){
				// Guards against starting a second Timer when Play is pressed again while
				// counting.
				if( timer == null){
					// Each play segment starts here, so a record saved later covers only the time
					// since the last Play.
					tStart = new Date();
					
					// The daemon thread will not keep the process alive. A first delay of 0 means
					// the counter advances at once, so 00:00:00 shows 00:00:01 right after Play.
					timer = new Timer(true);
					timer.schedule(new TimerTask() {
						public void run() {
							// Carries seconds into minutes and minutes into hours: 00:59:59
							// becomes Second 60→0, Minute 60→0, Hour 1, shown as 01:00:00.
							if(++MainActivity.this.Second == 60){
								MainActivity.this.Second = 0;
								if(++MainActivity.this.Minute == 60){
									MainActivity.this.Minute = 0;
									MainActivity.this.Hour++;
								}
							}
							
							handler.post(new Runnable(){
								public void run() {
									MainActivity.this.Running_Time.setText(
				    						MainActivity.this.d.format(MainActivity.this.Hour)+":"+
				    						MainActivity.this.d.format(MainActivity.this.Minute)+":"+
				    						MainActivity.this.d.format(MainActivity.this.Second)
				    				);
								}
							});
						}  
				    },0,1000); 
				
				// The first Play of a run writes the full backstage state with TimeLength 0. Later
				// Plays are resumes and only set Play and UpdateTime, so UpdateTime always marks
				// the start of the current segment.
				if( ! TimeFirstStart){
					Running_StartTime.setText("计时起始时间："+dtf.format(new Date()));
					
					// Foreground tasks (Stage true) are neither persisted nor shown as a
					// notification.
					if( ! T.TI[tIndex].Stage){
						// 更新后台数据
						backstage_editor.putBoolean("Running", true);
						backstage_editor.putInt("tIndex", tIndex);
						backstage_editor.putInt("tMode", tMode);
				        backstage_editor.putBoolean("Play", true);
						backstage_editor.putString("StartTime", dtf.format(new Date()));
						backstage_editor.putString("UpdateTime", dtf.format(new Date()));
						backstage_editor.putInt("TimeLength", 0);
						backstage_editor.putString("TimeComment", TimeComment);
						backstage_editor.commit();
						
						Running_StartTime.setText("计时起始时间："+dtf.format(new Date()));
                    	AddTaskNotification(dtf.format(new Date()), "计时中");
					}
					
					TimeFirstStart = true;
				}
				else{
					if( ! T.TI[tIndex].Stage){
						// 更新后台数据
				        backstage_editor.putBoolean("Play", true);
						backstage_editor.putString("UpdateTime", dtf.format(new Date()));
						backstage_editor.commit();
                    	
						// Reuses the builder set up by AddTaskNotification, so only the state text
						// changes.
						builder.setContentInfo("计时中");
                    	manager.notify(NOTIFICATION_ID_1, builder.build());	
					}
				}
				}
			}			
		});
		
		// 暂停计时
		Running_Pause.setOnClickListener(new OnClickListener(){
			public void onClick(View view){
				if( timer != null) {
					timer.cancel();
					// Set to null so the next Play can create a fresh Timer.
					timer = null;
					try {
					    //实例化Record创建对象
					    db_RecordManage RManage = new db_RecordManage(MainActivity.this);
					    
						// Saves one record from tStart to now, with dates and times stored as
						// separate strings.
						RManage.insertTaskData(tMode,  T.TI[tIndex].Name,
								df.format(tStart), df.format(new Date()),
								tf.format(tStart), tf.format(new Date()),
								TimeComment);
						
						// 更新记录数
						T.TI[tIndex].DataSum++;
						T.TI[tIndex].UpdateTime = dtf.format(new Date());
						SetTaskListContent();
					} catch (Exception e) {
						ShowMessage("数据更改出错！");
					}
					
					if( ! T.TI[tIndex].Stage){
						// 更新后台数据
				        backstage_editor.putBoolean("Play", false);
						
						Date TimeUpdateStart = new Date();
						int TimeLength, TimeLengthOld;
						
						try {
							// Adds the seconds since the segment began to the stored total.
							// Example: UpdateTime 10:00:00, pause at 10:05:30, old TimeLength 120
							// gives 330 + 120 = 450.
							TimeUpdateStart = dtf.parse(backstage_sp.getString("UpdateTime", ""));
							TimeLength = (int) ((new Date().getTime() - TimeUpdateStart.getTime()) / 1000);
							
							TimeLengthOld = backstage_sp.getInt("TimeLength", 0);
							TimeLength += TimeLengthOld;
							backstage_editor.putInt("TimeLength", TimeLength);
						} catch (Exception e) {
							ShowMessage("获取更新时间出错！");
						}
						
						// UpdateTime now marks the pause. PrepareForBackStage adds elapsed time
						// only while Play is true, so paused time is not counted.
						backstage_editor.putString("UpdateTime", dtf.format(new Date()));
						backstage_editor.commit();
						
                    	builder.setContentInfo("暂停计时");
                    	manager.notify(NOTIFICATION_ID_1, builder.build());	
					}
					
					// Resets the segment start after the record has been saved.
					tStart = new Date();
				}
			}			
		});
		
		// 结束计时
		Running_Stop.setOnClickListener(new OnClickListener(){
			public void onClick(View view){
				// When already paused, the last segment was saved by Pause, so nothing is recorded
				// here.
				if( timer != null){
					timer.cancel();
					timer = null;
					try {
					    //实例化Record创建对象
					    db_RecordManage RManage = new db_RecordManage(MainActivity.this);
					    
						RManage.insertTaskData(tMode,  T.TI[tIndex].Name,
								df.format(tStart), df.format(new Date()),
								tf.format(tStart), tf.format(new Date()),
								TimeComment);
						
						// 更新记录数
						T.TI[tIndex].DataSum++;
						T.TI[tIndex].UpdateTime = dtf.format(new Date());
						
						SetTaskListContent();
					} catch (Exception e) {
						ShowMessage("数据更改出错！");
					}
				}
					
					// Clearing Running keeps the next onCreate from restoring this run, whether
					// or not the timer is ticking.
					if( ! T.TI[tIndex].Stage){
						// 更新后台数据
				        backstage_editor.putBoolean("Running", false);
				        backstage_editor.putBoolean("Play", false);
						
						Date TimeUpdateStart = new Date();
						int TimeLength;
						
						try {
							TimeUpdateStart = dtf.parse(backstage_sp.getString("UpdateTime", ""));
							TimeLength = (int) ((new Date().getTime() - TimeUpdateStart.getTime()) / 1000);
							
							TimeLength += backstage_sp.getInt("TimeLength", 0);
						} catch (Exception e) {
							ShowMessage("获取更新时间出错！");
						}
						
						backstage_editor.commit();
						
						// Clears the start label shown for a background run.
						Running_StartTime.setText("计时起始时间：0000-00-00 00:00:00");
                    	// Removes the ongoing notification.
                    	manager.cancel(NOTIFICATION_ID_1);
					}
				
				// 重置计时器、控件显示
				SetControlsClickable( true );
				Running_Time.setText("00:00:00");
				// Restores the idle alpha of 200, overriding the 255 set by SetControlsClickable.
				TaskList.getBackground().setAlpha(200);
			}			
		});
	}
	
	/**
	 * Called from onCreate only when the backstage Running flag is set. It reloads the run's task
	 * list, shows the run panel, and restarts the counter from the saved seconds.
	 */
	public void PrepareForBackStage(){
		Date TimeUpdateStart = new Date();
		int TimeLength = 0;
		
		// 初始化运行
		SelIndex = tIndex = backstage_sp.getInt("tIndex",0);
	    tMode = backstage_sp.getInt("tMode",0);
	    // T was loaded for the saved display mode; the run's own mode may differ.
	    T = new db_TasksManage(this).getTList(tMode);
	    ModeLabel.setText(ModeList[tMode]);
	    SetTaskListContent();
		// True so the next Play resumes instead of rewriting StartTime and resetting TimeLength to
		// 0.
		TimeFirstStart = true;
		// 任务图标按资源编号偏移取得
		Bitmap icon = BitmapFactory.decodeResource(getResources(), T.TI[tIndex].Iconid+2130837563);
		SetControlsClickable( false );
		
		Running_Icon.setImageBitmap(icon);
		Running_Title.setText(T.TI[tIndex].Title);
		Running_StartTime.setText("计时起始时间："+backstage_sp.getString("StartTime", ""));
		TimeComment = backstage_sp.getString("TimeComment", "");
		
		try {
			TimeUpdateStart = dtf.parse(backstage_sp.getString("UpdateTime", ""));
			// A later Pause then records a segment from the last resume, not from the original
			// start.
			tStart = dtf.parse(backstage_sp.getString("UpdateTime", ""));
		} catch (Exception e) {
			ShowMessage("获得更新时间出错");
		}
					
		// 获得后台运行时间
		TimeLength = backstage_sp.getInt("TimeLength", 0);
		if(backstage_sp.getBoolean("Play", false))
			TimeLength += (int)((new Date().getTime() - TimeUpdateStart.getTime()) / 1000);
		
		GetTimeLength TL = new GetTimeLength();
		Running_Time.setText(TL.SecondToStr(TimeLength));
		// The three returned entries are taken as hours, minutes and seconds, and the counter
		// continues from them.
		int[] TimeInfo = TL.SecondToHMS(TimeLength);
		Hour = TimeInfo[0];
		Minute = TimeInfo[1];
		Second = TimeInfo[2];
		
		// 初始化计时器
		if(backstage_sp.getBoolean("Play", false)){
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					if(++MainActivity.this.Second == 60){
						MainActivity.this.Second = 0;
						if(++MainActivity.this.Minute == 60){
							MainActivity.this.Minute = 0;
							MainActivity.this.Hour++;
						}
					}
					
					handler.post(new Runnable(){
						public void run() {
							MainActivity.this.Running_Time.setText(
		    						MainActivity.this.d.format(MainActivity.this.Hour)+":"+
		    						MainActivity.this.d.format(MainActivity.this.Minute)+":"+
		    						MainActivity.this.d.format(MainActivity.this.Second)
		    				);
						}
					});
				}  
		    },0,1000); 
		}
		
		// 加载通知
		AddTaskNotification(backstage_sp.getString("StartTime", ""), 
		    		backstage_sp.getBoolean("Play", false)?"计时中":"暂停计时");
	}
	
	// 开始计时
	public void BRun_Click(View view){
		// Checked in order: empty list, then a non-empty Locked string, then the run starts.
		if( T.Count == 0 )
			Toast.makeText(getApplicationContext(),
					"没有可以运行的任务！",Toast.LENGTH_SHORT).show();
		else if(T.TI[SelIndex].Locked.length() > 0)
			Toast.makeText(getApplicationContext(),
					"当前任务已被锁定，无法运行！", Toast.LENGTH_SHORT).show();
		else{
			// Fixes the run to the selected row; SelIndex may change later without affecting the
			// run.
			tIndex = SelIndex;
			
			// 输入备注
			if( T.TI[tIndex].WriteComment){
				// 禁止播放键
				Running_Play.setClickable(false);
				
				LayoutInflater factory = LayoutInflater.from( MainActivity.this );
				View view1 = factory.inflate(R.layout.editdialog, null);
				final EditText commentEdit = (EditText) view1.findViewById(R.id.editText);
				
				// show() does not block, so the run panel below is prepared while the dialog is
				// still open.
				new AlertDialog.Builder(MainActivity.this)
				.setTitle("请输入备注：")
				.setView(view1)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {    
	                public void onClick(DialogInterface dialog, int which) {    
	             		TimeComment = commentEdit.getText().toString();
	             		
	             		Running_Play.setClickable(true);
	                }    
	            })    
	            .setNegativeButton("取消", new DialogInterface.OnClickListener() {                 
	                public void onClick(DialogInterface dialog, int which) {    
	                	TimeComment = "";
	                	
	            		Running_Play.setClickable(true);
	                }    
	            })
	            .create().show();
			}
			else
				TimeComment = "";
			
			// 初始化运行
			Bitmap icon = BitmapFactory.decodeResource(getResources(), T.TI[tIndex].Iconid+2130837563);
			SetControlsClickable( false );
			
			Running_Icon.setImageBitmap(icon);
			Running_Title.setText(T.TI[tIndex].Title);
			// The counter starts from zero for a new run.
			Hour = 0; Minute = 0; Second = 0;
			// Makes the next Play a first start, which writes the full backstage state.
			TimeFirstStart = false;
		}
	}
	
	/**
	 * False disables the list-side controls, dims the list and shows StageLayer over it; true
	 * reverses this.
	 */
	public void SetControlsClickable(boolean Clickable){
		// 设置控件显示
		BRun.setClickable(Clickable);
		BProperty.setClickable(Clickable);
		BData.setClickable(Clickable);
		BCreate.setClickable(Clickable);
		TaskList.setClickable(Clickable);
		TaskList.getBackground().setAlpha(Clickable?255:60);
		StageLayer.setVisibility(Clickable?RelativeLayout.INVISIBLE : RelativeLayout.VISIBLE);
		
		// Draws StageLayer above the list while a run is open.
		if( ! Clickable)
			StageLayer.bringToFront();
	}
	
	// 加载任务通知
	public void AddTaskNotification(String StartTime, String TaskState){
		Bitmap icon = BitmapFactory.decodeResource(getResources(), T.TI[tIndex].Iconid+2130837563);
		builder.setLargeIcon(icon)
			.setSmallIcon(R.drawable.ic_launcher)
			.setTicker(T.TI[tIndex].Name + " " + TaskState)
			.setContentInfo(TaskState)
			.setOngoing(true)
			.setContentTitle(T.TI[tIndex].Name)
			.setContentText(StartTime);
		
		// 点击通知返回主界面
		Intent resultIntent = new Intent(this, MainActivity.class);
		// With FLAG_UPDATE_CURRENT and request code 0, each call refreshes one PendingIntent that
		// reopens MainActivity.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);
		manager.notify(NOTIFICATION_ID_1, builder.build());
		
		Toast.makeText(getApplicationContext(),
				"任务 " + T.TI[tIndex].Name + " 已加载", Toast.LENGTH_SHORT).show();
	}
	
	// 加载当前模式的任务数据
	public void SetModeData(){
		// tMode must be 0 to 2; this indexing sits outside the try.
		ModeLabel.setText(ModeList[tMode]);
		SharedPreferences sp = getSharedPreferences("tasktimer",MODE_PRIVATE);
		
		try {
			// Each mode keeps its own saved task index. Without a default, an unknown mode leaves
			// tIndex unchanged.
			switch(tMode){
			case 0:
				tIndex = sp.getInt("WeekdayTaskIndex", 0);
				break;
			case 1:
				tIndex = sp.getInt("WeekendTaskIndex", 0);
				break;
			case 2:
				tIndex = sp.getInt("VocationTaskIndex", 0);
				break;
			}
			
			//实例化Task管理对象
			db_TasksManage TManage = new db_TasksManage(MainActivity.this);
			T = TManage.getTList(tMode);
			// A new list starts at its first row, so SelIndex can't point past it.
			SelIndex = 0;
			SetTaskListContent();
		} catch (Exception e) {
			// On failure T keeps its previous list.
			ShowMessage("数据列表加载出错！");
		}
	}
	
	// 刷新任务列表
	public void SetTaskListContent(){
		// An empty mode shows one placeholder string row, which is why the click handlers return
		// early when Count is 0.
		if( T.Count == 0 ){
			String[] TaskNullStr = { "当前模式下还没有任务哦，赶快添加任务吧！" };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, TaskNullStr);
			TaskList.setAdapter(adapter);
		}
		else{
			TaskList = (ListView) findViewById( R.id.TaskList );
			ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
			for(int i=0;i<T.Count;i++)  
			{  
				HashMap<String, Object> map = new HashMap<String, Object>();
				try {
					map.put("ItemImage", MainActivity.this.T.TI[i].Iconid+2130837563);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"图片加载失败",Toast.LENGTH_SHORT).show();
				}
				map.put("ItemTitle", MainActivity.this.T.TI[i].Name);
				
				String TextStr = "";
				if(ShowComment){
					TextStr += (TextStr.length()==0?"":"　") + this.T.TI[i].Comment;
				}
				if(ShowDataSum){
					TextStr += (TextStr.length()==0?"":"　") + 
							"共" + this.T.TI[i].DataSum + "条记录";
				}
				if(ShowUpdateTime){
					TextStr += (TextStr.length()==0?"":"　") + 
							"更新于：" + this.T.TI[i].UpdateTime;
				}
				map.put("ItemText", TextStr);
				
				listItem.add(map);
			}  
			
			// Keys and view ids are matched by position: ItemImage, ItemTitle, ItemText.
			SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
	                R.layout.item, 
	                new String[] {"ItemImage","ItemTitle", "ItemText"}, 
	                new int[] {R.id.ItemImage,R.id.ItemTitle, R.id.ItemText} 
	            );  
	          
	            TaskList.setAdapter(listItemAdapter); 
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the AProperty request started by BProperty are handled.
		if(requestCode == REQUEST_CODE){
			Bundle bundle = data.getExtras();
			
			switch(bundle.getString("State")){		
			case "OK":
				// 更新当前任务的数据
				String OldName = T.TI[SelIndex].Name;
				T.TI[SelIndex].Name = bundle.getString("Name");
				T.TI[SelIndex].Title = bundle.getString("Title");
				T.TI[SelIndex].Stage = bundle.getBoolean("Stage");
				T.TI[SelIndex].Iconid = bundle.getInt("Iconid");
				T.TI[SelIndex].Comment = bundle.getString("Comment");
				T.TI[SelIndex].Sort = bundle.getString("Sort");
				T.TI[SelIndex].WriteComment = bundle.getBoolean("WriteComment");				
				T.TI[SelIndex].ReadOnly = bundle.getString("ReadOnly");
				T.TI[SelIndex].Locked = bundle.getString("Locked");
				T.TI[SelIndex].DataSum = bundle.getInt("DataSum");
				
				SetTaskListContent();
				
				try {
				    //实例化Task管理对象
				    db_TasksManage TManage = new db_TasksManage(MainActivity.this);
				    
					TManage.changeTaskInfo(tMode, OldName, T.TI[SelIndex]);
				}  catch (Exception e) {
					ShowMessage("数据更改出错！");
				}
				
				break;
			case "ClearData":
				// 清除数据，任务保留
				T.TI[SelIndex].DataSum = 0;
				SetTaskListContent();
				break;
			case "Del":
				try {
				    //实例化Task管理对象
				    db_TasksManage TManage = new db_TasksManage(MainActivity.this);
				    
					TManage.deleteTask(tMode, T.TI[SelIndex].Name);
					
					// 更新保存数据：默认显示第一个项目
					if( tIndex == SelIndex) { tIndex = 0; ModeLabel.setText(ModeList[tMode]); }
					else if( tIndex > SelIndex ) tIndex --;
					// Shifts later tasks left over the removed slot. The last slot keeps its old
					// entry, and lowering Count below hides it.
					for(int i=SelIndex;i<T.Count-1;i++){
						T.TI[i] = T.TI[i+1];
					}
					SharedPreferences sp = getSharedPreferences("tasktimer",MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					switch(tMode){
					case 0:
						editor.putInt("WeekdayTaskIndex", tIndex);
						break;
					case 1:
						editor.putInt("WeekendTaskIndex", tIndex);
						break;
					case 2:
						editor.putInt("VocationTaskIndex", tIndex);
						break;
					}
					// Saves the adjusted index under the current mode's key.
					editor.commit();
					T.Count--;
					// A selection past the shortened list moves to the first row.
					if( SelIndex >= T.Count ) SelIndex = 0;
					
					SetTaskListContent();
					
					Toast.makeText(getApplicationContext(),
							"当前任务已删除",Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					ShowMessage("数据更改出错！");
				}
				break;
			}
		}
	}
	
	// 显示菜单
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		
		// Checks the items to match the flags read in onCreate.
		menu.findItem(R.id.ShowComment).setChecked(ShowComment);
		menu.findItem(R.id.ShowDataSum).setChecked(ShowDataSum);
		menu.findItem(R.id.ShowUpdateTime).setChecked(ShowUpdateTime);
		return true;
	}

	// 菜单点击事件
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu actions are ignored while a run is open (StageLayer shows, from BRun until Stop,
		// paused or not), so the mode and list can't change under a running task.
		if( timer != null || StageLayer.getVisibility() == View.VISIBLE) return super.onOptionsItemSelected(item);
		// Committed once at the end of every case, including About, which puts nothing.
		SharedPreferences sp = getSharedPreferences("tasktimer",MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		// Handle item selection
		switch (item.getItemId()) {
		// 工作日模式
		case R.id.WeekdayMode:
			tMode=0;
			// Loads the new mode's list before the mode is saved.
			SetModeData();
			editor.putInt("mode", tMode);
			break;
		// 周末模式
		case R.id.WeekendMode:
			tMode=1;
			SetModeData();
			editor.putInt("mode", tMode);
			break;
		// 假期模式
		case R.id.VocationMode:
			tMode=2;
			SetModeData();
			editor.putInt("mode", tMode);
			break;
		
		// 显示备注
		case R.id.ShowComment:
			ShowComment = ! ShowComment;
			item.setChecked(ShowComment);
			
			SetTaskListContent();
			
			editor.putBoolean("showcomment", ShowComment);
			break;
		
		// 显示统计
		case R.id.ShowDataSum:
			ShowDataSum = ! ShowDataSum;
			item.setChecked(ShowDataSum);
			
			editor.putBoolean("showdatasum", ShowDataSum);
			SetTaskListContent();
			break;
		
		// 显示更新
		case R.id.ShowUpdateTime:
			ShowUpdateTime = ! ShowUpdateTime;
			item.setChecked(ShowUpdateTime);
			
			editor.putBoolean("showupdatetime", ShowUpdateTime);
			SetTaskListContent();
			break;
			
		// 关于
		case R.id.About:
			Intent IAbout = new Intent();
			IAbout.setClass(MainActivity.this, AAbout.class);
			startActivity(IAbout);
			break;
		}
		
		editor.commit();
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Second step of task creation: asks for foreground or background running, then passes control
	 * to CreateTask.
	 */
	public void StageSelect(){
		// Matches the preselected index 1, 后台运行, until an item is tapped.
		StageChecked = false;
		new AlertDialog.Builder(MainActivity.this).setTitle("请选择该任务的运行模式：")  
		.setSingleChoiceItems(new String[] { "前台运行", "后台运行"}, 1, new DialogInterface.OnClickListener() {       
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 is the foreground choice, so StageChecked true means Stage true.
				StageChecked = ( 0 == which);
			}
		} )
		.setPositiveButton("确定", 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						CreateTask();
					} })
		.setIcon(R.drawable.run).create().show();           
		
	}
	
	/**
	 * Last step of task creation: asks for a display title, then creates the task and reloads the
	 * whole list for the current mode.
	 */
	public void CreateTask(){
		// Name and stage are copied first, because EditorText is reused for the title field.
		final String NewTaskName = EditorText;
		final boolean NewStage = StageChecked;
		EditorText = "";
		
		LayoutInflater factory = LayoutInflater.from( MainActivity.this );
		View view = factory.inflate(R.layout.editdialog, null);
		final EditText taskNameEdit = (EditText) 
				view.findViewById(R.id.editText);
		
		new AlertDialog.Builder(MainActivity.this)
		.setTitle("请输入显示的标题(可以为空)：")
		.setView(view)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {    
			public void onClick(DialogInterface dialog, int which) {
				EditorText = taskNameEdit.getText().toString();
				// An empty title falls back to the name: name "A" with title "" creates title "A".
				final String NewTaskTitle = (EditorText.length() == 0) ? NewTaskName : EditorText;
				
				try{
					//实例化Task管理对象
					db_TasksManage TManage = new db_TasksManage(MainActivity.this);
					
					TManage.createTask(tMode, NewTaskName, NewTaskTitle, NewStage);
					// The list is read again from the database so the new task appears in its
					// stored position.
					T = TManage.getTList(tMode);
					SetTaskListContent();
				}
				catch (Exception e){
					ShowMessage("任务创建失败！");
				}
			}    
		})    
		.create().show();  
	}
	
	/** 捕获onkeyDown()事件 **/
	public boolean onKeyDown(int keyCode,
	KeyEvent event) {
	// While counting, the Home key is consumed and a toast is shown; when idle, false is returned.
	if (keyCode == KeyEvent.KEYCODE_HOME) {
		// 表示按了Home键,程序到了后台
		
		// 计时中无法返回主页
		if (timer != null) {
			Toast.makeText(getApplicationContext(),"正在计时中，无法返回主页！",Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}
		
	return super.onKeyDown(keyCode, event);
	};
	
	@Override
	public void onBackPressed() { 
		// 计时中无法停止运行
		if( timer != null && T.TI[tIndex].Stage) {
			Toast.makeText(getApplicationContext(),"前台计时无法退出！",Toast.LENGTH_SHORT).show();
			return;
		}

		this.finish();
	};
	
	@Override
	protected void onDestroy() {
		// The timer ends with the activity; a background run is restored at the next start.
		if( timer != null ) timer.cancel();
		super.onDestroy();
	}
	
	/**
	 * Short toast helper used by the catch blocks for error messages.
	 */
	public void ShowMessage(String message){
		Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
	}
	
}
