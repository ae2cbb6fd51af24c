/*
 * Screen for choosing and opening a chart of recorded task time. It fills both date fields with
 * today's date and shows the task names from the launching intent as a checkable list, with every
 * item checked. It also tracks which chart radio button is selected. The list's item listener and
 * the "all" checkbox listener keep ItemChecked, TItemCheckedNum and the checkbox state in step
 * through the AutoChecked flag. On the chart button, the chosen query goes to db_RecordManage, and
 * the chart object built from its result supplies the intent that is started.
 */
package valrivia.tasktimer;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ATaskStat extends ActionBarActivity {

    /**
     * Pattern shared by the default date text and by TimeEditClick's parsing, so the picker can
     * read back what the fields show.
     */
    public SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Set just before a programmatic change of the "all" checkbox and cleared by its listener, so
     * one automatic change does not overwrite the individual choices.
     */
    public boolean AutoChecked=false;
    /**
     * Count of true entries in ItemChecked; GetTaskNamesSQL compares it with TaskNames.length to
     * decide whether any filter is needed.
     */
    public int TItemCheckedNum;
    /**
     * Parallel to TaskNames: entry i records whether list row i is checked.
     */
    public boolean[] ItemChecked;
    /**
     * Holds the view id of the selected chart radio button, which is the value the chart button's
     * switch branches on.
     */
    public int ChartSel;
    public String[] TaskNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atask_stat);

        Intent intent = getIntent();
        Bundle extras=intent.getExtras();
        // tMode is only passed through to every db_RecordManage query, and Name is the single task
        // used by the two per-task charts.
        final int tMode=extras.getInt("tMode");
        final String Name=extras.getString("Name");
        TaskNames=extras.getStringArray("TaskNames");

        final EditText DStart=(EditText)findViewById(R.id.DStart);
        final EditText DEnd=(EditText)findViewById(R.id.DEnd);
        Button BChart=(Button)findViewById(R.id.BChart);
        Button BReturn=(Button)findViewById(R.id.BReturn);
        final TextView QueryToLabel=(TextView)findViewById(R.id.QueryToLabel);
        RadioGroup ChartSelGroup=(RadioGroup)findViewById(R.id.ChartSelGroup);
        RelativeLayout SelTasksLayout=(RelativeLayout)findViewById(R.id.SelTasksLayout);
        final CheckBox SelTasksAll=(CheckBox)findViewById(R.id.SelTasksAll);
        final ListView SelTasksList=(ListView)findViewById(R.id.SelTasksList);

        DStart.setText(df.format(new Date()));
        DEnd.setText(df.format(new Date()));

        TextView ChartTaakLabel=(TextView)findViewById(R.id.ChartTaakLabel);
        ChartTaakLabel.setText("查看 " + Name + " 的图表");
        RadioButton ChartTaskByDay=(RadioButton)findViewById(R.id.ChartTaskByDay);
        ChartTaskByDay.setText("看看我每天有多长时间花在 " + Name + " 上");
        RadioButton ChartTaskByHour=(RadioButton)findViewById(R.id.ChartTaskByHour);
        ChartTaskByHour.setText("看看我每天的哪些时段在做  " + Name);
        // Starts as the per-day chart for the named task until the radio group reports a change.
        ChartSel=R.id.ChartTaskByDay;

        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,R.layout.tinylistview,TaskNames);
        SelTasksList.setAdapter(adapter);   //使用上述数组来生成一个数组适配器，并将它赋给ListView
        // Sizes the list to 50 pixels per row.
        SelTasksList.getLayoutParams().height = 50 * TaskNames.length;
        ItemChecked=new boolean[TaskNames.length];
        // Every row starts checked, so the count begins at the full length and GetTaskNamesSQL
        // initially returns no filter.
        TItemCheckedNum=TaskNames.length;
        for (int i=0;i<TaskNames.length;i++){
            SelTasksList.setItemChecked(i, true);
            ItemChecked[i]=true;
        }

        ChartSelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ChartSel=checkedId;
                // The one-day chart uses only the start date, so the "to" label and the end field
                // are hidden for it and shown for every other choice.
                QueryToLabel.setVisibility(checkedId == R.id.ChartAllTasksByOneDay?View.INVISIBLE:View.VISIBLE);
                DEnd.setVisibility(checkedId == R.id.ChartAllTasksByOneDay?View.INVISIBLE:View.VISIBLE);
            }
        });

        SelTasksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The handler toggles the row itself and pushes the new state back to the
                // ListView, keeping ItemChecked as the source of truth.
                ItemChecked[position]=!ItemChecked[position];
                SelTasksList.setItemChecked(position, ItemChecked[position]);
                if (ItemChecked[position]){
                    TItemCheckedNum++;
                }else{
                    TItemCheckedNum--;
                }
                // Marks the next "all" checkbox change as coming from here, so its listener leaves
                // the individual choices alone; only a change that will happen is marked.
                AutoChecked=SelTasksAll.isChecked()!=(TItemCheckedNum==TaskNames.length);
                SelTasksAll.setChecked(TItemCheckedNum==TaskNames.length);
            }
        });

        SelTasksAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On an automatic change the flag is consumed and nothing else happens. For
                // example, with 3 tasks all checked, unchecking one drops the count to 2, so
                // setChecked(false) arrives here with AutoChecked true, and the other two rows
                // stay checked.
                if (AutoChecked){
                    AutoChecked=false;
                }else{
                    // A change made by the user on the checkbox applies to every row and resets
                    // the count to match.
                    for (int i=0;i<TaskNames.length;i++){
                        ItemChecked[i]=isChecked;
                        SelTasksList.setItemChecked(i, isChecked);
                    }
                    TItemCheckedNum= isChecked?TaskNames.length:0;
                }
            }
        });

        BChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean GetErr=false;

                // Only the all-task charts use the list selection, so they are blocked when
                // nothing is checked. The two per-task charts use Name and ignore the list.
                if ((ChartSel==R.id.ChartAllTasksTimeLengthByDay ||
                        ChartSel==R.id.ChartAllTasksByHour ||
                        ChartSel==R.id.ChartAllTasksByPercent ||
                        ChartSel==R.id.ChartAllTasksByOneDay) && TItemCheckedNum==0){
                    GetErr=true;
                    Toast.makeText(getApplicationContext(),"您必须选择至少一个要查看的任务！",Toast.LENGTH_SHORT).show();
                }
                if (!GetErr){
                    String sd=DStart.getText().toString();
                    String ed;
                    ed= DStart.getVisibility()==View.VISIBLE? DEnd.getText().toString():sd;
                    // Any exception from the queries or chart building is shown as a long toast
                    // with its message instead of opening a chart.
                    try{
                        db_RecordManage RManage=new db_RecordManage(ATaskStat.this);
                        ChartRecords CR;
                        int[] TimesLength;
                        String[] TaskList;
                        switch (ChartSel){
                            case R.id.ChartTaskByDay:
                                CR=RManage.getTasksTimeLengthByDay(tMode,new String[]{Name},sd,ed);
                                Chart_LineBubble line=new Chart_LineBubble(CR,sd+"～"+ed+"\n"+Name+" 逐日总时长",true);
                                Intent L_BB_Intent=line.execute(ATaskStat.this);
                                startActivity(L_BB_Intent);
                                break;
                            case R.id.ChartTaskByHour:
                                CR=RManage.getTaskStatRecords(tMode,Name,sd,ed);
                                // An empty record array means nothing was logged in the range, so
                                // a toast replaces the chart.
                                if (CR.RI.length>0){
                                    Chart_LineBubble bubble=new Chart_LineBubble(CR,sd+"～"+ed+"\n"+Name+"时段汇总",false);
                                    Intent BB_Intent=bubble.execute(ATaskStat.this);
                                    startActivity(BB_Intent);

                                }else{
                                    Toast.makeText(getApplicationContext(),"当前时间段内没有记录！",Toast.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.ChartAllTasksTimeLengthByDay:
                                TimesLength=RManage.getAllTasksTimeLengthByDay(tMode,sd,ed,GetTaskNamesSQL());
                                Chart_LineBubble all_line=new Chart_LineBubble(TimesLength,sd+"～"+ed+"\n指定任务总时长",true);
                                Intent All_L_BB_Intent=all_line.execute(ATaskStat.this);
                                startActivity(All_L_BB_Intent);
                                break;
                            case R.id.ChartAllTasksByHour:
                                // First finds which of the selected tasks have records in the
                                // range, then fetches per-day totals for each of those tasks as
                                // separate series.
                                TaskList=RManage.getTaskListByDate(tMode,sd,ed,GetTaskNamesSQL());
                                if (TaskList.length>0){
                                    CR=RManage.getTasksTimeLengthByDay(tMode,TaskList,sd,ed);
                                    Chart_LineBubble bubblea=new Chart_LineBubble(CR,sd+"～"+ed+"\n各项任务逐日总时长",true);
                                    Intent A_BB_Intent=bubblea.execute(ATaskStat.this);
                                    startActivity(A_BB_Intent);
                                }else{
                                    Toast.makeText(getApplicationContext(),"当前时间段内没有记录！",Toast.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.ChartAllTasksByPercent:
                                TaskList=RManage.getTaskListByDate(tMode,sd,ed,GetTaskNamesSQL());
                                if (TaskList.length>0){
                                    // Total length per found task drives the pie, with TaskList
                                    // supplying the slice names in the same order.
                                    double[] TasksTimeLength=RManage.getTasksTimeLength(tMode,TaskList,sd,ed);
                                    Chart_Pie pie=new Chart_Pie(TaskList,TasksTimeLength,sd+"～"+ed+"\n各项任务占用时间比例");
                                    Intent PIntent=pie.execute(ATaskStat.this);
                                    startActivity(PIntent);
                                }else{
                                    Toast.makeText(getApplicationContext(),"当前时间段内没有记录！",Toast.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.ChartAllTasksByOneDay:
                                // The start date is passed as both bounds, so exactly one day is
                                // queried.
                                CR = RManage.getStatRecords(tMode, sd, sd, GetTaskNamesSQL());
                                if (CR.RI.length > 0) {
                                    Chart_LineBubble bubble = new Chart_LineBubble(CR, sd + "逐时记录", false);
                                    Intent D_BB_Intent = bubble.execute(ATaskStat.this);
                                    startActivity(D_BB_Intent);

                                } else {
                                    Toast.makeText(getApplicationContext(), "当前时间段内没有记录！", Toast.LENGTH_LONG).show();
                                }
                                break;
                        }

                    }catch (Exception e){
                        Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        BReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_atask_stat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The settings item is consumed here without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void TimeEditClick(View v){
        // The clicked view must be an EditText holding a date in df's pattern, or the parse fails
        // and the catch shows a format message.
        final EditText edit=(EditText)v;
        try{
            Date dEdit=df.parse(edit.getText().toString());
            DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker months are zero-based, so one is added back. For example, March
                    // comes in as 2 and is written as "03"; the year is padded to four digits and
                    // the day to two.
                    edit.setText(new DecimalFormat("0000").format(year)+"-"+
                            new DecimalFormat("00").format(monthOfYear+1)+"-"+
                            new DecimalFormat("00").format(dayOfMonth));
                }
            };
            int year=Integer.parseInt(new SimpleDateFormat("yyyy").format(dEdit));
            // Converts to the zero-based month the dialog expects. For example, text ending in
            // "-03-07" opens the picker at month 2, day 7.
            int month=Integer.parseInt(new SimpleDateFormat("MM").format(dEdit))-1;
            int day=Integer.parseInt(new SimpleDateFormat("dd").format(dEdit));
            new DatePickerDialog(this, myDateListener, year, month, day).show();
        }catch (Exception e){
            ShowMessage("日期格式有误！");
        }
    }

    public String GetTaskNamesSQL(){
        // An empty string means no name filter, which is the result whenever every task is
        // checked.
        String SQL="";
        if (TItemCheckedNum<TaskNames.length){
            SQL=" AND name in (";
            for (int i=0;i<TaskNames.length;i++){
                // single quotes are doubled so the name stays a SQL string literal
                if (ItemChecked[i])SQL+="'"+String.valueOf(TaskNames[i]).replace("'","''")+"',";
            }
            // Drops the comma after the last name. With tasks A, B and C and only A and C checked,
            // the result is " AND name in ('A','C')".
            SQL=SQL.substring(0,SQL.length()-1);
            SQL+=")";
        }
        return SQL;
    }

    public void ShowMessage(String S){
        // Short-lived toast used for input errors such as an unparsable date.
        Toast.makeText(getApplicationContext(),S,Toast.LENGTH_SHORT).show();
    }
}
