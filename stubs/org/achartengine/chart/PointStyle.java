// Stand-in for the AChartEngine chart library, which no package registry here serves: only the
// members that Chart_LineBubble and Chart_Pie call, drawn plainly by ChartActivity.
package org.achartengine.chart;

/** The shape drawn at each point of a line series. */
public enum PointStyle {
    SQUARE
}
