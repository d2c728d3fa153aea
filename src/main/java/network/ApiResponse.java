package network;

/**
 * Result of an HTTP call: the status code, the parsed body of a 2xx reply, and the raw error body
 * of any other reply.
 */
public final class ApiResponse<T> {
    private final int code;
    private final T body;
    private final ErrorBody errorBody;

    public static final class ErrorBody {
        private final String text;

        public ErrorBody(String text) {
            this.text = text;
        }

        public String string() {
            return text;
        }
    }

    public ApiResponse(int code, T body, String errorText) {
        this.code = code;
        this.body = body;
        this.errorBody = errorText != null ? new ErrorBody(errorText) : null;
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public T body() {
        return body;
    }

    public ErrorBody errorBody() {
        return errorBody;
    }
}
