/*
 * Abstract track that keeps index/value samples in a list and sends evaluation to a nested
 * Evaluator. toString prints the label followed by each sample as a bracketed pair with at most
 * two decimals.
 */
package app.curve;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public abstract class Track {
    public int length = 0;
    private Evaluator curve;
    ArrayList<Sample> samples = new ArrayList<Sample>();
    private int size = 0;
    private String cachedLabel = null;
    private String label;

    public float evaluate(float t) {
        return (float) curve.evaluate(t);
    }

    static class Sample {
        float value;
        int index;
    }

    /**
     * With no samples the label itself is returned, which may be null; with samples, a null label
     * prints as the text null before the pairs.
     */
    public String toString() {
        String ret = label;
        NumberFormat formatter = new DecimalFormat("##.##");
        for (Sample s : samples) {
            ret += "[" + s.index + " , " + (formatter.format(s.value)) + "] ";
        }
        return ret;
    }

    static class Evaluator {
        public double evaluate(float time) {
            throw new NullPointerException();
        }

    }
}
