// Stand-in for the AChartEngine chart library, which no package registry here serves: only the
// members that Chart_LineBubble and Chart_Pie call, drawn plainly by ChartActivity.
package org.achartengine.renderer;

import java.io.Serializable;

/** How one series or pie slice is drawn: its colour. */
public class SimpleSeriesRenderer implements Serializable {
    private int color;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
