package unnamed

/** The user started a focus on a component; it lasts until a UserInteraction.End names it. */
class FocusEvent : UserInteraction
