/*
 * Returns a list's last element, or null when the list is empty.
 */
package unnamed

object ListUtils {
	@JvmStatic
	fun lastOrNull(list: List<*>): Any? = list.lastOrNull()
}
