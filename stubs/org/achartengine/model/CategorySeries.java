// Stand-in for the AChartEngine chart library, which no package registry here serves: only the
// members that Chart_LineBubble and Chart_Pie call, drawn plainly by ChartActivity.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The named shares of one pie chart. */
public class CategorySeries implements Serializable {
    private final List<String> categories = new ArrayList<String>();
    private final List<Double> values = new ArrayList<Double>();

    /** The title is not drawn: the chart's own title comes from its renderer. */
    public CategorySeries(String title) {
    }

    public void add(String category, double value) {
        categories.add(category);
        values.add(value);
    }

    public int getItemCount() {
        return values.size();
    }

    public String getCategory(int index) {
        return categories.get(index);
    }

    public double getValue(int index) {
        return values.get(index);
    }
}
