/*
 * Returns an iterator over a sorted snapshot of the source's items; each call re-reads and
 * re-sorts them.
 */
package unnamed

class SortedObjectIterable(val itemSource: ItemSource, val comparator: Comparator<Any>) : ObjectIterable<Any> {

    override fun iterator(): Iterator<Any> {
        val sortedList = mutableListOf<Any>()
        for (item in itemSource.items) {
            sortedList.add(item)
        }

        CollectionsUtil.sortWith(sortedList, comparator)
        return sortedList.iterator()
    }
}
