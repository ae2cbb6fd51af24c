/*
 * Robolectric tests of the task properties screen, reached the way a user reaches it: a row of
 * MainActivity's list is picked, BProperty starts AProperty for a result, edits are made, and the
 * result is handed back to MainActivity by hand. The request field carries the request code from
 * open to close, so each close answers the latest open. Assertions read the stored task through
 * MainActivityTest.task and the records through db_RecordManage, so they check what was saved, not
 * only what is shown. Every test works on mode 2, whose first row starts as 英语口语练习.
 */
package valrivia.tasktimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class APropertyTest {
    private MainActivity main;
    /**
     * Set by each open and read by close, so close answers the request of the last open.
     */
    private IntentForResult request;

    /** Picks a row of the main list and opens its properties as BProperty does. */
    private AProperty open(int row) {
        // The row is picked first because BProperty opens the properties of the selected row;
        // request is replaced on every call.
        Ui.pick(MainActivityTest.list(main), row);
        Ui.click(main, R.id.BProperty);
        request = shadowOf(main).getNextStartedActivityForResult();
        return Robolectric.buildActivity(AProperty.class, request.intent).setup().get();
    }

    /** Hands AProperty's result back to MainActivity. */
    private void close(AProperty property) {
        assertTrue(property.isFinishing());
        // Robolectric does not hand an activity's result back to its caller, so the result code
        // and intent are passed to onActivityResult here, with the request code kept from open.
        main.onActivityResult(request.requestCode, shadowOf(property).getResultCode(), shadowOf(property).getResultIntent());
    }

    private static String text(AProperty property, int id) {
        return ((TextView) property.findViewById(id)).getText().toString();
    }

    /**
     * Inserts count one-hour records, 08:00 to 09:00, for the named task in mode 2, one per day
     * from day 1 of a fixed month. The day is a single digit, so count stays at 9 or less. Two
     * records thus sum to 02:00:00.
     */
    private void addRecords(String name, int count) {
        for (int i = 0; i < count; i++) {
            new db_RecordManage(RuntimeEnvironment.getApplication()).insertTaskData(2, name, "2026-01-0" + (i + 1),
                    "2026-01-0" + (i + 1), "08:00:00", "09:00:00", "");
        }
    }

    @Test
    public void okStoresTheEditsAndARenameCarriesTheRecords() {
        // Added before main is created, so the first list already counts the record: one hour of
        // records gives a total of one record and 01:00:00.
        addRecords("英语口语练习", 1);
        main = Ui.start();
        AProperty property = open(0);
        assertEquals("英语口语练习", text(property, R.id.TName));
        assertEquals("已做英语口语练习", text(property, R.id.TTitle));
        assertEquals("记录总数：1", text(property, R.id.TDataSum));
        assertEquals("计时总长：01:00:00", text(property, R.id.TTimeSum));
        // The seeded task runs in the background, so TSetBackStage starts checked; its title
        // defaults to 已做 followed by the name.
        assertTrue(((android.widget.RadioButton) property.findViewById(R.id.TSetBackStage)).isChecked());

        ((EditText) property.findViewById(R.id.TName)).setText("口语");
        ((EditText) property.findViewById(R.id.TComment)).setText("每天半小时");
        // Switching to foreground is what makes the stored task's Stage true after OK.
        property.findViewById(R.id.TSetStage).performClick();
        Ui.click(property, R.id.BOK);
        close(property);

        TasksInfo task = MainActivityTest.task(main, 2, 0);
        assertEquals("口语", task.Name);
        assertEquals("每天半小时", task.Comment);
        assertTrue(task.Stage);
        assertEquals("口语", ((java.util.Map<?, ?>) MainActivityTest.list(main).getAdapter().getItem(0)).get("ItemTitle"));
        // Querying under the new name still finds the record, so the rename moved the task's
        // records along with it.
        assertEquals(1, new db_RecordManage(main).getRecords(2, "口语", "2026-01-01", "2026-01-31").RCount);
    }

    @Test
    public void cancelAndBackChangeNothing() {
        main = Ui.start();
        AProperty property = open(0);
        ((EditText) property.findViewById(R.id.TName)).setText("改名");
        // BCancel and the back key must each finish the screen without saving.
        Ui.click(property, R.id.BCancel);
        close(property);
        property = open(0);
        ((EditText) property.findViewById(R.id.TName)).setText("改名");
        property.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        close(property);
        assertEquals("英语口语练习", MainActivityTest.task(main, 2, 0).Name);
        assertEquals(8, MainActivityTest.list(main).getAdapter().getCount());
    }

    @Test
    public void pickedIconIsShownAndStoredAndLeavingThePickerKeepsTheOldOne() {
        main = Ui.start();
        AProperty property = open(0);
        // 5 stands for tapping the sixth icon and -1 for leaving the picker with back; the second
        // pass must keep icon 5, because AIcon sends OK false when nothing is tapped.
        for (int pick : new int[] { 5, -1 }) {
            property.findViewById(R.id.TIcon).performLongClick();
            IntentForResult iconRequest = shadowOf(property).getNextStartedActivityForResult();
            AIcon icon = Robolectric.buildActivity(AIcon.class, iconRequest.intent).setup().get();
            GridView grid = (GridView) icon.findViewById(R.id.IconGrid);
            assertEquals(48, grid.getAdapter().getCount());
            if (pick >= 0) {
                grid.performItemClick(null, pick, pick);
            } else {
                icon.onBackPressed();
            }
            assertTrue(icon.isFinishing());
            // receiveResult hands the picker's result to the waiting AProperty, as the framework
            // would after the picker finishes.
            shadowOf(property).receiveResult(iconRequest.intent, shadowOf(icon).getResultCode(), shadowOf(icon).getResultIntent());
        }
        assertEquals(2130837563 + 5, shadowOf(((android.widget.ImageView) property.findViewById(R.id.TIcon)).getDrawable())
                .getCreatedFromResId());
        Ui.click(property, R.id.BOK);
        close(property);
        assertEquals(5, MainActivityTest.task(main, 2, 0).Iconid);
    }

    @Test
    public void lockPasswordBlocksRunsAndOnlyTheStoredOneClearsIt() {
        main = Ui.start();
        AProperty property = open(0);
        Ui.click(property, R.id.TLockedSet);
        assertEquals("请设置锁定密码：", shadowOf(Ui.dialog()).getTitle().toString());
        // After 123 is set and saved with OK, BRun refuses the locked task and the StageLayer run
        // view stays hidden.
        Ui.type("123");
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        Ui.click(property, R.id.BOK);
        close(property);
        Ui.click(main, R.id.BRun);
        assertEquals("当前任务已被锁定，无法运行！", Ui.toast());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.StageLayer).getVisibility());

        property = open(0);
        CheckBox locked = (CheckBox) property.findViewById(R.id.TLockedSet);
        // Unticking asks for the password: 000 is rejected with a toast and the box stays ticked,
        // while 123 clears it, so BRun shows StageLayer again.
        Ui.click(property, R.id.TLockedSet);
        Ui.type("000");
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("密码错误，请重新输入！", Ui.toast());
        assertTrue(locked.isChecked());
        Ui.click(property, R.id.TLockedSet);
        Ui.type("123");
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(locked.isChecked());
        Ui.click(property, R.id.BOK);
        close(property);
        Ui.click(main, R.id.BRun);
        assertEquals(View.VISIBLE, main.findViewById(R.id.StageLayer).getVisibility());
    }

    @Test
    public void readOnlyPasswordMakesTheFieldsUneditable() {
        main = Ui.start();
        AProperty property = open(0);
        Ui.click(property, R.id.TReadOnlySet);
        // Setting the read-only password r takes focus from the fields at once, before OK; the
        // password itself ends up in the task's ReadOnly field.
        Ui.type("r");
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(property.findViewById(R.id.TName).isFocusable());
        Ui.click(property, R.id.BOK);
        close(property);
        assertEquals("r", MainActivityTest.task(main, 2, 0).ReadOnly);
        property = open(0);
        assertFalse(property.findViewById(R.id.TName).isFocusable());
        assertFalse(property.findViewById(R.id.TComment).isFocusable());
        // Dismissing the password dialog keeps the task read-only; the right password opens it to touch.
        Ui.click(property, R.id.TReadOnlySet);
        Ui.dialog().cancel();
        Ui.idle();
        assertTrue(((CheckBox) property.findViewById(R.id.TReadOnlySet)).isChecked());
        assertFalse(property.findViewById(R.id.TName).isFocusable());
        Ui.click(property, R.id.TReadOnlySet);
        Ui.type("r");
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(property.findViewById(R.id.TName).isFocusableInTouchMode());
    }

    @Test
    public void clearDataRemovesOnlyTheRecordsAndNoChangesNothing() {
        addRecords("英语口语练习", 2);
        main = Ui.start();
        AProperty property = open(0);
        Ui.click(property, R.id.TClearData);
        // The negative answer must delete nothing: both records stay and the main row still counts
        // 2.
        Ui.answer(AlertDialog.BUTTON_NEGATIVE);
        Ui.click(property, R.id.BCancel);
        close(property);
        assertEquals(2, new db_RecordManage(main).getRecords(2, "", "", "").RCount);
        assertTrue(MainActivityTest.rowText(main, 0).startsWith("共2条记录"));

        property = open(0);
        Ui.click(property, R.id.TClearData);
        // Yes clears the records at once, while the screen is still open: the BCancel that follows
        // does not bring them back, and the task keeps its name and place among the eight rows
        // while DataSum drops to 0.
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("记录总数：0", text(property, R.id.TDataSum));
        Ui.click(property, R.id.BCancel);
        close(property);
        assertEquals(8, MainActivityTest.list(main).getAdapter().getCount());
        assertEquals("英语口语练习", MainActivityTest.task(main, 2, 0).Name);
        assertEquals(0, MainActivityTest.task(main, 2, 0).DataSum);
        assertEquals(0, new db_RecordManage(main).getRecords(2, "", "", "").RCount);
        assertEquals("计时总长：00:00:00", text(open(0), R.id.TTimeSum));
    }

    @Test
    public void deleteRemovesTheTaskAndItsRecords() {
        addRecords("英语口语练习", 1);
        main = Ui.start();
        AProperty property = open(0);
        // After the confirmation the task and its record are gone, and 英语阅读训练, formerly row 1,
        // moves up to row 0.
        Ui.click(property, R.id.BDel);
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        close(property);
        assertEquals(7, MainActivityTest.list(main).getAdapter().getCount());
        assertEquals("英语阅读训练", MainActivityTest.task(main, 2, 0).Name);
        assertEquals(0, new db_RecordManage(main).getRecords(2, "", "", "").RCount);
        // After the last row is deleted, BProperty opens a task that is still listed.
        property = open(6);
        Ui.click(property, R.id.BDel);
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        close(property);
        Ui.click(main, R.id.BProperty);
        assertEquals("英语阅读训练", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("Name"));
    }
}
