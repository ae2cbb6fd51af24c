/*
 * Shows the timed records of one task, or of all tasks, for a chosen date range, and lets the user
 * add, edit and delete records, toggle comment display, back up or restore the database, and open
 * the statistics screen. The date fields and menus feed RecordQuery, which loads the records into
 * RD. SetRecordList then redraws the list from RD alone, so edits made through the context menu
 * change RD in place and redraw without a new query. SelIndex is set by a long press and must be
 * set before the context menu acts. HaveQuery keeps menu actions from refreshing the list before
 * the first query has run.
 */
package valrivia.tasktimer;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The screen is launched with a task name, a mode value and the full task name list, which it
 * passes on to the database calls and to the statistics screen.
 */
public class ATaskData extends ActionBarActivity {
    /**
     * The launcher supplies this value, and it is passed unchanged to every query, insert and
     * delete, and to the statistics screen.
     */
    public int tMode;
    public String Name;
    public String[] TaskNames;                     //项目列表
    /**
     * Holds the last query result. Edits and deletes made from the context menu change it
     * directly, so the list can be redrawn without querying again.
     */
    public RecordsData RD;
    public String QueryMode = "Task";              //当前查询的模式，分别是Task和AllTasks；
    public ListView RecordList;
    /**
     * The long-click listener sets this to the row's position before the context menu opens. A
     * value of -1 means no row has been chosen yet.
     */
    public int SelIndex = -1;                      //列表中选中项的序号；
    /**
     * Set after the first query. The menu actions check it so that they only refresh a list that
     * is already showing results.
     */
    public boolean HaveQuery = false;              //是否已经查询；
    public boolean ShowDComment;                   //统计中是否显示记录的备注；
    public SimpleDateFormat df, tf;
    public String DStartStr, DEndStr;              //统计的开始与结束日期；
    /**
     * The index chosen in the backup/restore dialog: 0 means backup and 1 means restore.
     */
    public int BakResSelIndex;                     //备份/恢复选项的序号；
    public boolean BackupThisModeChecked = true;
    public boolean OvernightChecked;               //是否是跨天的记录；
    /**
     * The index into TaskNames used by the add dialog's spinner. The insert reads the task name
     * from this index.
     */
    public int TaskNamesSelIndex;                  //添加数据时所选的项目的序号；

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atask_data);

        // The launching intent must carry the keys tMode, Name and TaskNames. TaskNames is later
        // used as the spinner's item list.
        Intent ITaskData = getIntent();
        Bundle bundle = ITaskData.getExtras();
        tMode = bundle.getInt("tMode");
        Name = bundle.getString("Name");
        TaskNames = bundle.getStringArray("TaskNames");
        final Button GoQuery = (Button) findViewById(R.id.GoQuery);
        final EditText DStart = (EditText) findViewById(R.id.DStart);
        final EditText DEnd = (EditText) findViewById(R.id.DEnd);
        final Button BStat = (Button) findViewById(R.id.BStat);
        final Button BReturn = (Button) findViewById(R.id.BReturn);
        RecordList = (ListView) findViewById(R.id.RecordList);

        // Both patterns are shared by the pickers, the add dialog and the overnight date step, so
        // any text they parse must match these formats.
        tf = new SimpleDateFormat("HH:mm:ss");
        df = new SimpleDateFormat("yyyy-MM-dd");
        // 7 * 24 * 3600 * 1000 = 604,800,000 ms, which is below the int limit of about 2.147
        // billion. The range therefore opens one week before today by default.
        DStart.setText(df.format(new Date(new Date().getTime() - 7 * 24 * 3600 * 1000)));
        DEnd.setText(df.format(new Date()));
        // Tapping either date field opens a date picker that is seeded from the field's current
        // text.
        DStart.setOnClickListener(EditDate);
        DEnd.setOnClickListener(EditDate);

        // The Data_ShowComment preference defaults to true. The options menu writes the same key
        // when it toggles comment display.
        SharedPreferences sp = this.getSharedPreferences("tasktimer", MODE_PRIVATE);
        ShowDComment = sp.getBoolean("Data_ShowComment", true);

        // Registering the list makes a long press open onCreateContextMenu.
        registerForContextMenu(RecordList);

        GoQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown while querying or filling the list is reported as a date
                // format error.
                try {
                    // The range is copied into fields so that later requeries from the menu reuse
                    // it. If the user edits the fields without pressing query again, those
                    // requeries still use the old range.
                    DStartStr = DStart.getText().toString();
                    DEndStr = DEnd.getText().toString();
                    RecordQuery();
                    SetRecordList();
                } catch (Exception e) {
                    ShowMessage("日期格式有误！");
                }
            }
        });
        BReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Returning false leaves the long click unconsumed, so the context menu still opens. The
        // position is saved first so the context item handler knows which record to act on.
        RecordList.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                SelIndex = position;
                return false;
            }
        });
        // The statistics screen gets the name, the mode and the task list, but not the date range.
        BStat.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent IStat = new Intent();
                IStat.setClass(ATaskData.this, ATaskStat.class);
                IStat.putExtra("Name", Name);
                IStat.putExtra("tMode", tMode);
                IStat.putExtra("TaskNames",TaskNames);
                startActivity(IStat);
            }
        });
    }   //OnCreate()

        //进行类Records查询；
    public void RecordQuery(){
        db_RecordManage RManage = new db_RecordManage(this);
        // In Task mode the current Name filters the records. In any other mode an empty name is
        // passed along with the same date range.
        RD = RManage.getRecords(tMode, QueryMode == "Task" ? Name : "", DStartStr, DEndStr);
        HaveQuery = true;
    }

        //将查询结果显示到列表中；
    public void SetRecordList(){
        try{
            ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
            // Builds one map per record from RD's RCount entries. GId is the position plus one, so
            // the record at index 0 shows as 1.
            for (int i = 0; i < RD.RCount;i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("GId", i + 1);
                map.put("GTStart", RD.RI[i].tStart);
                map.put("GTEnd", RD.RI[i].tEnd);
                map.put("GTLength", RD.RI[i].tLength);
                String MoreInfoStr = "";
                // The task name is added only in AllTasks mode, because in Task mode every row
                // belongs to the same task.
                if (QueryMode == "AllTasks")
                    MoreInfoStr = MoreInfoStr + RD.RI[i].Name;
                MoreInfoStr = MoreInfoStr + (MoreInfoStr == "" ? "" : "　") + RD.RI[i].dt;
                // The comment is appended only while ShowDComment is on, so toggling the option
                // changes each row's text without a new query.
                if (ShowDComment)
                    MoreInfoStr = MoreInfoStr + "　备注：" + RD.RI[i].Comment;
                map.put("GMoreInfo", MoreInfoStr);
                listItem.add(map);
            }
            // Each key in the string array fills the view id at the same position in the dataitem
            // layout.
            SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem, R.layout.dataitem,
                    new String[]{"GId", "GTStart", "GTEnd", "GTLength", "GMoreInfo"},
                    new int[]{R.id.GId, R.id.GTStart, R.id.GTEnd, R.id.GTLength, R.id.GMoreInfo});
            RecordList.setAdapter(listItemAdapter);
        } catch (Exception e) {
            ShowMessage("获取数据失败");
        }
    }   //SetRecordList()

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
            // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_atask_data, menu);
        // The checkbox reflects the stored preference, and the title names the current task.
        menu.findItem(R.id.ShowDComment).setChecked(ShowDComment);
        menu.findItem(R.id.ShowTaskData).setTitle("查看 " + Name + " 相关记录");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.ShowDComment:
                // The new value is flipped and then saved with commit, which writes synchronously.
                // Only a redraw follows, since RD already holds the comments.
                ShowDComment = !ShowDComment;
                item.setChecked(ShowDComment);
                SharedPreferences sp = this.getSharedPreferences("tasktimer", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("Data_ShowComment", ShowDComment);
                editor.commit();
                if (HaveQuery)
                    SetRecordList();
                break;
            case R.id.ShowTaskData:
                // Switching modes requeries with the stored DStartStr and DEndStr, not with the
                // current text of the date fields.
                QueryMode = "Task";
                item.setChecked(true);
                if (HaveQuery){
                    RecordQuery();
                    SetRecordList();
                }
                break;
            case R.id.ShowAllTasksData:
                QueryMode = "AllTasks";
                item.setChecked(true);
                if (HaveQuery){
                    RecordQuery();
                    SetRecordList();
                }
                break;
            case R.id.DataBakRes:
                // This listener is not attached to any button. It runs only when the choice
                // dialog's confirm handler selects index 0.
                DialogInterface.OnClickListener backup = new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        db_FileManager FManager = new db_FileManager(ATaskData.this);
                        try {
                            // A result of -2 shows FManager.ErrMessage. Any other result is
                            // reported as a successful backup to the SD card folder.
                            if (FManager.dbFileOperation(new String[]{"backup", "contact"}) == -2) {
                                ShowMessage(FManager.ErrMessage);
                            }else
                                ShowMessage("已成功将数据库备份至SD卡中的\"学习计时助手数据\"目录下！");
                        } catch (Exception e) {
                            ShowMessage("数据库备份失败！");
                        }
                }
            };
            DialogInterface.OnClickListener restore = new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // Restoring overwrites all existing data, so a second yes/no dialog has to be
                    // confirmed before it runs.
                    new AlertDialog.Builder(ATaskData.this).setIcon(R.drawable.delete).setTitle("系统提示：").setMessage("您确定还原数据库？数据库还原后现有的所有数据将被覆盖。").setPositiveButton("是",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                db_FileManager FManager = new db_FileManager(ATaskData.this);
                                try {
                                    // A result of -2 is reported as a missing backup file. On
                                    // success, the message says the restore takes effect only
                                    // after the app restarts.
                                    if (FManager.dbFileOperation(new String[]{"restore", "contact"}) == -2)
                                        ShowMessage("备份文件不存在，请确保您已经把timerec.db保存在\"学习计时助手数据\"文件夹下！");
                                    else
                                        ShowMessage("数据库还原成功！重启软件后生效。");
                                } catch (Exception e) {
                                    ShowMessage("数据库备份失败！");
                                }
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    }).create().show();
                }
            };
                // This resets the index to 0 to match the item preselected below, because the item
                // listener only runs when the user taps a choice.
                BakResSelIndex = 0;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("请选择您要进行的操作：").setIcon(R.drawable.database).setSingleChoiceItems(new String[]{"备份系统数据库", "还原系统数据库"}, 0,
                        new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int whichButton) {
                                BakResSelIndex = whichButton;
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The confirm button dispatches on the last tapped index and
                                // passes along the outer dialog and button.
                                switch (BakResSelIndex){
                                    case 0:
                                        backup.onClick(dialog, whichButton);
                                        break;
                                    case 1:
                                        restore.onClick(dialog, whichButton);
                                        break;
                                }
                            }
            }).create().show();
            break;
            case R.id.DataAdd:
                // The add dialog is inflated fresh each time, so its fields start blank apart from
                // the defaults set below.
                LayoutInflater factory = LayoutInflater.from(this);
                final View DataAddDialog = factory.inflate(R.layout.addrecorddialog, null);
                final Spinner AR_TaskNameSel = (Spinner) DataAddDialog.findViewById(R.id.AR_TaskNameSel);
                final EditText AR_RecordDate = (EditText) DataAddDialog.findViewById(R.id.AR_RecordDate);
                final EditText AR_StartTime = (EditText) DataAddDialog.findViewById(R.id.AR_StartTime);
                final EditText AR_EndTime = (EditText) DataAddDialog.findViewById(R.id.AR_EndTime);
                final EditText AR_Comment = (EditText) DataAddDialog.findViewById(R.id.AR_Comment);
                final CheckBox AR_OverNight = (CheckBox) DataAddDialog.findViewById(R.id.AR_OverNight);

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                        R.layout.normallistview, TaskNames);
                AR_TaskNameSel.setAdapter(adapter);
                // The spinner is preselected to the current task name. It falls back to index 0 if
                // Name is null or not in the list.
                TaskNamesSelIndex = 0;
                for (int i = 0; i < TaskNames.length; i++) {
                    if (Name != null && Name.equals(TaskNames[i])){
                        TaskNamesSelIndex = i;
                        break;
                    }
                }
                AR_TaskNameSel.setSelection(TaskNamesSelIndex);
                AR_TaskNameSel.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        TaskNamesSelIndex = position;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // The field outlives each dialog, so it is reset here to match the unchecked box.
                OvernightChecked = false;
                AR_OverNight.setChecked(OvernightChecked);

                // The date defaults to today, and both start and end time default to the current
                // time.
                AR_RecordDate.setText(df.format(new Date()));
                AR_StartTime.setText(tf.format(new Date()));
                AR_EndTime.setText(tf.format(new Date()));
                AR_RecordDate.setOnClickListener(EditDate);
                AR_StartTime.setOnClickListener(EditTime);
                AR_EndTime.setOnClickListener(EditTime);
                AR_OverNight.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        OvernightChecked = isChecked;
                    }
                });
                new AlertDialog.Builder(this)
                        .setTitle("添加记录")
                        .setView(DataAddDialog).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                db_RecordManage RManager = new db_RecordManage(ATaskData.this);
                                // For an overnight record, the end date is the record date plus
                                // 86,400,000 ms, reformatted. For example, the 31st of a month
                                // becomes the 1st of the next, because parsing and formatting
                                // handle calendar rollover.
                                try {
                                    // 跨天记录的结束日期为记录日期的下一天
                                    RManager.insertTaskData(tMode, TaskNames[TaskNamesSelIndex],
                                            AR_RecordDate.getText().toString(),
                                            OvernightChecked ? df.format(df.parse(AR_RecordDate.getText().toString())
                                                    .getTime() + 1000 * 24 * 3600) : AR_RecordDate.getText().toString(),
                                            AR_StartTime.getText().toString(),
                                            AR_EndTime.getText().toString(),
                                            AR_Comment.getText().toString());
                                } catch (Exception e) {
                                    ShowMessage("数据添加失败");
                                }
                                // The list is refreshed only if the new record can appear in it,
                                // meaning it belongs to the shown task or all tasks are shown.
                                // This check runs even after a failed insert.
                                if (HaveQuery && (TaskNames[TaskNamesSelIndex].equals(Name) || QueryMode == "AllTasks")) {
                                    RecordQuery();
                                    SetRecordList();
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        }).create().show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Item ids 0, 1 and 2 are the values switched on in onContextItemSelected.
        menu.setHeaderTitle("对选中记录的操作");
        menu.add(Menu.NONE, 0, 0, "更改备注");
        menu.add(Menu.NONE, 1, 0, "更改起止时间");
        menu.add(Menu.NONE, 2, 0, "删除该记录");
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Acts only when SelIndex points inside the current RD. Otherwise nothing happens, and
        // true is still returned.
        if (SelIndex != -1 && SelIndex < RD.RCount)
            switch (item.getItemId()) {
                case 0: //更改备注
                    LayoutInflater factory = LayoutInflater.from(this);
                    final View DialogView = factory.inflate(R.layout.editdialog, null);
                    final EditText editText = (EditText) DialogView.findViewById(R.id.editText);
                    editText.setText(RD.RI[SelIndex].Comment);
                    new AlertDialog.Builder(this)
                            .setTitle("更改备注")
                            .setView(DialogView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Updates the in-memory record first, then saves the comment by
                            // DataId, then redraws from RD.
                            RD.RI[SelIndex].Comment = editText.getText().toString();
                            db_RecordManage RManager = new db_RecordManage(ATaskData.this);
                            RManager.UpdateRecordComment(RD.RI[SelIndex].DataId, RD.RI[SelIndex].Comment);
                            SetRecordList();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
                    break;
                case 1: //更改起止时间；
                    LayoutInflater factory2 = LayoutInflater.from(this);
                    final View DialogView2 = factory2.inflate(R.layout.edittimedialog, null);
                    final EditText StartTime = (EditText) DialogView2.findViewById(R.id.StartTime);
                    final EditText EndTime = (EditText) DialogView2.findViewById(R.id.EndTime);
                    StartTime.setText(RD.RI[SelIndex].tStart);
                    EndTime.setText(RD.RI[SelIndex].tEnd);
                    StartTime.setOnClickListener(EditTime);
                    EndTime.setOnClickListener(EditTime);
                    new AlertDialog.Builder(this)
                            .setTitle("更改起止时间")
                            .setView(DialogView2).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The length is recomputed locally so the row shows the new duration
                            // without a new query.
                            GetTimeLength TL = new GetTimeLength();
                            RD.RI[SelIndex].tStart = StartTime.getText().toString();
                            RD.RI[SelIndex].tEnd = EndTime.getText().toString();
                            RD.RI[SelIndex].tLength = TL.GetTLength(RD.RI[SelIndex].tStart, RD.RI[SelIndex].tEnd);
                            db_RecordManage RManager = new db_RecordManage(ATaskData.this);
                            RManager.UpdateRecordTime(RD.RI[SelIndex].DataId, StartTime.getText().toString(), EndTime.getText().toString());
                            SetRecordList();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
                    break;
                case 2: //删除该记录；
                    DialogInterface.OnClickListener del = new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            db_RecordManage RManager = new db_RecordManage(ATaskData.this);
                            // The delete is keyed by the record's DataId, its task name and the
                            // mode.
                            RManager.DeleteRecord(RD.RI[SelIndex].DataId, RD.RI[SelIndex].Name,tMode);
                            // Shifts the later entries left to close the gap. For example, with
                            // RCount 5 and SelIndex 1, entries 2 to 4 move to 1 to 3 and the count
                            // becomes 4. The old last slot lies beyond RCount, so it is never
                            // shown.
                            for (int i = SelIndex; i < RD.RCount - 1; i++)
                                RD.RI[i] = RD.RI[i + 1];
                            RD.RCount--;
                            SetRecordList();
                        }
                    };
                    new AlertDialog.Builder(this).setIcon(R.drawable.delete).setTitle("系统提示：").setMessage("您确定删除当前记录？").setPositiveButton("是", del).setNegativeButton("否", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    }).create().show();
                    break;
            }
        return true;
    }

        // 显示消息
    public void ShowMessage(String str){
        // Every status and error message in this screen goes through this short toast.
        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }

    // 提供修改时间和日期的事件
    public View.OnClickListener EditTime=new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            //显示TimePickerDialog组件
            final EditText TimeEdit = (EditText) v;
            try {
                // If the current text does not parse, no picker opens and a time format toast is
                // shown instead.
                final Date tEdit = tf.parse(TimeEdit.getText().toString());
                TimePickerDialog.OnTimeSetListener timeListener=new TimePickerDialog.OnTimeSetListener(){
                    @Override
                    public void onTimeSet(TimePicker view,int hourOfDay,
                                          int minute) {
                        //修改时间控件内容，保留原有的秒数
                        TimeEdit.setText(new DecimalFormat("00").format(hourOfDay)
                                +":"+new DecimalFormat("00").format(minute)
                                +":"+new SimpleDateFormat("ss").format(tEdit));
                    }
                };
                //解析修改时间字符
                int CurrentHour = Integer.parseInt(new SimpleDateFormat("HH").format(tEdit));
                int CurrentMinute = Integer.parseInt(new SimpleDateFormat("mm").format(tEdit));
                TimePickerDialog dialog = new TimePickerDialog(ATaskData.this,
                        timeListener, CurrentHour, CurrentMinute, true);
                dialog.show();
            } catch (Exception e) {
                ShowMessage("时间格式有误！");
            }
        }
    };

    // 提供修改时间和日期的事件
    public View.OnClickListener EditDate=new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            //显示DatePickerDialog组件
            final EditText DateEdit = (EditText) v;
            try {
                final Date dEdit = df.parse(DateEdit.getText().toString());
                DatePickerDialog.OnDateSetListener dateListener=new DatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker view,int year,int monthOfYear,
                                          int dayOfMonth) {
                        //修改日期控件内容
                        String EditedDateStr = new DecimalFormat("0000").format(year)
                                +"-"+new DecimalFormat("00").format(monthOfYear+1)
                                +"-"+new DecimalFormat("00").format(dayOfMonth);
                        try {
                            // A date later than now is rejected and the field keeps its old text.
                            // Today is accepted, because it parses to midnight, which is not later
                            // than now.
                            if (df.parse(EditedDateStr).getTime() > (new Date()).getTime())
                                ShowMessage("设定日期最多不可超过当前日期！");
                            else
                                DateEdit.setText(EditedDateStr);
                        } catch (Exception e) {
                            ShowMessage("日期设置失败");
                        }
                    }
                };
                //解析修改日期字符
                int CurrentYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(dEdit));
                // The month is converted back to zero-based form for the picker's initial value.
                int CurrentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(dEdit)) - 1;
                int CurrentDay = Integer.parseInt(new SimpleDateFormat("dd").format(dEdit));
                DatePickerDialog dialog = new DatePickerDialog(ATaskData.this,
                        dateListener, CurrentYear, CurrentMonth, CurrentDay);
                dialog.show();
            } catch (Exception e) {
                ShowMessage("日期格式有误！");
            }
        }
    };
}
