package unnamed

/** The user started a press on a component; it lasts until a UserInteraction.End names it. */
class PressEvent : UserInteraction
