/*
 * Shows the about screen: onCreate only inflates the activity_aabout layout, with no other state
 * or logic.
 */
package valrivia.tasktimer;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/*
* 关于窗口
*/
public class AAbout extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aabout);
    }
}
