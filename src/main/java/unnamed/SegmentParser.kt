/*
 * Appends the trimmed range start..end with its type; when nothing remains, the lazy list is not
 * touched.
 */
package unnamed

internal object SegmentParser {
    fun appendTrimmedSegment(vo: LazyValue<ArrayList<TextSegment>>, text: String, start: Int, end: Int, type: String) {
        val appendTrimmedSegment = text.substring(start, end).trim()
        if (appendTrimmedSegment.length == 0) return
        vo.value.add(TextSegment(appendTrimmedSegment, type))
    }
}
