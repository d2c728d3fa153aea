/*
 * Unchecked wrapper with a fixed message that keeps the thrown cause attached for stack traces.
 */
package unnamed;

public final class UnexpectedNonGlideException extends RuntimeException {
    private static final long serialVersionUID = -7530898992688511851L;

    public UnexpectedNonGlideException(Throwable throwable) {
        super("Unexpected exception thrown by non-Glide code", throwable);
    }
}
