/*
 * Stores one Class token limited to TargetBase or its subtypes.
 */
package unnamed;

public final class TypedClassHolder {
    public final Class<? extends TargetBase> targetType;

    public TypedClassHolder(Class<? extends TargetBase> targetType) {
        this.targetType = targetType;
    }
}
