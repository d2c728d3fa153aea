package unnamed

/** Items to be sorted into their groups; each element is a GroupedItem. */
class GroupedItemList(val items: List<*>)
