package unnamed;

/**
 * Result of an {@link HttpCall}: the raw status and the converted body (null when the call was
 * not successful).
 */
public final class ApiCallResult<T> {

    public final Raw raw;
    public final T body;

    public ApiCallResult(Raw raw, T body) {
        this.raw = raw;
        this.body = body;
    }

    /** Status line of the HTTP response. */
    public static final class Raw {
        public final int code;
        public final String message;

        public Raw(int code, String message) {
            this.code = code;
            this.message = message;
        }

        /** True for a 2xx status. */
        public boolean isSuccessful() {
            return code >= 200 && code < 300;
        }
    }
}
