// Stand-in for the AChartEngine chart library, which no package registry here serves: only the
// members that Chart_LineBubble and Chart_Pie call, drawn plainly by ChartActivity.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/** How one line or bubble series is drawn. Settings the plain drawing does not use are taken and ignored. */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
    private float lineWidth = 1;

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setPointStyle(PointStyle style) {
    }

    public void setDisplayChartValues(boolean display) {
    }

    public void setChartValuesTextSize(float size) {
    }

    public void setFillPoints(boolean fill) {
    }

    public void setDisplayChartValuesDistance(int distance) {
    }

    public void setChartValuesSpacing(float spacing) {
    }

    public void setDisplayBoundingPoints(boolean display) {
    }

    public void setPointStrokeWidth(float width) {
    }

    public void setShowLegendItem(boolean show) {
    }
}
