package unnamed;

/**
 * One page of the premium slides: title, description and the Lottie raw resource.
 */
public final class SlideItem {
    public final String title;
    public final String description;
    public final int animationId;

    public SlideItem(String title, String description, int animationId) {
        this.title = title;
        this.description = description;
        this.animationId = animationId;
    }
}
