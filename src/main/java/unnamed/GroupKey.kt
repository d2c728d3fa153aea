package unnamed

/** Key of the items that share both group and subgroup. */
data class GroupKey(val group: Any, val subgroup: Any?)
