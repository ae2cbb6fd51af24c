package valrivia.tasktimer;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsHolidayModeWithItsSeededTasks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("假期模式", ((TextView) main.findViewById(R.id.ModeLabel)).getText().toString());
        ListView list = (ListView) main.findViewById(R.id.TaskList);
        assertEquals(8, list.getAdapter().getCount());
    }
}
