/*
 * Declares a transform that can map one TransformValue into another.
 */
package unnamed;

public interface ConvertibleTransform extends TransformBase {
  public TransformValue convert(TransformValue face);
}
