package unnamed

/** The theme's shapes; small is for buttons and other small components. */
class ShapeSet(val small: ShapeSpec)
