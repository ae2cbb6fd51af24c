// Stand-in for the AChartEngine chart library, which no package registry here serves: only the
// members that Chart_LineBubble and Chart_Pie call, drawn plainly by ChartActivity.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The series of one line or bubble chart, in the order they were added. */
public class XYMultipleSeriesDataset implements Serializable {
    private final List<XYValueSeries> series = new ArrayList<XYValueSeries>();

    public void addSeries(XYValueSeries s) {
        series.add(s);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public XYValueSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
