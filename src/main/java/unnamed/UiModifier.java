package unnamed;

/**
 * Decoration applied to a composed element. Empty adds nothing.
 */
public interface UiModifier {
    final class Empty implements UiModifier {
        public static final Empty INSTANCE = new Empty();

        private Empty() {
        }

        @Override
        public String toString() {
            return "UiModifier";
        }
    }
}
