// Stands in for achartengine's org.achartengine.GraphicalView (not served by any registry here):
// a View that draws one line chart of a dataset with its renderer.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.Locale;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
	/** pixels between a label and its axis */
	private static final float LABEL_GAP = 4;
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Unlike achartengine, whose GraphicalView is built from a chart object and can show any chart
	 * type, this stub takes the dataset and renderer directly and always draws a line chart. It
	 * has no touch handling, so the renderer's pan, zoom and click settings do nothing here.
	 */
	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// margins are top, left, bottom, right; the plot area is what is left inside them
		int[] margins = renderer.getMargins();
		float left = margins[1];
		float top = margins[0];
		float right = getWidth() - margins[3];
		float bottom = getHeight() - margins[2];
		// These axis limits are used exactly as set. Achartengine instead fits an unset range to
		// the series.
		double xMin = renderer.getXAxisMin();
		double xMax = renderer.getXAxisMax();
		double yMin = renderer.getYAxisMin();
		double yMax = renderer.getYAxisMax();

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		if (renderer.isApplyBackgroundColor()) {
			paint.setColor(renderer.getMarginsColor());
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
		}

		// labels at xLabels (yLabels) equal steps from the axis min to the axis max
		paint.setTextSize(renderer.getLabelsTextSize());
		int xLabels = renderer.getXLabels();
		paint.setTextAlign(renderer.getXLabelsAlign());
		paint.setColor(renderer.getXLabelsColor());
		for (int i = 0; i <= xLabels; i++) {
			float x = left + (right - left) * i / xLabels;
			canvas.drawText(label(xMin + (xMax - xMin) * i / xLabels), x,
					bottom + LABEL_GAP + paint.getTextSize(), paint);
		}
		int yLabels = renderer.getYLabels();
		paint.setTextAlign(renderer.getYLabelsAlign());
		for (int i = 0; i <= yLabels; i++) {
			float y = bottom - (bottom - top) * i / yLabels;
			if (renderer.isShowGridX()) {
				paint.setColor(renderer.getGridColor());
				canvas.drawLine(left, y, right, y, paint);
			}
			paint.setColor(renderer.getYLabelsColor());
			canvas.drawText(label(yMin + (yMax - yMin) * i / yLabels), left - LABEL_GAP,
					y + paint.getTextSize() / 3, paint);
		}

		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		// points outside the axis range are cut off at the plot area, leaving room for the marks
		float pointSize = renderer.getPointSize();
		canvas.save();
		canvas.clipRect(left - pointSize, top - pointSize, right + pointSize, bottom + pointSize);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
			int count = series.getItemCount();
			float[] xs = new float[count];
			float[] ys = new float[count];
			Path path = new Path();
			for (int i = 0; i < count; i++) {
				xs[i] = (float) (left + (series.getX(i) - xMin) * (right - left) / (xMax - xMin));
				ys[i] = (float) (bottom - (series.getY(i) - yMin) * (bottom - top) / (yMax - yMin));
				if (i == 0) {
					path.moveTo(xs[i], ys[i]);
				} else {
					path.lineTo(xs[i], ys[i]);
				}
			}
			paint.setColor(seriesRenderer.getColor());
			paint.setStrokeWidth(seriesRenderer.getLineWidth());
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, paint);
			if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE) {
				paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				for (int i = 0; i < count; i++) {
					canvas.drawCircle(xs[i], ys[i], pointSize, paint);
				}
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
		}
		canvas.restore();
	}

	/** whole numbers without a fraction, others with one decimal */
	private static String label(double value) {
		if (value == Math.rint(value)) {
			return String.valueOf((long) value);
		}
		return String.format(Locale.US, "%.1f", value);
	}
}
