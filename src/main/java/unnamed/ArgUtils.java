/*
 * Small static helpers that build a prefix-number-suffix StringBuilder and store two key-value
 * pairs in one map.
 */
package unnamed;

import com.bytedance.sdk.openadsdk.core.tf$1;

public final class ArgUtils implements EventDispatcher.Consumer {
    public static StringBuilder joinNumber(int number, String prefix, String suffix) {
        return new StringBuilder(prefix).append(number).append(suffix);
    }

    public static void putPair(int firstKey, tf$1 map, String firstValue, int secondKey, String secondValue) {
        // The puts run in order, so when both keys are equal the second value replaces the first.
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
    }

    @Override
    public void invoke(Object object) {
        ((Holder) object).getClass();
    }
}
