/*
 * Computes the size and position of items along a layout from item count, size, spacing and start
 * offset. getItemExtent adds a cross-axis dimension to the offset that getItemOffset finds, and
 * insetPacked shrinks a packed coordinate pair.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class LayoutUtils {
    public static int getItemExtent(@Nullable LayoutParamsInfo layoutParams, int index) {
        if (layoutParams == null) return 0;
        int extent;
        // For horizontal orientation the result is the item's offset plus the height; otherwise it
        // is the offset plus the width.
        if (layoutParams.orientation() == Orientation.HORIZONTAL) {
            if (layoutParams.orientation() == Orientation.HORIZONTAL)
                extent = getItemOffset(layoutParams, index);
            else {
                extent = layoutParams.itemSize;
                if (layoutParams.overflowMode() == OverflowMode.DROP)
                    extent *= 3;
            }
            extent += layoutParams.height;
        } else {
            if (layoutParams.orientation() == Orientation.HORIZONTAL) {
                extent = layoutParams.itemSize;
                if (layoutParams.overflowMode() == OverflowMode.DROP)
                    extent *= 3;
            } else {
                extent = getItemOffset(layoutParams, index);
            }
            extent += layoutParams.width;
        }
        return extent;
    }

    public static final long insetPacked(long packedPair, float insetAmount) {
        // Subtracts the inset from both packed values and clamps each at zero: left 5, top 2 and
        // inset 3 give (2, 0).
        return PackedRect.of(
                Math.max(0f, PackedRectAccessor.left(packedPair) - insetAmount),
                Math.max(0f, PackedRectAccessor.top(packedPair) - insetAmount)
        );
    }

    public static int getItemOffset(@NonNull LayoutParamsInfo layoutParams, int index) {
        int currentItem = layoutParams.itemCount;
        int itemSize = layoutParams.itemSize;
        int spacing = layoutParams.spacing;
        int startOffset = layoutParams.startOffset;
        int currentOffset = 0;
        for (int i = 0; i < currentItem; i++) {
            // Each start is the item size plus half the spacing (integer division, so spacing 5
            // adds 2) plus the running offset: index 0 with size 10 and spacing 4 gives 12.
            int itemStart = itemSize + spacing / 2 + currentOffset;
            if (index == i) return itemStart;
            currentOffset = OffsetCalculator.compute(
                    itemSize, startOffset, spacing / 2, itemStart
            );
        }
        // Reached only for an index outside 0 to itemCount-1; with no items this returns 0, or
        // itemSize*2 under DROP.
        if (layoutParams.overflowMode() == OverflowMode.DROP) return (currentOffset + itemSize * 2);
        else return currentOffset;
    }
}
