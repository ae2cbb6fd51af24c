/*
 * Robolectric tests of the chart picker ATaskStat, opened from the records of the first task, and
 * of the chart data behind it. Each chart is checked through the intent that BChart starts for
 * ChartActivity, whose extras carry the chart type and the serialized dataset. The db_RecordManage
 * chart queries are called directly to check exact minute totals. All records are in mode 2, and
 * the tests rely on every task starting ticked in the task list.
 */
package valrivia.tasktimer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.TimeZone;

import androidx.test.platform.app.InstrumentationRegistry;

import org.achartengine.ChartActivity;
import org.achartengine.ChartFactory;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYValueSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ATaskStatTest {
    private static final String TODAY = ATaskDataTest.TODAY;

    /** From the records of row 0, BStat opens the chart picker. */
    private static ATaskStat open() {
        ATaskData data = ATaskDataTest.open(0);
        Ui.click(data, R.id.BStat);
        return Robolectric.buildActivity(ATaskStat.class, shadowOf(data).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the intent BChart started for the checked choice, or null when the screen refused
     * and started nothing.
     */
    private static Intent chart(ATaskStat stat, int choice) {
        Ui.click(stat, choice);
        Ui.click(stat, R.id.BChart);
        return shadowOf(stat).getNextStartedActivity();
    }

    /**
     * 60 minutes of 英语口语练习 in the morning and 30 minutes of 英语阅读训练 in the evening.
     */
    private static void twoTasksToday() {
        ATaskDataTest.addRecord("英语口语练习", TODAY, "08:00:00", "09:00:00", "");
        ATaskDataTest.addRecord("英语阅读训练", TODAY, "20:00:00", "20:30:00", "");
    }

    @Test
    public void eachChartChoiceOpensTheChartScreenDrawnFromTheRecords() {
        twoTasksToday();
        ATaskStat stat = open();
        // The arrays are read in step: choice i expects chart type types[i], seriesCount[i]
        // series, a first series titled firstSeries[i] and a highest value of firstMaxY[i]. 90 is
        // the day's total over both tasks, 60 plus 30, while single-task series peak at the
        // 60-minute record.
        int[] choices = { R.id.ChartTaskByDay, R.id.ChartTaskByHour, R.id.ChartAllTasksTimeLengthByDay,
                R.id.ChartAllTasksByHour, R.id.ChartAllTasksByOneDay };
        String[] types = { ChartFactory.LINE, ChartFactory.BUBBLE, ChartFactory.LINE, ChartFactory.LINE, ChartFactory.BUBBLE };
        String[] firstSeries = { "英语口语练习", TODAY, "总时长统计", "英语口语练习", "英语口语练习" };
        int[] seriesCount = { 1, 1, 1, 2, 2 };
        double[] firstMaxY = { 60, 60, 90, 60, 60 };
        for (int i = 0; i < choices.length; i++) {
            Intent intent = chart(stat, choices[i]);
            assertEquals(ChartActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getStringExtra(ChartFactory.TYPE));
            XYMultipleSeriesDataset dataset = (XYMultipleSeriesDataset) intent.getSerializableExtra(ChartFactory.DATASET);
            assertEquals(seriesCount[i], dataset.getSeriesCount());
            assertEquals(firstSeries[i], dataset.getSeriesAt(0).getTitle());
            assertEquals(firstMaxY[i], dataset.getSeriesAt(0).getMaxY(), 0);
        }
        // The pie has one slice per task, labelled with name and length; the reading slice holds
        // 1800, its 30 minutes in seconds.
        Intent pie = chart(stat, R.id.ChartAllTasksByPercent);
        CategorySeries shares = (CategorySeries) pie.getSerializableExtra(ChartFactory.DATASET);
        assertEquals("英语阅读训练[00:30:00]", shares.getCategory(1));
        assertEquals(1800, shares.getValue(1), 0);
        // Launching ChartActivity with the same intent must make a ChartView the first child of
        // the content.
        ChartActivity screen = Robolectric.buildActivity(ChartActivity.class, pie).setup().get();
        assertTrue(((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)
                instanceof ChartActivity.ChartView);
    }

    @Test
    public void anOvernightRecordIsABubbleAtMidnightSizedByItsLength() {
        ATaskDataTest.addRecord("英语口语练习", TODAY, "23:00:00", "01:00:00", "");
        XYValueSeries night = ((XYMultipleSeriesDataset) chart(open(), R.id.ChartTaskByHour)
                .getSerializableExtra(ChartFactory.DATASET)).getSeriesAt(0);
        // The 23:00 to 01:00 record sits at hour 0 with a value of 120, its two hours in minutes.
        assertEquals(0, night.getX(2), 0);
        assertEquals(120, night.getY(2), 0);
    }

    @Test
    public void opensAtItsTopAsAfterATouch() {
        // Touch mode is set before the screen is built; the scroll container two levels above
        // ChartTaakLabel must still start at the top.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ATaskStat stat = open();
        assertEquals(0, ((android.view.View) stat.findViewById(R.id.ChartTaakLabel).getParent().getParent()).getScrollY());
    }

    @Test
    public void chartsOfTheTickedTasksRefuseAnEmptySelection() {
        twoTasksToday();
        ATaskStat stat = open();
        // All tasks start ticked, so one click on SelTasksAll unticks every task, and each
        // all-tasks chart must then refuse.
        Ui.click(stat, R.id.SelTasksAll);
        for (int choice : new int[] { R.id.ChartAllTasksTimeLengthByDay, R.id.ChartAllTasksByHour,
                R.id.ChartAllTasksByPercent, R.id.ChartAllTasksByOneDay }) {
            assertNull(chart(stat, choice));
            assertEquals("您必须选择至少一个要查看的任务！", Ui.toast());
        }
    }

    @Test
    public void rangeWithoutRecordsSaysSo() {
        ATaskStat stat = open();
        // No records exist, so these choices must refuse with the empty-range toast instead of
        // opening an empty chart.
        for (int choice : new int[] { R.id.ChartTaskByHour, R.id.ChartAllTasksByHour, R.id.ChartAllTasksByPercent,
                R.id.ChartAllTasksByOneDay }) {
            assertNull(chart(stat, choice));
            assertEquals("当前时间段内没有记录！", Ui.toast());
        }
    }

    @Test
    public void untickedTasksAreLeftOutAndTickingAllBringsThemBack() {
        twoTasksToday();
        ATaskStat stat = open();
        ListView tasks = (ListView) stat.findViewById(R.id.SelTasksList);
        Ui.pick(tasks, 0);
        // Picking rows 0 and 2 unticks them, so the name filter lists the other six tasks and the
        // pie keeps only the reading task's slice.
        Ui.pick(tasks, 2);
        assertEquals(" AND name in ('英语阅读训练','数学训练','物理训练','文言文阅读','化学训练','生物训练')", stat.GetTaskNamesSQL());
        CategorySeries shares = (CategorySeries) chart(stat, R.id.ChartAllTasksByPercent).getSerializableExtra(ChartFactory.DATASET);
        assertEquals(1, shares.getItemCount());
        assertEquals("英语阅读训练[00:30:00]", shares.getCategory(0));

        Ui.click(stat, R.id.SelTasksAll);
        assertTrue(((CheckBox) stat.findViewById(R.id.SelTasksAll)).isChecked());
        // Ticking all again gives an empty filter with no name condition, and every row is checked
        // again.
        assertEquals("", stat.GetTaskNamesSQL());
        assertTrue(tasks.isItemChecked(0));
    }

    @Test
    public void chartQueriesTotalEachDayAndBoundTheHours() {
        ATaskDataTest.addRecord("英语口语练习", "2026-03-01", "08:10:00", "09:00:00", "");
        ATaskDataTest.addRecord("英语口语练习", "2026-03-01", "10:00:00", "10:30:00", "");
        ATaskDataTest.addRecord("英语阅读训练", "2026-03-03", "21:00:00", "22:30:00", "");
        db_RecordManage records = new db_RecordManage(org.robolectric.RuntimeEnvironment.getApplication());
        // Totals in minutes for the three days: 50 plus 30 on the first, none on the second, 90 on
        // the third.
        assertArrayEquals(new int[] { 80, 0, 90 }, records.getAllTasksTimeLengthByDay(2, "2026-03-01", "2026-03-03", ""));
        ChartRecords byDay = records.getTasksTimeLengthByDay(2, new String[] { "英语口语练习", "英语阅读训练" }, "2026-03-01", "2026-03-03");
        assertEquals(80, byDay.RI[0][0].TimeLength);
        assertEquals(90, byDay.RI[1][2].TimeLength);
        // MinLength is 0 because the middle day has no record; MaxLength is the 90-minute day.
        assertEquals(0, byDay.MinLength);
        assertEquals(90, byDay.MaxLength);
        ChartRecords byHour = records.getStatRecords(2, "2026-03-01", "2026-03-03", "");
        // The hours span from 8, the 08:10 start, to 22, the hour in which the last record ends.
        assertEquals(8, byHour.MinHour);
        assertEquals(22, byHour.MaxHour);
        assertEquals(2, byHour.RI[0].length);
    }

    @Test
    public void dayTotalsKeepEveryDayAcrossAClockChange() {
        TimeZone zone = TimeZone.getDefault();
        // New York's clocks change inside both three-day ranges, so one of their days lasts 23 or
        // 25 hours; the third day's 60 minutes must still land in the third slot. finally restores
        // the default zone so that later tests are not shifted.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            ATaskDataTest.addRecord("英语口语练习", "2026-03-09", "08:00:00", "09:00:00", "");
            ATaskDataTest.addRecord("英语口语练习", "2026-11-02", "08:00:00", "09:00:00", "");
            db_RecordManage records = new db_RecordManage(org.robolectric.RuntimeEnvironment.getApplication());
            assertArrayEquals(new int[] { 0, 0, 60 }, records.getAllTasksTimeLengthByDay(2, "2026-03-07", "2026-03-09", ""));
            assertEquals(60, records.getTasksTimeLengthByDay(2, new String[] { "英语口语练习" }, "2026-10-31", "2026-11-02")
                    .RI[0][2].TimeLength);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
