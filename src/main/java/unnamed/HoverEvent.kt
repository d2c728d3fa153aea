package unnamed

/** The user started a hover on a component; it lasts until a UserInteraction.End names it. */
class HoverEvent : UserInteraction
