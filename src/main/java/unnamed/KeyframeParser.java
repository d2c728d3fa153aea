/*
 * Reads one animation keyframe from a streaming JSON reader and turns its easing data into Android
 * interpolators. parse() picks one of three input forms from its two flags. If both are true, it
 * reads an object whose easing may be one curve or separate x and y curves. If only the first is
 * true, it reads an object with one curve. If neither is true, it reads a bare value and builds a
 * static Keyframe. Values come from the given ValueParser at the given scale.
 * createPathInterpolator builds a cubic PathInterpolator from two control points, clamping them
 * first and falling back when Android rejects the curve.
 */
package unnamed;

import android.graphics.PointF;
import android.view.animation.BaseInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import java.io.IOException;

public final class KeyframeParser {

    /**
     * Shared easing, used for hold keyframes and whenever the control points are incomplete.
     */
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    /**
     * selectName returns the index in this list, so the switch cases depend on this order: t=0,
     * s=1, e=2, o=3, i=4, h=5, to=6, ti=7.
     */
    public static final JsonReader.Options KEY_NAMES = JsonReader.Options.of("t", "s", "e", "o", "i", "h", "to", "ti");
    /**
     * In the split-easing object, index 0 is x and index 1 is y.
     */
    public static final JsonReader.Options POINT_NAMES = JsonReader.Options.of("x", "y");

    /**
     * Leaves the reader just past the keyframe object or value. Unknown keys are skipped, so extra
     * JSON fields do not stop parsing. The second flag is looked at only when the first is true.
     */
    public static <T> Keyframe<T> parse(JsonReader reader, LottieComposition composition, float scale, ValueParser<T> valueFactory, boolean z, boolean z2) throws IOException {
        if (z && z2) {
            reader.beginObject();
            T startValue = null;
            T endValueTemp = null;
            float startFrameTemp = 0F;
            boolean isHold = false;
            PointF xyInterpolatorIn = null;
            PointF xyInterpolatorOut = null;
            PointF xInterpolatorIn = null;
            PointF yInterpolatorIn = null;
            PointF xInterpolatorOut = null;
            PointF yInterpolatorOut = null;
            PointF pathCp1 = null;
            PointF outTangent = null;
            while (reader.hasNext()) {
                switch(reader.selectName(KEY_NAMES)) {
                    case 0:
                        // If t is missing, the start frame stays 0.
                        startFrameTemp = (float) reader.nextDouble();
                        break;
                    case 1:
                        startValue = valueFactory.parse(reader, scale);
                        break;
                    case 2:
                        endValueTemp = valueFactory.parse(reader, scale);
                        break;
                    // The o value is either a plain point, which becomes the first control point
                    // of one curve, or an object with x and y entries that gives separate first
                    // control points for the x curve and the y curve.
                    case 3:
                        if (reader.peek() == JsonReader.Token.BEGIN_OBJECT) {
                            reader.beginObject();
                            float xInX = 0f;
                            float xInY = 0f;
                            float yInX = 0f;
                            float yInY = 0f;
                            while (reader.hasNext()) {
                                switch(reader.selectName(POINT_NAMES)) {
                                    case 0:
                                        // A single number applies to both curves. An array [a, b]
                                        // gives a to the x curve and b to the y curve, and a
                                        // one-element array uses a for both. Example: x:[0.2,0.4]
                                        // with y:0.7 gives x-curve point (0.2,0.7) and y-curve
                                        // point (0.4,0.7).
                                        if(reader.peek() == JsonReader.Token.NUMBER) {
                                            yInX = (float) reader.nextDouble();
                                            xInX = yInX;
                                        } else {
                                            reader.beginArray();
                                            xInX = (float) reader.nextDouble();
                                            if(reader.peek() == JsonReader.Token.NUMBER) {
                                                yInX = (float) reader.nextDouble();
                                            } else {
                                                yInX = xInX;
                                            }
                                            reader.endArray();
                                        }
                                        break;
                                    case 1:
                                        if(reader.peek() == JsonReader.Token.NUMBER) {
                                            yInY = (float) reader.nextDouble();
                                            xInY = yInY;
                                        } else {
                                            reader.beginArray();
                                            xInY = (float) reader.nextDouble();
                                            if (reader.peek() == JsonReader.Token.NUMBER) {
                                                yInY = (float) reader.nextDouble();
                                            } else {
                                                yInY = xInY;
                                            }
                                            reader.endArray();
                                        }
                                        break;
                                    default:
                                        reader.skipValue();
                                        break;
                                }
                            }
                            // A missing x or y key leaves that coordinate at 0 in both points.
                            xInterpolatorIn = new PointF(xInX, xInY);
                            yInterpolatorIn = new PointF(yInX, yInY);
                            reader.endObject();
                            // This break leaves the switch, so the plain-point parse below is
                            // skipped.
                            break;
                        }
                        xyInterpolatorIn = PointParser.parse(reader, scale);
                        break;
                    case 4:
                        // Same layout as o; it gives the second control points.
                        if (reader.peek() == JsonReader.Token.BEGIN_OBJECT) {
                            reader.beginObject();
                            float xOutX = 0f;
                            float xOutY = 0f;
                            float yOutX = 0f;
                            float yOutY = 0f;
                            while (reader.hasNext()) {
                                switch (reader.selectName(POINT_NAMES)) {
                                    case 0 :
                                        if (reader.peek() == JsonReader.Token.NUMBER) {
                                            yOutX = (float) reader.nextDouble();
                                            xOutX = yOutX;
                                        } else {
                                            reader.beginArray();
                                            xOutX = (float) reader.nextDouble();
                                            if (reader.peek() == JsonReader.Token.NUMBER) {
                                                yOutX = (float) reader.nextDouble();
                                            } else {
                                                yOutX = xOutX;
                                            }
                                            reader.endArray();
                                        }
                                        break;
                                    case 1:
                                        if (reader.peek() == JsonReader.Token.NUMBER) {
                                            yOutY = (float) reader.nextDouble();
                                            xOutY = yOutY;
                                        } else {
                                            reader.beginArray();
                                            xOutY = (float) reader.nextDouble();
                                            if (reader.peek() == JsonReader.Token.NUMBER) {
                                                yOutY = (float) reader.nextDouble();
                                            } else {
                                                yOutY = xOutY;
                                            }
                                            reader.endArray();
                                        }
                                        break;
                                    default:
                                        reader.skipValue();
                                        break;
                                }
                            }
                            xInterpolatorOut = new PointF(xOutX, xOutY);
                            yInterpolatorOut = new PointF(yOutX, yOutY);
                            reader.endObject();
                        }
                        else {
                            xyInterpolatorOut = PointParser.parse(reader, scale);
                        }
                        break;
                    case 5:
                        // Only the integer 1 marks a hold; any other number does not.
                        isHold = (reader.nextInt() == 1 ? true : false);
                        break;
                    case 6:
                        // to and ti are read as points at the value scale and copied to the
                        // keyframe's spatialInX and spatialInY.
                        pathCp1 = PointParser.parse(reader, scale);
                        break;
                    case 7:
                        outTangent = PointParser.parse(reader, scale);
                        break;
                    default:
                        reader.skipValue();
                }
            }
            reader.endObject();
            // Linear is the default single curve and is kept when no other case applies.
            BaseInterpolator pathInterpolatorIn = linearInterpolator;
            BaseInterpolator xInterpolator;
            BaseInterpolator yInterpolator;
            // Hold is checked first and wins over any easing: the end value becomes the start
            // value and linear is kept. One combined curve needs both o and i as plain points, and
            // split curves need all four object points. Mixed forms, such as o as an object and i
            // as a point, fall through to linear.
            if(isHold) {
                endValueTemp = startValue;
                xInterpolator = null;
                yInterpolator = null;
            } else if (xyInterpolatorIn != null && xyInterpolatorOut != null) {
                pathInterpolatorIn = createPathInterpolator(xyInterpolatorIn, xyInterpolatorOut);
                xInterpolator = null;
                yInterpolator = null;
            } else if (xInterpolatorIn != null && yInterpolatorIn != null && xInterpolatorOut != null && yInterpolatorOut != null) {
                xInterpolator = createPathInterpolator(xInterpolatorIn, xInterpolatorOut);
                yInterpolator = createPathInterpolator(yInterpolatorIn, yInterpolatorOut);
                // Null here marks the keyframe as using only the split curves.
                pathInterpolatorIn = null;
            } else {
                xInterpolator = null;
                yInterpolator = null;
            }

            Keyframe keyframe;
            // When both split interpolators exist, the two-curve constructor is used; otherwise
            // the single interpolator is used, which is linear by default.
            if(xInterpolator != null && yInterpolator != null) {
                keyframe = new Keyframe(composition, startValue, endValueTemp, xInterpolator, yInterpolator, startFrameTemp);
            } else {
                keyframe = new Keyframe(composition, startValue, endValueTemp, pathInterpolatorIn, startFrameTemp, null);
            }
            keyframe.spatialInX = pathCp1;
            keyframe.spatialInY = outTangent;
            return keyframe;
        } else if(z) {
            // Same keys without split easing. o and i are read at scale 1, while to and ti use the
            // value scale.
            reader.beginObject();
            T startValue = null;
            T endValueTemp = null;
            float startFrameTemp = 0f;
            boolean isHold = false;
            PointF xyInterpolatorIn = null;
            PointF xyInterpolatorOut = null;
            PointF pathCp1 = null;
            PointF pathCp2 = null;
            while(reader.hasNext()) {
                switch (reader.selectName(KEY_NAMES)) {
                    case 0:
                        startFrameTemp = (float) reader.nextDouble();
                        break;
                    case 1:
                        startValue = valueFactory.parse(reader, scale);
                        break;
                    case 2:
                        endValueTemp = valueFactory.parse(reader, scale);
                        break;
                    case 3:
                        xyInterpolatorIn = PointParser.parse(reader, 1.0f);
                        break;
                    case 4:
                        xyInterpolatorOut = PointParser.parse(reader, 1.0f);
                        break;
                    case 5:
                        isHold = reader.nextInt() == 1 ? true : false;
                        break;
                    case 6:
                        pathCp1 = PointParser.parse(reader, scale);
                        break;
                    case 7:
                        pathCp2 = PointParser.parse(reader, scale);
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            BaseInterpolator pathInterpolatorIn;
            // A hold copies the start value into the end value; a missing o or i leaves linear
            // easing.
            if(isHold) {
                endValueTemp = startValue;
                pathInterpolatorIn = linearInterpolator;
            } else if(xyInterpolatorIn != null && xyInterpolatorOut != null) {
                pathInterpolatorIn = createPathInterpolator(xyInterpolatorIn, xyInterpolatorOut);
            } else {
                pathInterpolatorIn = linearInterpolator;
            }
            Keyframe keyframe = new Keyframe(composition, startValue, endValueTemp, pathInterpolatorIn, startFrameTemp, null);
            keyframe.spatialInX = pathCp1;
            keyframe.spatialInY = pathCp2;
            return keyframe;
        }
        else {
            // There is no object wrapper: the whole token is a value, and the keyframe carries
            // only that value.
            return new Keyframe(valueFactory.parse(reader, scale));
        }
    }

    /**
     * Clamps both points in place, so the caller's PointF objects change: each x to [-1, 1] and
     * each y to [-100, 100]. Example: (1.5, 250) and (-0.3, 0.8) become (1, 100) and (-0.3, 0.8).
     */
    public static BaseInterpolator createPathInterpolator(PointF pointInX, PointF pointInY) {
        pointInX.x = MiscUtils.clamp(pointInX.x, -1.0F, 1.0F);
        pointInX.y = MiscUtils.clamp(pointInX.y, -100.0F, 100.0F);
        pointInY.x = MiscUtils.clamp(pointInY.x, -1.0F, 1.0F);
        pointInY.y = MiscUtils.clamp(pointInY.y, -100.0F, 100.0F);
        ThreadLocal threadPath = PathUtils.threadPath;
        try {
            return new PathInterpolator(pointInX.x, pointInX.y, pointInY.x, pointInY.y);
        }
        catch (IllegalArgumentException e) {
            // On the loop-back message, it retries with the first x at most 1 and the second x at
            // least 0; in the example the second point becomes (0, 0.8). Any other rejection gives
            // plain linear easing.
            if ("The Path cannot loop back on itself.".equals(e.getMessage())) {
                return new PathInterpolator(Math.min(pointInX.x, 1.0F), pointInX.y, Math.max(pointInY.x, 0.0F), pointInY.y);
            } else {
                return new LinearInterpolator();
            }
        }
    }
}
