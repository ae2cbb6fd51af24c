/*
 * Robolectric tests of a task's records screen, reached from MainActivity's BData, and of its menu
 * actions: range queries, the all-tasks and comment display toggles, adding, editing and deleting
 * records, and backup and restore on external storage. ATaskStatTest also uses the static helpers
 * to reach the statistics screen through this one. Records are written straight into mode 2
 * through db_RecordManage, and results are read from the row maps of the list adapter, keyed
 * GTLength and GMoreInfo.
 */
package valrivia.tasktimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ATaskDataTest {
    /**
     * Formats days as yyyy-MM-dd, the form the records are stored and queried with; TODAY is fixed
     * once, when the class loads, and is shared with ATaskStatTest.
     */
    static final SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd");
    static final String TODAY = DF.format(new Date());

    /**
     * The date is passed as both the start and the end date of the record, in mode 2.
     */
    static void addRecord(String name, String date, String start, String end, String comment) {
        new db_RecordManage(RuntimeEnvironment.getApplication()).insertTaskData(2, name, date, date, start, end, comment);
    }

    /** Starts the app, picks a row and opens its records as BData does. */
    static ATaskData open(int row) {
        MainActivity main = Ui.start();
        Ui.pick(MainActivityTest.list(main), row);
        Ui.click(main, R.id.BData);
        // ATaskData is built from the intent MainActivity started, so it receives the picked task
        // as a real start would.
        return Robolectric.buildActivity(ATaskData.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static ListView records(ATaskData data) {
        return (ListView) data.findViewById(R.id.RecordList);
    }

    static String cell(ATaskData data, int row, String key) {
        return String.valueOf(((Map<?, ?>) records(data).getAdapter().getItem(row)).get(key));
    }

    private static EditText field(int id) {
        return (EditText) Ui.dialog().findViewById(id);
    }

    @Test
    public void queryListsTheTasksRecordsInTheRangeOrAllTasksRecords() {
        addRecord("英语口语练习", TODAY, "08:00:00", "09:00:00", "c1");
        addRecord("英语阅读训练", TODAY, "10:00:00", "10:30:00", "c2");
        // This record is ten days old, outside the default range that starts seven days back, so
        // at first only today's record of 英语口语练习 is listed.
        addRecord("英语口语练习", DF.format(new Date(new Date().getTime() - 10 * 24 * 3600 * 1000L)), "08:00:00", "09:00:00", "");
        ATaskData data = open(0);
        assertEquals(DF.format(new Date(new Date().getTime() - 7 * 24 * 3600 * 1000L)),
                ((EditText) data.findViewById(R.id.DStart)).getText().toString());
        Ui.click(data, R.id.GoQuery);
        assertEquals(1, records(data).getAdapter().getCount());
        assertEquals("01:00:00", cell(data, 0, "GTLength"));
        assertEquals(TODAY + "　备注：c1", cell(data, 0, "GMoreInfo"));

        // With all tasks shown, each row's GMoreInfo leads with the task name; the ten-day-old
        // record is still outside the range, which leaves two rows.
        shadowOf(data).clickMenuItem(R.id.ShowAllTasksData);
        assertEquals(2, records(data).getAdapter().getCount());
        assertEquals("英语阅读训练　" + TODAY + "　备注：c2", cell(data, 0, "GMoreInfo"));
        // ShowDComment drops the 备注 part from each row; a newly opened screen then has the field
        // false.
        shadowOf(data).clickMenuItem(R.id.ShowDComment);
        assertEquals("英语阅读训练　" + TODAY, cell(data, 0, "GMoreInfo"));
        assertFalse(open(0).ShowDComment);
    }

    @Test
    public void badDateTextIsRefused() {
        ATaskData data = open(0);
        ((EditText) data.findViewById(R.id.DStart)).setText("2026年1月");
        Ui.click(data, R.id.DStart);
        assertEquals("日期格式有误！", Ui.toast());
    }

    @Test
    public void addedOvernightRecordIsStoredAndListed() {
        ATaskData data = open(0);
        Ui.click(data, R.id.GoQuery);
        shadowOf(data).clickMenuItem(R.id.DataAdd);
        field(R.id.AR_StartTime).setText("23:00:00");
        field(R.id.AR_EndTime).setText("01:00:00");
        field(R.id.AR_Comment).setText("夜读");
        ((CheckBox) Ui.dialog().findViewById(R.id.AR_OverNight)).setChecked(true);
        Ui.answer(AlertDialog.BUTTON_POSITIVE);

        assertEquals(1, records(data).getAdapter().getCount());
        assertEquals("02:00:00", cell(data, 0, "GTLength"));
        TasksInfo task = MainActivityTest.task(data, 2, 0);
        assertEquals(1, task.DataSum);
        assertEquals(DF.format(new Date(new Date().getTime() + 24 * 3600 * 1000L)) + " 01:00:00", task.UpdateTime);
    }

    @Test
    public void longPressedRecordCanTakeANewCommentNewTimesOrBeDeleted() {
        addRecord("英语口语练习", TODAY, "08:00:00", "09:00:00", "");
        addRecord("英语口语练习", TODAY, "10:00:00", "11:00:00", "");
        ATaskData data = open(0);
        Ui.click(data, R.id.GoQuery);
        // The long presses below use getChildAt, which returns only rows that have been laid out,
        // so the list must be drawn first.
        Ui.idle();

        records(data).getChildAt(0).performLongClick();
        // In the long-press menu, choice 0 edits the comment, 1 the times and 2 deletes the
        // record.
        Ui.choose(0);
        Ui.type("新备注");
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        records(data).getChildAt(0).performLongClick();
        Ui.choose(1);
        // Only the start time changes; the new length of 03:30:00 shows that row 0 is the 10:00 to
        // 11:00 record, since 07:30 to 11:00 is three and a half hours.
        field(R.id.StartTime).setText("07:30:00");
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(TODAY + "　备注：新备注", cell(data, 0, "GMoreInfo"));
        assertEquals("03:30:00", cell(data, 0, "GTLength"));
        RecordInfo changed = new db_RecordManage(data).getRecords(2, "", "", "").RI[0];
        assertEquals("新备注", changed.Comment);
        assertEquals("03:30:00", changed.tLength);

        records(data).getChildAt(1).performLongClick();
        Ui.choose(2);
        // Row 1 holds the 08:00 record; deleting it leaves one row, one record and a DataSum of 1.
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, records(data).getAdapter().getCount());
        assertEquals(1, MainActivityTest.task(data, 2, 0).DataSum);
        assertEquals(1, new db_RecordManage(data).getRecords(2, "", "", "").RCount);
    }

    @Test
    public void backupIsCopiedToExternalStorageAndRestoredFromThere() throws Exception {
        ATaskData data = open(0);
        shadowOf(data).clickMenuItem(R.id.DataBakRes);
        // With no backup file yet, choice 1 is a restore whose two confirmations end in the
        // 备份文件不存在 toast.
        Ui.choose(1);
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(Ui.toast().startsWith("备份文件不存在"));

        addRecord("英语口语练习", TODAY, "08:00:00", "09:00:00", "");
        shadowOf(data).clickMenuItem(R.id.DataBakRes);
        // The default choice backs up, copying timerec.db into the 学习计时助手数据 folder of external
        // storage.
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("已成功将数据库备份至SD卡中的\"学习计时助手数据\"目录下！", Ui.toast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "学习计时助手数据/timerec.db").isFile());

        addRecord("英语口语练习", TODAY, "10:00:00", "11:00:00", "");
        shadowOf(data).clickMenuItem(R.id.DataBakRes);
        Ui.choose(1);
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("数据库还原成功！重启软件后生效。", Ui.toast());
        // The second record was added after the backup, so restoring brings the count back to one.
        assertEquals(1, new db_RecordManage(data).getRecords(2, "", "", "").RCount);

        // A backup onto full storage says it failed.
        File backup = new File(Environment.getExternalStorageDirectory(), "学习计时助手数据/timerec.db");
        backup.delete();
        // /dev/full refuses every write with ENOSPC, so copying onto this link must surface that
        // exception's message as the toast.
        Files.createSymbolicLink(backup.toPath(), Paths.get("/dev/full"));
        shadowOf(data).clickMenuItem(R.id.DataBakRes);
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("No space left on device", Ui.toast());
    }
}
