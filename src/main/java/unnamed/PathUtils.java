/*
 * Drawing helpers: trims a path by start, end and offset fractions with wrap-around, closes
 * streams quietly, reads display density, measures a matrix's scale and saves a canvas layer.
 * Per-thread PathMeasure, Path and float[] instances are reused, so repeated calls on one thread
 * allocate nothing and threads never share them.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import java.io.Closeable;

public final class PathUtils {
  public static final ThreadLocal<PathMeasure> threadPathMeasure = new ThreadLocal<PathMeasure>() {
    @Override
    public PathMeasure initialValue() {
      return new PathMeasure();
    }
  };
  public static final ThreadLocal<Path> threadPath = new ThreadLocal<Path>() {
    @Override
    public Path initialValue() {
      return new Path();
    }
  };
  public static final ThreadLocal<Path> threadSegmentPath = new ThreadLocal<Path>() {
    @Override
    public Path initialValue() {
      return new Path();
    }
  };

  /**
   * Trims path in place to the part between startValue and endValue, each a fraction of its
   * length, shifted by offsetValue. Every return ends a PerfTrace section.
   */
  public static void trimPath(Path path, float startValue, float endValue, float offsetValue) {

    final PathMeasure pathMeasure = threadPathMeasure.get();
    final Path trimPath = threadPath.get();
    final Path tempPath = threadSegmentPath.get();

    pathMeasure.setPath(path, false);

    final float length = pathMeasure.getLength();
    // Leaves the path unchanged for start 1 with end 0, for paths shorter than 1, or when end
    // minus start is within 0.01 of 1 (start 0, end 1 keeps the whole path).
    if ((startValue == 1f && endValue == 0f) || length < 1f || Math.abs(endValue - startValue - 1f) < 0.01) {
      PerfTrace.end();
      return;
    }

    float start = length * startValue;
    float end = length * endValue;
    float newStart = Math.min(start, end);
    float newEnd = Math.max(start, end);

    float offset = length * offsetValue;
    newStart += offset;
    newEnd += offset;

    // If the trim points go beyond the end of the path, we need to wrap around.
    if (newStart >= length && newEnd >= length) {
      newStart = MathHelpers.floorMod(newStart, length);
      newEnd = MathHelpers.floorMod(newEnd, length);
    }

    // A negative offset can push either point below zero; floorMod brings it back into 0 to
    // length.
    if (newStart < 0) {
      newStart = MathHelpers.floorMod(newStart, length);
    }
    if (newEnd < 0) {
      newEnd = MathHelpers.floorMod(newEnd, length);
    }

    // If the start and end are equals, return an empty path.
    if (newStart == newEnd) {
      path.reset();
      PerfTrace.end();
      return;
    }

    // Example: length 100, start 0.1, end 0.5, offset -0.3 gives -20 and 20. Start wraps to 80,
    // which is not below 20, so it becomes -20. The path is then drawn as 0 to 20 plus 80 to 100.
    if (newStart >= newEnd) {
      newStart -= length;
    }

    trimPath.reset();
    pathMeasure.getSegment(newStart, newEnd, trimPath, true);
    // An end past the length is clamped by getSegment, so the overflow is taken again from 0.
    // Example: 80 to 120 on length 100 adds 0 to 20.
    if (newEnd > length) {
      tempPath.reset();
      pathMeasure.getSegment(0, newEnd % length, tempPath, true);
      trimPath.addPath(tempPath);
    } else if (newStart < 0) {
      tempPath.reset();
      pathMeasure.getSegment(newStart + length, length, tempPath, true);
      trimPath.addPath(tempPath);
    }

    path.set(trimPath);
    PerfTrace.end();
  }

  /**
   * Does nothing on null. Runtime exceptions from close are rethrown, and checked ones such as
   * IOException are dropped.
   */
  public static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (RuntimeException rethrown) {
        throw rethrown;
      } catch (Exception ignored) {
      }
    }
  }

  public static final ThreadLocal<float[]> threadFloats = new ThreadLocal<float[]>() {
    @Override
    public float[] initialValue() {
      return new float[4];
    }
  };

  /**
   * Both components of a unit-length vector at 45 degrees.
   */
  public static final float HALF_SQRT2 = (float) (Math.sqrt(2) / 2);

  public static float getDisplayDensity() {
    // Uses the system Resources, so the value reflects the default display, not any per-context
    // configuration.
    final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    return displayMetrics.density;
  }

  /**
   * Maps the origin and a unit vector at 45 degrees through the matrix and returns the distance
   * between them, which cancels any translation. A uniform scale of 2 returns 2. A scale of 2 by 1
   * maps to about (1.414, 0.707), which returns about 1.58.
   */
  public static float getMatrixScale(Matrix matrix) {
    final float[] matrixFloats = threadFloats.get();
    matrixFloats[0] = 0;
    matrixFloats[1] = 0;
    matrixFloats[2] = HALF_SQRT2;
    matrixFloats[3] = HALF_SQRT2;
    matrix.mapPoints(matrixFloats);

    return (float) Math.hypot(matrixFloats[2] - matrixFloats[0], matrixFloats[3] - matrixFloats[1]);
  }

  public static void saveLayer(Canvas canvas, RectF layerRect, Paint paint) {
    canvas.saveLayer(layerRect, paint);
    PerfTrace.end();
  }
}
