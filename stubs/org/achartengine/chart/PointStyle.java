// Stands in for achartengine's org.achartengine.chart.PointStyle (not served by any registry here):
// only the style the app uses.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
