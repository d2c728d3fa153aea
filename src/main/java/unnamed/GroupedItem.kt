package unnamed

/** An item that belongs to group and, optionally, to subgroup inside it. */
data class GroupedItem(val group: Any, val subgroup: Any?)
