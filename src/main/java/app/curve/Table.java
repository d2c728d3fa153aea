/*
 * Abstract base for a labelled table of up to ten rows, each an index and three floats, with
 * curve, buffer and state fields left to subclasses. toString prints the label and then the first
 * count rows, each as a bracketed index and its row values, with at most two decimals.
 */
package app.curve;

import java.text.DecimalFormat;
import java.text.Format;

public abstract class Table {
	protected String label;
	protected float[][] matrix = new float[10][3];
	protected int []indices = new int[10];
	protected int count;
	protected int offset = 0;
	protected float[] buffer = new float[3];
	protected Curve curve;
	protected boolean ready=false;
	protected float lastValue=Float.NaN;
	protected long timestamp;

	public String toString() {
		String ret = label;
		Format formatter = new DecimalFormat("##.##");
		for (int i = 0; i < count; i++) {
			ret += "[" + indices[i] + " , ";
			for (int j = 0; j < matrix[i].length; j++) {
				ret += (j > 0 ? " " : "") + formatter.format(matrix[i][j]);
			}
			ret += "] ";
		}
		return ret;
	}
}
