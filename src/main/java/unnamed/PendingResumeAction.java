package unnamed;

/**
 * One-shot work MainActivity runs on its next resume.
 */
public interface PendingResumeAction extends Runnable {
}
