// Stand-in for the AChartEngine chart library, which no package registry here serves: only the
// members that Chart_LineBubble and Chart_Pie call, drawn plainly by ChartActivity.
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Intents that open ChartActivity on a dataset and its renderer. */
public class ChartFactory {
    public static final String TYPE = "type", DATASET = "dataset", RENDERER = "renderer", TITLE = "title";
    public static final String LINE = "line", BUBBLE = "bubble", PIE = "pie";

    public static Intent getLineChartIntent(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, String activityTitle) {
        return chartIntent(context, LINE, dataset, renderer, activityTitle);
    }

    public static Intent getBubbleChartIntent(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, String activityTitle) {
        return chartIntent(context, BUBBLE, dataset, renderer, activityTitle);
    }

    public static Intent getPieChartIntent(Context context, CategorySeries dataset, DefaultRenderer renderer,
            String activityTitle) {
        return chartIntent(context, PIE, dataset, renderer, activityTitle);
    }

    /**
     * Unlike AChartEngine, whose factory methods throw IllegalArgumentException when the dataset
     * or renderer is null or their series counts differ, this stub builds the intent without any
     * check.
     */
    private static Intent chartIntent(Context context, String type, java.io.Serializable dataset,
            DefaultRenderer renderer, String activityTitle) {
        Intent intent = new Intent(context, ChartActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(DATASET, dataset);
        intent.putExtra(RENDERER, renderer);
        intent.putExtra(TITLE, activityTitle);
        return intent;
    }
}
