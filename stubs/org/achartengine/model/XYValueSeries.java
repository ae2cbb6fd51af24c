// Stand-in for the AChartEngine chart library, which no package registry here serves: only the
// members that Chart_LineBubble and Chart_Pie call, drawn plainly by ChartActivity.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A named series of points; each point may carry a value, which sizes its bubble. */
public class XYValueSeries implements Serializable {
    private final String title;
    private final List<double[]> points = new ArrayList<double[]>();

    public XYValueSeries(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void add(double x, double y) {
        add(x, y, 0);
    }

    public void add(double x, double y, double value) {
        points.add(new double[] { x, y, value });
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }

    public double getValue(int index) {
        return points.get(index)[2];
    }

    /** The largest y of the series, or 0 when it has no point. */
    public double getMaxY() {
        double max = points.isEmpty() ? 0 : -Double.MAX_VALUE;
        for (double[] point : points) {
            max = Math.max(max, point[1]);
        }
        return max;
    }
}
