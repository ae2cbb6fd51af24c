/*
 * Shows a grid of ICON_COUNT task icons and returns the tapped one to the activity that started
 * it, under AProperty.RESULT_CODE, with OK true and the icon's position as Iconid.
 */
package valrivia.tasktimer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/*
* 任务图标选择窗口
*/
public class AIcon extends ActionBarActivity {

    /**
     * The task icons: icon n is drawable 2130837563 + n, the base that AProperty and MainActivity add.
     */
    public static final int ICON_COUNT = 48;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aicon);
        // 未选择图标就返回时，OK为false，AProperty保留原图标
        Intent IIcon = new Intent();
        IIcon.putExtra("OK", false);
        // A result set before any tap is what the caller receives if the screen is left another
        // way; the click handler's own setResult replaces it.
        setResult(AProperty.RESULT_CODE, IIcon);
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < ICON_COUNT; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // The adapter below binds the ItemImage key to the ItemImage view of the item layout,
            // so grid position n shows icon n.
            map.put("ItemImage", 2130837563 + i);
            listItem.add(map);
        }
        GridView IconGrid = (GridView) findViewById(R.id.IconGrid);
        IconGrid.setAdapter(new SimpleAdapter(this, listItem, R.layout.item,
                new String[]{"ItemImage"}, new int[]{R.id.ItemImage}));
        // 点击图标即返回其序号
        IconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent IIcon = new Intent();
                IIcon.putExtra("OK", true);
                // position runs from 0 to ICON_COUNT - 1; tapping the sixth icon sends 5, which
                // APropertyTest expects stored as the task's Iconid.
                IIcon.putExtra("Iconid", position);
                setResult(AProperty.RESULT_CODE, IIcon);
                finish();
            }
        });
    }
}
