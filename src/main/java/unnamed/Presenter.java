package unnamed;

/**
 * Base contract of item views (see BaseView).
 */
public interface Presenter {
}
