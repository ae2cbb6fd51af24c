/*
 * Edits one timed task's properties on a screen filled from the launching Intent's extras, and
 * reports the outcome through setResult. onCreate reads the name, title, icon index, comment,
 * category, stage, comment flag, record count, times and both password strings. It then wires
 * listeners that keep the fields Stage, Iconid, WriteComment, ReadOnly, Locked and DataSum in step
 * with the widgets. Clearing records writes to the database at once through db_RecordManage, while
 * every other edit leaves only when OK packs it into the result. The OK, Cancel, Delete and Back
 * exits each return RESULT_CODE with a "State" extra of OK, Cancel, ClearData or Del, and only OK
 * carries the edited values.
 */
package valrivia.tasktimer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

/*
* 计时事件属性窗口
*/
public class AProperty extends ActionBarActivity {

    /**
     * Result code for every finish in this screen; the caller tells outcomes apart by the "State"
     * extra, not by this code.
     */
    public static final int RESULT_CODE = 1;
    /**
     * Request code for the icon picker; onActivityResult acts on this code and ignores any other.
     */
    public static final int SUBREQUEST_CODE = 2;

    /**
     * True while the foreground radio button TSetStage is checked; seeded from the "Stage" extra
     * and returned on OK.
     */
    private boolean Stage;
    /**
     * Icon index, added to a fixed constant to choose the image shown; replaced when the picker
     * returns with "OK" set.
     */
    private int Iconid;
    private boolean WriteComment;
    /**
     * Mode passed with the task name to db_RecordManage when summing and clearing time data; read
     * once from the extras and never changed here.
     */
    private int tMode;
    /**
     * Record count shown in TDataSum; set to 0 after a confirmed clear and returned on OK.
     */
    private int DataSum;
    /**
     * Current passwords, where an empty string means the protection is off. Both must be present
     * in the extras, because onCreate calls length() on them, which fails on null.
     */
    private String ReadOnly, Locked;
    /**
     * Mirror the checkboxes and are set by their change listeners. CompoundButton toggles before
     * it calls its OnClickListener, so in the click handlers true means the user just checked the
     * box and false means the user just unchecked it.
     */
    private boolean ReadOnlyChecked, LockedChecked;
    /**
     * This becomes true once a clear has been confirmed and never goes back to false.
     */
    private boolean ClearDataFinish = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aproperty);
        // Views are final so the anonymous listeners below can reach them.
        final EditText TName = (EditText) findViewById(R.id.TName);
        final ImageView TIcon = (ImageView) findViewById(R.id.TIcon);
        final EditText TTitle = (EditText) findViewById(R.id.TTitle);
        final EditText TComment = (EditText) findViewById(R.id.TComment);
        final AutoCompleteTextView TSort = (AutoCompleteTextView) findViewById(R.id.TSort);
        final CheckBox TWriteComment = (CheckBox) findViewById(R.id.TWriteComment);
        final TextView TDataSum = (TextView) findViewById(R.id.TDataSum);
        final TextView TTimeSum = (TextView) findViewById(R.id.TTimeSum);
        final TextView TCreateTime = (TextView) findViewById(R.id.TCreateTime);
        final TextView TUpdateTime = (TextView) findViewById(R.id.TUpdateTime);
        RadioGroup TStage = (RadioGroup) findViewById(R.id.TStage);
        final CheckBox TReadOnlySet = (CheckBox) findViewById(R.id.TReadOnlySet);
        final CheckBox TLockedSet = (CheckBox) findViewById(R.id.TLockedSet);
        Button TClearData = (Button) findViewById(R.id.TClearData);
        final Button BOK = (Button) findViewById(R.id.BOK);
        Button BCancel = (Button) findViewById(R.id.BCancel);
        Button BDel = (Button) findViewById(R.id.BDel);
        // 设置智能提示数据
        String[] SortList = {"学习相关","运动相关","娱乐相关"};
        // The dropdown offers three fixed categories, but TSort still accepts any typed text.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line,SortList);
        TSort.setAdapter(adapter);
        // 以下为获取用于初始化Property界面的数据
        Intent IProperty = getIntent();
        // The extras must not be null; a missing int reads as 0 and a missing boolean as false.
        final Bundle extras = IProperty.getExtras();
        tMode = extras.getInt("tMode");
        TName.setText(extras.getString("Name"));
        TTitle.setText(extras.getString("Title"));
        Iconid = extras.getInt("Iconid");
        // The image is chosen by the fixed constant plus Iconid, so Iconid 0 passes the constant
        // itself; onActivityResult uses the same formula, and the two must change together.
        TIcon.setImageResource(2130837563 + Iconid);
        TComment.setText(extras.getString("Comment"));
        TSort.setText(extras.getString("Sort"));
        WriteComment = extras.getBoolean("WriteComment");
        Stage = extras.getBoolean("Stage");
        ((RadioButton)findViewById(R.id.TSetStage)).setChecked(Stage);
        ((RadioButton)findViewById(R.id.TSetBackStage)).setChecked(!Stage);
        TWriteComment.setChecked(WriteComment);
        DataSum = extras.getInt("DataSum");
        TDataSum.setText("记录总数：" + Integer.toString(DataSum));
        // The time total comes straight from the database for this mode and name; on any exception
        // the label keeps its layout text and a toast is shown.
        try {
            db_RecordManage RManage = new db_RecordManage(this);
            TTimeSum.setText("计时总长：" + RManage.getTaskTimeLength(tMode, extras.getString("Name")));
        }catch (Exception e) {
            ShowMessage("数据读取出错！");
        }
        TCreateTime.setText("创建时间：" + extras.getString("CreateTime"));
        TUpdateTime.setText("更新时间：" + extras.getString("UpdateTime"));
        ReadOnly = extras.getString("ReadOnly");
        Locked = extras.getString("Locked");
        // These setChecked calls run before the change listeners are registered, so
        // ReadOnlyChecked and LockedChecked stay false until the first toggle.
        TReadOnlySet.setChecked(ReadOnly.length() > 0);
        TLockedSet.setChecked(Locked.length() > 0);
        // A read-only task starts with name, comment, category, icon and comment flag locked;
        // TTitle is left editable, and a lock password changes no widget.
        TName.setFocusable(ReadOnly.length() == 0);
        TComment.setFocusable(ReadOnly.length() == 0);
        TSort.setFocusable(ReadOnly.length() == 0);
        TIcon.setClickable(ReadOnly.length() == 0);
        TWriteComment.setFocusable(ReadOnly.length() == 0);
        // 设置任务事件图标长按响应
        TIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent IProperty = new Intent();
                IProperty.setClass(AProperty.this, AIcon.class);
                // The picker's answer arrives in onActivityResult under SUBREQUEST_CODE. A read-only
                // task's icon is not clickable, and its picker does not open.
                if (v.isClickable()) startActivityForResult(IProperty, SUBREQUEST_CODE);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // 设置计时记录Comment设置
        TWriteComment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                WriteComment = isChecked;
            }
        });
        // 设置前台/后台设置
        TStage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than TSetStage counts as background.
                Stage = checkedId == (R.id.TSetStage);
            }
        });
        // 设置数据清除
        TClearData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The clear confirmation acts only on "是"; "否" closes the dialog and leaves the
                // data untouched.
                AlertDialog alert = new AlertDialog.Builder(AProperty.this).create();
                alert.setIcon(R.drawable.delete);
                alert.setTitle("系统提示：");
                alert.setMessage("您确定清除当前任务的所有数据？");
                alert.setButton(AlertDialog.BUTTON_NEGATIVE, "否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 不作任何操作
                    }
                });
                alert.setButton(AlertDialog.BUTTON_POSITIVE, "是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                    try {
                        db_RecordManage RManage = new db_RecordManage(AProperty.this);
                        // Records are deleted now, not on OK, so a later Cancel cannot undo it.
                        RManage.clearTaskTimeData(tMode, extras.getString("Name"));
                        // The labels are reset locally instead of being read again from the
                        // database.
                        TDataSum.setText("记录总数：0");
                        TTimeSum.setText("计时总长：0小时0分钟");
                        DataSum = 0;
                        // From now on, Cancel and Back report "ClearData" instead of "Cancel".
                        ClearDataFinish = true;
                    } catch (Exception e) {
                        ShowMessage("数据读取出错！");
                    }
                    }
                });
                alert.show();
            }
        });
        // 设置ReadOnly设置
        TReadOnlySet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater factory = LayoutInflater.from(AProperty.this);
                View view = factory.inflate(R.layout.editdialog, null);
                final EditText pwd = (EditText)view.findViewById(R.id.editText);
                pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // The title and the positive action depend on ReadOnlyChecked: after checking, the
                // dialog sets a password; after unchecking, it verifies the old one.
                new AlertDialog.Builder(AProperty.this)
                .setTitle(ReadOnlyChecked ? "请设置只读密码：" : "请输入只读密码进行验证：")
                .setView(view)
                        //设置对话框的按钮
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                        if (ReadOnlyChecked) {
                            // Checking the box stores the typed text as the new password.
                            ReadOnly = pwd.getText().toString();
                        }
                        else {
                            // A mismatch checks the box again, which through the change listener
                            // locks the fields again; a match clears the password to the empty
                            // string.
                            if (!ReadOnly.equals(pwd.getText().toString())) {
                                Toast.makeText(getApplicationContext(), "密码错误，请重新输入！", Toast.LENGTH_SHORT).show();
                                TReadOnlySet.setChecked(true);
                            }
                            else {
                                ReadOnly = "";
                            }
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                        // The box is restored from whether a password exists, so cancelling an
                        // uncheck while a password is set checks it again.
                        TReadOnlySet.setChecked(ReadOnly.length() > 0);
                    }
                })
                // Back or a tap outside the dialog undoes the toggle as Cancel does.
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface di) {
                        TReadOnlySet.setChecked(ReadOnly.length() > 0);
                    }
                })
                        //将对话框VIEW显示在屏幕上
                .create().show();
            }
        });
        TReadOnlySet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fields lock while the box is checked and unlock when it is cleared, even before
                // the password dialog is answered; Cancel, Back or a wrong password reverse this
                // by checking the box again.
                ReadOnlyChecked = isChecked;
                TName.setFocusable(!isChecked);
                TComment.setFocusable(!isChecked);
                TSort.setFocusable(!isChecked);
                // setFocusable(false) also clears touch-mode focus, which setFocusable(true) leaves off.
                TName.setFocusableInTouchMode(!isChecked);
                TComment.setFocusableInTouchMode(!isChecked);
                TSort.setFocusableInTouchMode(!isChecked);
                TIcon.setClickable(!isChecked);
                TWriteComment.setFocusable(!isChecked);
            }
        });
        // 设置Locked设置
        TLockedSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater factory = LayoutInflater.from(AProperty.this);
                View view = factory.inflate(R.layout.editdialog, null);
                final EditText pwd = (EditText)view.findViewById(R.id.editText);
                pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                new AlertDialog.Builder(AProperty.this)
                        .setTitle(LockedChecked ? "请设置锁定密码：" : "请输入锁定密码进行验证：")
                        .setView(view)
                                //设置对话框的按钮
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface di, int i) {
                                // Same set-or-verify scheme as the read-only password, applied to
                                // Locked.
                                if (LockedChecked) {
                                    Locked = pwd.getText().toString();
                                }
                                else {
                                    if (!Locked.equals(pwd.getText().toString())) {
                                        Toast.makeText(getApplicationContext(), "密码错误，请重新输入！", Toast.LENGTH_SHORT).show();
                                        TLockedSet.setChecked(true);
                                    }
                                    else {
                                        Locked = "";
                                    }
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface di, int i) {
                                // Restores the box from whether a lock password exists, as the
                                // read-only Cancel does.
                                TLockedSet.setChecked(Locked.length() > 0);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface di) {
                                TLockedSet.setChecked(Locked.length() > 0);
                            }
                        })
                                //将对话框VIEW显示在屏幕上
                        .create().show();
            }
        });
        TLockedSet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only records the state for the click handler; locking changes no widget here.
                LockedChecked = isChecked;
            }
        });
        // 以下为确定、取消、删除点击事件处理
        BOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // OK returns the current widget text together with the fields kept by the
                // listeners, including both passwords as they now stand.
                Intent IProperty = new Intent();
                IProperty.putExtra("State", "OK");
                IProperty.putExtra("Name", TName.getText().toString());
                IProperty.putExtra("Title", TTitle.getText().toString());
                IProperty.putExtra("Stage", Stage);
                IProperty.putExtra("Iconid", Iconid);
                IProperty.putExtra("Comment", TComment.getText().toString());
                IProperty.putExtra("Sort", TSort.getText().toString());
                IProperty.putExtra("WriteComment", WriteComment);
                IProperty.putExtra("ReadOnly", ReadOnly);
                IProperty.putExtra("Locked", Locked);
                IProperty.putExtra("DataSum", DataSum);
                setResult(RESULT_CODE, IProperty);
                finish();
            }
        });
        // Cancel drops every edit except a clear already written to the database.
        BCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent IProperty = new Intent();
                IProperty.putExtra("State", ClearDataFinish ? "ClearData" : "Cancel");
                setResult(RESULT_CODE, IProperty);
                finish();
            }
        });
        // Delete only reports "Del" after confirmation; nothing is removed from storage here.
        BDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 弹出消息提示
                new AlertDialog.Builder(AProperty.this).setIcon(R.drawable.delete).setTitle("系统提示：").setMessage("您确定删除当前任务？").setPositiveButton("是",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface di, int i) {
                                Intent IProperty = new Intent();
                                IProperty.putExtra("State", "Del");
                                setResult(RESULT_CODE, IProperty);
                                finish();
                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 不作任何操作
                    }
                }).create().show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_aproperty, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        // data must be non-null and hold extras; when "OK" is false the current icon stays.
        switch(requestCode){
            case SUBREQUEST_CODE:
                Bundle bundle = data.getExtras();
                if (bundle.getBoolean("OK")) {
                    Iconid = bundle.getInt("Iconid");
                    ImageView TIcon = (ImageView) findViewById(R.id.TIcon);
                    // Same constant-plus-index formula as in onCreate.
                    TIcon.setImageResource(2130837563 + Iconid);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports the same state as Cancel and then finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent IProperty = new Intent();
            IProperty.putExtra("State", ClearDataFinish ? "ClearData" : "Cancel");
            setResult(RESULT_CODE, IProperty);
            finish();
        }
        // false is returned for every key, including Back, and other keys get no handling here.
        return false;
    }

    /*
    * AProperty的功能函数群
    */

    // 吐丝消息提醒功能
    public void ShowMessage(String sMessage) {
        // Short toast through the application context, used for database read errors.
        Toast toast = Toast.makeText(getApplicationContext(), sMessage,Toast.LENGTH_SHORT);
        toast.show();
    }
}
