package unnamed

object ShapeLocals {
	/** The shapes components use when none are provided: small has 4 dp corners. */
	@JvmField
	val LOCAL_SHAPES = UiComposer.Local { ShapeSet(ShapeSpec(Dimension(4.0f))) }
}
