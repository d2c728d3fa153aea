package unnamed

object ItemGroups {
	/** The grouping of no items: no keys at all. */
	@JvmField
	val defaults: Map<Any?, Set<GroupedItem>> = emptyMap()
}
