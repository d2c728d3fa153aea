/*
 * Writes a string as a quoted JSON literal, escaping quote, backslash and control characters
 * through tables indexed by character code and built once in init.
 */
package unnamed

object JsonStringEscaper {
    private const val QUOTE = '\"'

    fun appendEscaped(out: StringBuilder, value: String) {
        out.append(QUOTE)
        var last = 0
        var i = 0
        val len = value.length
        while (i < len) {
            val c = value[i]
            // Unescaped characters, including every code from 0x5D up, are copied in runs; each
            // escaped one flushes the run before it, so a"b yields a, then backslash-quote, then
            // b.
            if (c.code < ESCAPE_STRINGS.size && ESCAPE_STRINGS[c.code] != null) {
                out.append(value, last, i)
                out.append(ESCAPE_STRINGS[c.code])
                last = i + 1
            }
            i++
        }
        // last is still 0 only if nothing was escaped.
        if (last != 0) {
            out.append(value, last, value.length)
        } else {
            out.append(value)
        }
        out.append(QUOTE)
    }

    fun toHexDigit(value: Int): Char {
        val d = value and 0x0F
        return if (d < 10) {
            '0' + d
        } else {
            'a' + (d - 10)
        }
    }

    val ESCAPE_STRINGS: Array<String?>
    val ESCAPE_FLAGS: ByteArray

    init {
        val flags = ByteArray(0x5D)
        val strings = arrayOfNulls<String>(0x5D)
        for (c in 0 until 0x20) {
            strings[c] = "\\u" +
                    toHexDigit(c shr 12) +
                    toHexDigit(c shr 8) +
                    toHexDigit(c shr 4) +
                    toHexDigit(c)
            flags[c] = 1
        }
        strings['\"'.code] = "\\\""
        flags['\"'.code] = QUOTE.code.toByte()
        strings['\\'.code] = "\\\\"
        flags['\\'.code] = '\\'.code.toByte()
        strings['\t'.code] = "\\t"
        flags['\t'.code] = 't'.code.toByte()
        strings['\u0008'.code] = "\\b"
        flags['\u0008'.code] = 'b'.code.toByte()
        strings['\n'.code] = "\\n"
        flags['\n'.code] = 'n'.code.toByte()
        strings['\r'.code] = "\\r"
        flags['\r'.code] = 'r'.code.toByte()
        strings['\u000C'.code] = "\\f"
        flags['\u000C'.code] = 'f'.code.toByte()
        ESCAPE_STRINGS = strings
        ESCAPE_FLAGS = flags
    }
}
