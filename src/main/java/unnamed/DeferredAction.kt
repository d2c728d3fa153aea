/*
 * Runs one of two behaviours chosen by `variant`, so a single function object can stand in for
 * either. Variant 0 fires the host's optional action and returns Unit. Any other variant groups a
 * list's items into a map and returns it. `perform` runs the same code and drops the result.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class DeferredAction(
    val target: Any,
    val variant: Int
) : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any {
        when (this.variant) {
            0 -> {
                val host = this.target as ActionHost
                val action = host.action
                if (action != null) {
                    action.perform()
                }
                return Unit
            }

            else -> {
                ItemGroups.defaults
                val map = HashMap<Any?, MutableSet<GroupedItem>>()

                val list = (this.target as GroupedItemList).items
                val size = list.size

                for (index in 0..<size) {
                    val item = list[index] as GroupedItem
                    val subgroup = item.subgroup
                    val group = item.group
                    // Items with a subgroup are keyed by the group/subgroup pair, and the rest by
                    // their group alone. An item in group A with subgroup x therefore never shares
                    // a set with an item in A that has no subgroup.
                    val key: Any =
                        if (subgroup != null) GroupKey(group, item.subgroup) else group

                    var members = map[key]
                    if (members == null) {
                        // Each set is a LinkedHashSet, so members keep list order and duplicates
                        // collapse.
                        members = LinkedHashSet<GroupedItem>()
                        map[key] = members
                    }

                    members.add(item)
                }

                return map
            }
        }
    }

    /** Runs the action, for callers that do not need its result. */
    fun perform() {
        invoke()
    }
}
