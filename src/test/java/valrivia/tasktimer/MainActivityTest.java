/*
 * Robolectric tests of the main task list and the run screen laid over it. The static helpers read
 * the mode label, the list and its row maps, and the stored tasks through db_TasksManage;
 * APropertyTest, ATaskDataTest and ATaskStatTest reuse them. The tests treat mode 0 as 工作日模式, 1 as
 * the weekend mode and 2 as 假期模式, the saved mode at start, which holds eight tasks. Settings and a
 * background run are kept across starts, so several tests start the activity a second time to
 * check what was remembered.
 */
package valrivia.tasktimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static String label(MainActivity main) {
        return ((TextView) main.findViewById(R.id.ModeLabel)).getText().toString();
    }

    static ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.TaskList);
    }

    static String rowText(MainActivity main, int row) {
        return (String) ((Map<?, ?>) list(main).getAdapter().getItem(row)).get("ItemText");
    }

    /**
     * Reads the stored task rather than the shown row, so asserts see what was saved; the Context
     * parameter lets ATaskDataTest pass its own activity.
     */
    static TasksInfo task(android.content.Context main, int mode, int row) {
        return new db_TasksManage(main).getTList(mode).TI[row];
    }

    @Test
    public void startListsTheSavedModeWithOneRowPerTask() {
        MainActivity main = Ui.start();
        assertEquals("假期模式", label(main));
        assertEquals(8, list(main).getAdapter().getCount());
        Map<?, ?> row = (Map<?, ?>) list(main).getAdapter().getItem(0);
        assertEquals("英语口语练习", row.get("ItemTitle"));
        // The first task's icon is the icon base plus 23.
        assertEquals(2130837563 + 23, row.get("ItemImage"));
        assertEquals("共0条记录　更新于：2015-02-10 08:29:56", row.get("ItemText"));
    }

    @Test
    public void switchedModeShowsItsPlaceholderAndIsRememberedAtTheNextStart() {
        MainActivity main = Ui.start();
        shadowOf(main).clickMenuItem(R.id.WeekdayMode);
        assertEquals("工作日模式", label(main));
        assertEquals(1, list(main).getAdapter().getCount());
        // A mode with no tasks shows one placeholder string as its only row, so the count is 1,
        // yet BRun has nothing to run.
        assertEquals("当前模式下还没有任务哦，赶快添加任务吧！", list(main).getAdapter().getItem(0));
        Ui.click(main, R.id.BRun);
        assertEquals("没有可以运行的任务！", Ui.toast());

        MainActivity again = Ui.start();
        assertEquals("工作日模式", label(again));
        shadowOf(again).clickMenuItem(R.id.VocationMode);
        assertEquals(8, list(again).getAdapter().getCount());
    }

    @Test
    public void rowTextOptionsToggleAndAreRemembered() {
        MainActivity main = Ui.start();
        // Each menu item toggles one part of the row text: comment turns on, then update time and
        // record count turn off, and the choices are stored for the next start.
        shadowOf(main).clickMenuItem(R.id.ShowComment);
        shadowOf(main).clickMenuItem(R.id.ShowUpdateTime);
        assertEquals("无备注　共0条记录", rowText(main, 0));
        shadowOf(main).clickMenuItem(R.id.ShowDataSum);
        assertEquals("无备注", rowText(main, 0));

        MainActivity again = Ui.start();
        assertEquals("无备注", rowText(again, 0));
        assertTrue(again.ShowComment);
        assertFalse(again.ShowDataSum || again.ShowUpdateTime);
    }

    @Test
    public void emptyTaskNameIsRefused() {
        MainActivity main = Ui.start();
        Ui.click(main, R.id.BCreate);
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("任务名称不能为空！", Ui.toast());
        assertEquals(8, list(main).getAdapter().getCount());
    }

    @Test
    public void createdTasksAreStoredInTheCurrentModeWithTheChosenRunMode() {
        MainActivity main = Ui.start();
        Ui.click(main, R.id.BCreate);
        Ui.type("晨读");
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        // The dialogs come in order: name, run mode, then title; choice 0 is the foreground run,
        // stored as Stage true.
        Ui.choose(0);
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        Ui.type("已晨读");
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        // The next task keeps the preselected 后台运行 and an empty title.
        Ui.click(main, R.id.BCreate);
        Ui.type("跑步");
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        Ui.answer(AlertDialog.BUTTON_POSITIVE);

        assertEquals(10, list(main).getAdapter().getCount());
        TasksInfo first = task(main, 2, 8), second = task(main, 2, 9);
        assertEquals("已晨读", first.Title);
        assertTrue(first.Stage);
        // An empty title is stored as the task's name.
        assertEquals("跑步", second.Title);
        assertFalse(second.Stage);
    }

    @Test
    public void foregroundRunCountsStoresItsRecordAndRefusesBack() throws Exception {
        MainActivity main = Ui.start();
        TasksInfo reading = task(main, 2, 1);
        // WriteComment makes a run ask for a comment first; the changed task is saved and main is
        // started again so that the new instance reads it.
        reading.WriteComment = true;
        new db_TasksManage(main).changeTaskInfo(2, reading.Name, reading);
        main = Ui.start();
        Ui.pick(list(main), 1);
        Ui.click(main, R.id.BRun);
        Ui.type("第一章");
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.StageLayer).getVisibility());
        assertEquals("已做英语阅读训练", ((TextView) main.findViewById(R.id.Running_Title)).getText().toString());

        Ui.click(main, R.id.Running_Play);
        // Real time has to pass before the shown time moves, so the test sleeps before reading it.
        Thread.sleep(300);
        Ui.idle();
        assertNotEquals("00:00:00", ((TextView) main.findViewById(R.id.Running_Time)).getText().toString());
        main.onBackPressed();
        assertEquals("前台计时无法退出！", Ui.toast());
        assertFalse(main.isFinishing());

        // Stop hides the run view, saves one record with the comment and leaves no notification.
        Ui.click(main, R.id.Running_Stop);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.StageLayer).getVisibility());
        RecordsData records = new db_RecordManage(main).getRecords(2, "", "", "");
        assertEquals(1, records.RCount);
        assertEquals("第一章", records.RI[0].Comment);
        assertTrue(rowText(main, 1).startsWith("共1条记录"));
        assertEquals(0, shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void backgroundRunIsRestoredAtTheNextStartAndEndedByStopAfterPause() {
        MainActivity main = Ui.start();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Ui.click(main, R.id.BRun);
        Ui.click(main, R.id.Running_Play);
        // A background run posts a notification; pausing stores the run's record and keeps the
        // Running flag in the tasktimer_backstage preferences.
        assertEquals(1, shadowOf(manager).size());
        Ui.click(main, R.id.Running_Pause);
        assertEquals(1, task(main, 2, 0).DataSum);
        SharedPreferences backstage = main.getSharedPreferences("tasktimer_backstage", Context.MODE_PRIVATE);
        assertTrue(backstage.getBoolean("Running", false));

        // A new start with that flag set shows the run view again with the same task.
        MainActivity restored = Ui.start();
        assertEquals(View.VISIBLE, restored.findViewById(R.id.StageLayer).getVisibility());
        assertEquals("已做英语口语练习", ((TextView) restored.findViewById(R.id.Running_Title)).getText().toString());
        Ui.click(restored, R.id.Running_Stop);
        assertFalse(backstage.getBoolean("Running", true));
        assertEquals(0, shadowOf(manager).size());
        // Pause stored the paused run's record; Stop adds none.
        assertEquals(1, task(main, 2, 0).DataSum);
        assertEquals(View.INVISIBLE, Ui.start().findViewById(R.id.StageLayer).getVisibility());
    }

    @Test
    public void pausedRunKeepsTheModeMenuClosedUntilStop() {
        MainActivity main = Ui.start();
        Ui.click(main, R.id.BRun);
        Ui.click(main, R.id.Running_Play);
        Ui.click(main, R.id.Running_Pause);
        // While a run is paused the mode menu is ignored, so the label stays 假期模式 until Stop.
        shadowOf(main).clickMenuItem(R.id.WeekendMode);
        assertEquals("假期模式", label(main));
        Ui.click(main, R.id.Running_Stop);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.StageLayer).getVisibility());
        assertEquals(1, task(main, 2, 0).DataSum);
    }

    @Test
    public void restoredRunShowsTheTaskOfItsOwnMode() {
        MainActivity main = Ui.start();
        new db_TasksManage(main).createTask(0, "早读", "已早读", false);
        // A restored run takes its mode and row from tMode and tIndex, so the screen switches to
        // that mode instead of the saved one.
        main.getSharedPreferences("tasktimer_backstage", Context.MODE_PRIVATE).edit().putBoolean("Running", true)
                .putInt("tMode", 0).putInt("tIndex", 0).commit();
        MainActivity restored = Ui.start();
        assertEquals("已早读", ((TextView) restored.findViewById(R.id.Running_Title)).getText().toString());
        assertEquals("工作日模式", label(restored));
    }

    @Test
    public void selectionFollowsASwitchToAModeWithFewerTasks() {
        MainActivity main = Ui.start();
        new db_TasksManage(main).createTask(1, "周末跑步", "周末跑步", false);
        // After the switch, BProperty must open 周末跑步, created just above in mode 1, not the row 7
        // selected in the old mode.
        Ui.pick(list(main), 7);
        shadowOf(main).clickMenuItem(R.id.WeekendMode);
        Ui.click(main, R.id.BProperty);
        assertEquals("周末跑步", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("Name"));
    }

    @Test
    public void theTimerEndsWithTheActivity() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Ui.click(main, R.id.BRun);
        Ui.click(main, R.id.Running_Play);
        controller.pause().stop().destroy();
        // The short sleep lets any tick already under way finish; after that, Second must stay the
        // same for more than a second.
        Thread.sleep(100);
        int second = main.Second;
        Thread.sleep(1200);
        assertEquals(second, main.Second);
    }

    @Test
    public void aboutOpensTheAboutScreenWithTheAppName() {
        MainActivity main = Ui.start();
        shadowOf(main).clickMenuItem(R.id.About);
        AAbout about = Robolectric.buildActivity(AAbout.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup content = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        // The first view of the about layout must show the app name 学习计时助手.
        assertEquals("学习计时助手", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
