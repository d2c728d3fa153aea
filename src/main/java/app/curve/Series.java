/*
 * Abstract holder pairing a curve with fixed ten-slot arrays of indices and values. evaluate
 * passes t to the curve at order zero, and toString lists the first count index/value pairs after
 * the label.
 */
package app.curve;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class Series {
	protected Curve curve;
	protected int[] indices = new int[10];
	protected float[] values = new float[10];

	public float evaluate(float t) {
		return (float) curve.evaluate(t, 0);
	}

	private String label;
	private int count;

	public String toString() {
		String ret = label;
		NumberFormat formatter = new DecimalFormat("##.##");
		for (int i = 0; i < count; i++) {
			ret += "[" + indices[i] + " , " + (formatter.format(values[i]))
					+ "] ";
		}
		return ret;
	}

}
