package unnamed

import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix

import java.util.EnumMap

/**
 * Turns text into a barcode image, with options keyed by EncodeHintType.
 */
interface Encoder {
	@Throws(WriterException::class)
	fun encode(contents: String, format: BarcodeFormat, hints: EnumMap<*, *>): BitMatrix?
}
