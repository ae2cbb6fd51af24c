/*
 * Static helpers that drive MainActivity in tests: each action that posts work (a click, a list
 * pick, a dialog item or button) then runs the tasks queued on the main looper, so its effects
 * show before the next assertion, while type, dialog and toast only touch the latest dialog or
 * toast.
 */
package valrivia.tasktimer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What a user does in the tests: start the app, tap, type into and answer dialogs. */
class Ui {
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void pick(ListView list, int row) {
        // The row id is read from the list's adapter, and no row view is passed, so a listener
        // that reads its view argument gets null.
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        idle();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void type(String text) {
        ((EditText) dialog().findViewById(R.id.editText)).setText(text);
    }

    static void choose(int item) {
        shadowOf(dialog()).clickOnItem(item);
        idle();
    }

    static void answer(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
