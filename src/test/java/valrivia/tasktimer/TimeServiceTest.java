/*
 * Checks with Robolectric that TimeService, started with an intent holding an IconId of 42, asks
 * for its intent to be redelivered, that a drawable exists at a fixed base id plus that number,
 * and that the manifest declares the service.
 */
package valrivia.tasktimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeServiceTest {

    @Test
    public void startedWithATaskIconItRunsAndIsDeclared() throws Exception {
        Intent intent = new Intent().putExtra("IconId", 42);
        // create() runs only onCreate, so onStartCommand is called by hand here with start id 1.
        TimeService service = Robolectric.buildService(TimeService.class, intent).create().get();
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(intent, 0, 1));
        assertNotNull(BitmapFactory.decodeResource(service.getResources(), 0x7f02003b + 42));
        // getServiceInfo throws NameNotFoundException when the manifest lacks the service, which
        // fails the test.
        assertNotNull(service.getPackageManager().getServiceInfo(new ComponentName(service, TimeService.class), 0));
        // Destroyed, it starts itself again with an intent that carries no IconId.
        service.onDestroy();
        // Robolectric records startService calls instead of running them, so the restart intent is
        // taken from that record and run by hand with start id 2.
        Intent restart = shadowOf(service).getNextStartedService();
        assertEquals(Service.START_REDELIVER_INTENT,
                Robolectric.buildService(TimeService.class, restart).create().get().onStartCommand(restart, 0, 2));
    }
}
