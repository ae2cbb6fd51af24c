// Stand-in for the AChartEngine chart library, which no package registry here serves: only the
// members that Chart_LineBubble and Chart_Pie call, drawn plainly by ChartActivity.
package org.achartengine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYValueSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/** Shows the chart that a ChartFactory intent carries. */
public class ChartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String title = extras.getString(ChartFactory.TITLE);
        // A null title leaves the window title unchanged here, unlike AChartEngine's
        // ChartActivity, which then hides the title bar; an empty title is ignored in both.
        if (title != null && title.length() > 0) {
            setTitle(title);
        }
        // The intent carries type, dataset and renderer as separate extras that ChartView draws
        // itself, whereas AChartEngine's ChartActivity reads one serialized chart object and shows
        // it in a GraphicalView.
        setContentView(new ChartView(this, extras.getString(ChartFactory.TYPE),
                extras.getSerializable(ChartFactory.DATASET), (DefaultRenderer) extras.getSerializable(ChartFactory.RENDERER)));
    }

    /** Title on top, legend at the bottom, and between them the plot: lines, bubbles or pie slices. */
    public static class ChartView extends View {
        public final String type;
        public final Object dataset;
        public final DefaultRenderer renderer;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public ChartView(Context context, String type, Object dataset, DefaultRenderer renderer) {
            super(context);
            this.type = type;
            this.dataset = dataset;
            this.renderer = renderer;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth(), h = getHeight();
            if (renderer.isApplyBackgroundColor()) {
                canvas.drawColor(renderer.getBackgroundColor());
            }
            paint.setColor(renderer.getLabelsColor());
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(renderer.getChartTitleTextSize());
            float top = 0;
            for (String line : renderer.getChartTitle().split("\n")) {
                top += renderer.getChartTitleTextSize() * 1.2f;
                canvas.drawText(line, w / 2f, top, paint);
            }
            String[] names;
            if (dataset instanceof CategorySeries) {
                CategorySeries series = (CategorySeries) dataset;
                names = new String[series.getItemCount()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = series.getCategory(i);
                }
            } else {
                XYMultipleSeriesDataset data = (XYMultipleSeriesDataset) dataset;
                names = new String[data.getSeriesCount()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = data.getSeriesAt(i).getTitle();
                }
            }
            drawLegend(canvas, names, w, h - renderer.getLegendHeight());
            RectF area = new RectF(20, top + 20, w - 20, h - renderer.getLegendHeight() - 10);
            if (dataset instanceof CategorySeries) {
                drawPie(canvas, (CategorySeries) dataset, area);
            } else {
                XYMultipleSeriesRenderer r = (XYMultipleSeriesRenderer) renderer;
                int[] m = r.getMargins();
                area.set(area.left + m[1] + r.getLabelsTextSize() * 2, area.top + m[0], area.right - m[3],
                        area.bottom - m[2] - r.getLabelsTextSize() * 2);
                drawXY(canvas, (XYMultipleSeriesDataset) dataset, r, area);
            }
        }

        private void drawLegend(Canvas canvas, String[] names, int w, float top) {
            float size = renderer.getLegendTextSize(), x = 10, y = top + size;
            paint.setTextSize(size);
            paint.setTextAlign(Paint.Align.LEFT);
            for (int i = 0; i < names.length; i++) {
                float width = size * 1.5f + paint.measureText(names[i]) + size;
                if (x + width > w && x > 10) {
                    x = 10;
                    y += size * 1.5f;
                }
                paint.setColor(renderer.getSeriesRendererAt(i).getColor());
                canvas.drawRect(x, y - size, x + size, y, paint);
                paint.setColor(renderer.getLabelsColor());
                canvas.drawText(names[i], x + size * 1.5f, y, paint);
                x += width;
            }
        }

        private void drawPie(Canvas canvas, CategorySeries series, RectF area) {
            double total = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                total += series.getValue(i);
            }
            float radius = Math.min(area.width(), area.height()) / 2;
            RectF oval = new RectF(area.centerX() - radius, area.centerY() - radius, area.centerX() + radius,
                    area.centerY() + radius);
            float start = 0;
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < series.getItemCount() && total > 0; i++) {
                float sweep = (float) (360 * series.getValue(i) / total);
                paint.setColor(renderer.getSeriesRendererAt(i).getColor());
                canvas.drawArc(oval, start, sweep, true, paint);
                start += sweep;
            }
        }

        private void drawXY(Canvas canvas, XYMultipleSeriesDataset data, XYMultipleSeriesRenderer r, RectF area) {
            double xMin = Double.MAX_VALUE, xMax = -Double.MAX_VALUE, yMin = Double.MAX_VALUE, yMax = -Double.MAX_VALUE;
            double maxValue = 0;
            for (int s = 0; s < data.getSeriesCount(); s++) {
                XYValueSeries series = data.getSeriesAt(s);
                for (int i = 0; i < series.getItemCount(); i++) {
                    xMin = Math.min(xMin, series.getX(i));
                    xMax = Math.max(xMax, series.getX(i));
                    yMin = Math.min(yMin, series.getY(i));
                    yMax = Math.max(yMax, series.getY(i));
                    maxValue = Math.max(maxValue, series.getValue(i));
                }
            }
            // Axis bounds that the renderer sets win over the data's own.
            xMin = Double.isNaN(r.getXAxisMin()) ? xMin : r.getXAxisMin();
            xMax = Double.isNaN(r.getXAxisMax()) ? xMax : r.getXAxisMax();
            yMin = Double.isNaN(r.getYAxisMin()) ? yMin : r.getYAxisMin();
            yMax = Double.isNaN(r.getYAxisMax()) ? yMax : r.getYAxisMax();
            // An empty or flat range still gets a unit-wide axis.
            if (!(xMax > xMin)) xMax = xMin + 1;
            if (!(yMax > yMin)) yMax = yMin + 1;
            paint.setTextSize(r.getLabelsTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i <= r.getXLabels(); i++) {
                double x = xMin + i * (xMax - xMin) / Math.max(1, r.getXLabels());
                float px = (float) (area.left + (x - xMin) / (xMax - xMin) * area.width());
                paint.setColor(r.getLabelsColor());
                canvas.drawText(String.format("%.1f", x), px, area.bottom + r.getLabelsTextSize() * 1.2f, paint);
                if (r.isShowGrid()) canvas.drawLine(px, area.top, px, area.bottom, paint);
            }
            for (int i = 0; i <= r.getYLabels(); i++) {
                double y = yMin + i * (yMax - yMin) / Math.max(1, r.getYLabels());
                float py = (float) (area.bottom - (y - yMin) / (yMax - yMin) * area.height());
                canvas.drawText(String.format("%.0f", y), area.left - r.getLabelsTextSize() * 1.5f, py, paint);
                if (r.isShowGrid()) canvas.drawLine(area.left, py, area.right, py, paint);
            }
            paint.setTextSize(r.getAxisTitleTextSize());
            canvas.drawText(r.getXTitle(), area.centerX(), area.bottom + r.getLabelsTextSize() * 2.4f, paint);
            canvas.drawText(r.getYTitle(), area.left + paint.measureText(r.getYTitle()) / 2, area.top - 4, paint);
            canvas.drawLine(area.left, area.top, area.left, area.bottom, paint);
            canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
            float maxRadius = Math.min(area.width(), area.height()) / 10;
            for (int s = 0; s < data.getSeriesCount(); s++) {
                XYValueSeries series = data.getSeriesAt(s);
                XYSeriesRenderer sr = (XYSeriesRenderer) r.getSeriesRendererAt(s);
                paint.setColor(sr.getColor());
                paint.setStrokeWidth(sr.getLineWidth());
                Path path = new Path();
                for (int i = 0; i < series.getItemCount(); i++) {
                    // Points outside the x range are not drawn.
                    if (series.getX(i) < xMin || series.getX(i) > xMax) continue;
                    float px = (float) (area.left + (series.getX(i) - xMin) / (xMax - xMin) * area.width());
                    float py = (float) (area.bottom - (series.getY(i) - yMin) / (yMax - yMin) * area.height());
                    if (ChartFactory.BUBBLE.equals(type)) {
                        float radius = maxValue > 0 ? (float) (maxRadius * series.getValue(i) / maxValue) : 0;
                        canvas.drawCircle(px, py, Math.max(radius, 2), paint);
                    } else {
                        if (path.isEmpty()) path.moveTo(px, py); else path.lineTo(px, py);
                        canvas.drawRect(px - r.getPointSize(), py - r.getPointSize(), px + r.getPointSize(),
                                py + r.getPointSize(), paint);
                    }
                }
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(0);
            }
        }
    }
}
