/*
 * Static helpers that guard a transform or a consumer against null input and, on request, against
 * exceptions.
 */
package mobi.evnetor.gamingvpn.utils;

import util.CommonUtils;

/**
 * Util class to perform actions on non-null values.
 */
public class SafeInvoker {
    /**
     * Returns defaultValue when value is null, or when catchErrors is true and the function throws
     * an Exception. With catchErrors false, the exception propagates to the caller.
     */
    public static <T, U> U applyOrDefault(T value, CommonUtils.Transformer<T, U> function,
                                          U defaultValue, boolean catchErrors) {

        if (value != null) {
            if (catchErrors) {
                try {
                    return function.apply(value);
                } catch (Exception ignored) {}
            } else {
                return function.apply(value);
            }
        }

        return defaultValue;
    }

    public static <T> void acceptIfPresent(T value, CommonUtils.Consumer<T> consumer,
                                           boolean catchErrors) {
        if (value != null) {
            if (catchErrors) {
                try {
                    consumer.accept(value);
                } catch (Exception ignored) {}
            } else {
                consumer.accept(value);
            }
        }
    }
}
