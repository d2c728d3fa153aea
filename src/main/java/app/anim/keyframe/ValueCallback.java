package app.anim.keyframe;

import androidx.annotation.Nullable;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.LottieFrameInfo;

/**
 * A single lambda method to imperatively return a value.
 */
@SuppressWarnings("unused")
public class ValueCallback<T> {
  private final LottieFrameInfo<T> frameInfo = new LottieFrameInfo<>();
  @Nullable private BaseKeyframeAnimation<?, ?> animation;

  /**
   * The value returned by default from {@link #getValue(LottieFrameInfo)}.
   */
  @Nullable protected T value = null;

  /**
   * Default constructor that sets {@link #value} to null
   **/
  public ValueCallback() {}

  /**
   * Constructor with optional default value.
   **/
  public ValueCallback(@Nullable T value) {
    this.value = value;
  }

  /**
   * By default the fixed value is returned and the frame data is ignored; subclasses override this
   * to compute a value per frame.
   */
  @Nullable
  public T getValue(LottieFrameInfo<T> frameInfo) {
    return value;
  }

  @Nullable
  public final T getValueInternal(float startFrame, float endFrame, T startValue, T endValue,
      float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress) {
    // The same frameInfo field is passed to set on every call. An override should read it during
    // getValue rather than keep a reference to it.
    return getValue(frameInfo.set(startFrame, endFrame, startValue, endValue,
        linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress));
  }

  public final void setAnimation(@Nullable BaseKeyframeAnimation<?, ?> animation) {
    this.animation = animation;
  }
}
