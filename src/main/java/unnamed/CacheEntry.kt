/*
 * Stores a cached response's timing, TLS flag and headers, and converts them to and from a
 * line-based UTF-8 record. The stream constructor reads the record field by field. The response
 * constructor copies the same fields from a live response. `write` emits them in the exact order
 * the stream constructor reads them, so a written entry can be parsed back. The record is sent
 * time, received time, TLS as 0 or 1, header count, then one "name: value" line per header.
 */
package unnamed

import java.io.IOException

class CacheEntry {
    val url: LazyValue
    val handshake: LazyValue
    val receivedMillis: Long
    val headers: Headers
    val sentMillis: Long
    val tls: Boolean

    constructor(source: Utf8Source) {
        val mode = LazyMode.NONE
        // The url and handshake lazies are built identically in both constructors, before any
        // field is read.
        this.url = LazyFactory.create(mode, UrlInitializer(this))
        this.handshake = LazyFactory.create(mode, HandshakeInitializer(this))
        this.sentMillis = source.readUtf8LineStrict(Long.MAX_VALUE).toLong()
        this.receivedMillis = source.readUtf8LineStrict(Long.MAX_VALUE).toLong()
        // Any positive number counts as TLS, although `write` only ever emits 1 or 0.
        this.tls = source.readUtf8LineStrict(Long.MAX_VALUE).toInt() > 0
        // A zero or negative count makes the loop below run no times, giving empty headers.
        val headerCount = source.readUtf8LineStrict(Long.MAX_VALUE).toInt()

        val builder = Headers.Builder()
        for (i in 0..<headerCount) {
            val line = source.readUtf8LineStrict(Long.MAX_VALUE)
            val bitmapConfigs = BitmapConfigs.configs

            val colon = StringUtils.indexOfChar(line, ':', 0, 6)
            if (colon == -1) {
                ErrorLog.fail("Unexpected header: $line")
                throw NullPointerException()
            }

            val substring = line.substring(0, colon)
            // The name is everything before the first colon, trimmed; the value is everything
            // after that colon and is not trimmed.
            val name = StringUtils.trim(substring)
                .toString()

            val value = line.substring(colon + 1)
            if (name.isEmpty()) {
                ArgumentThrower.throwIllegalArgument("name is empty")
                throw NullPointerException()
            }

            var index = 0
            val length = name.length
            while (index < length) {
                val c = name[index]
                // Only characters from '!' through '~' (0x21–0x7E) pass, so a name such as
                // "Content Type" fails on the space at index 7.
                if ('!' > c || c >= '\u007f') {
                    ErrorLog.fail(
                        TextFormat.format(
                            "Unexpected char %#04x at %d in header name: %s", c.code, index, name
                        )
                    )
                    throw NullPointerException()
                }
                index++
            }

            builder.add(name, value)
        }

        this.headers = builder.build()
    }

    @Throws(IOException::class)
    fun write(sink: Utf8Sink) {
        // Each field ends with byte 10, a newline, matching the line reads in the stream
        // constructor.
        sink.writeDecimalLong(this.sentMillis)
        sink.writeByte(10)
        sink.writeDecimalLong(this.receivedMillis)
        sink.writeByte(10)
        sink.writeDecimalLong((if (this.tls) 1 else 0).toLong())
        sink.writeByte(10)
        val headers = this.headers
        sink.writeDecimalLong(headers.size().toLong())
        sink.writeByte(10)

        val size = headers.size()

        for (i in 0 until size) {
            sink.writeUtf8(headers.name(i))
            sink.writeUtf8(": ")
            sink.writeUtf8(headers.value(i))
            sink.writeByte(10)
        }
    }

    constructor(response: NetworkResponse) {
        val mode = LazyMode.NONE
        this.url = LazyFactory.create(mode, UrlInitializer(this))
        this.handshake = LazyFactory.create(mode, HandshakeInitializer(this))
        this.sentMillis = response.sentAtMillis
        this.receivedMillis = response.receivedAtMillis
        // TLS is recorded only as present or absent; the handshake itself is not stored in this
        // field.
        this.tls = response.tlsHandshake != null
        this.headers = response.headers
    }
}
