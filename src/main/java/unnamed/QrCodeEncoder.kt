/*
 * Turns a string into a QR code bitmap, and also holds a composable button plus helpers that count
 * and score installed packages. The encode path picks an input mode and writes header bits and
 * data bits separately. It then picks a version, adds the count, terminator and pad bytes, splits
 * the bytes into Reed-Solomon blocks and interleaves them. Next it scores all eight mask patterns
 * and scales the best matrix into a BitMatrix of at least 200 cells a side. The button code calls
 * the composer's start and end group methods in matched pairs, which must stay balanced.
 */
package unnamed

import android.content.Context

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.common.BitArray
import com.google.zxing.common.BitMatrix
import com.google.zxing.common.CharacterSetECI
import com.google.zxing.common.reedsolomon.GenericGF
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.decoder.Mode
import com.google.zxing.qrcode.decoder.Version
import com.google.zxing.qrcode.encoder.ByteMatrix

import java.util.ArrayList
import java.util.EnumMap

import mobi.evnetor.gamingvpn.ui.suggestions.SuggestionsActivity

/**
 * Has no fields, so encode works only from its arguments and one instance can serve any number of
 * calls; the companion functions never touch the encoder.
 */
class QrCodeEncoder : Encoder {
	/**
	 * Errors come out as WriterException: data too large for any or the requested version,
	 * characters the mode cannot carry, an unknown charset, or internal size checks failing.
	 */
	@Throws(WriterException::class)
	override fun encode(
		contents: String,
		format: BarcodeFormat,
		hints: EnumMap<*, *>
	): BitMatrix? {
		// Returns null only if Defaults.fail returns instead of throwing.
		if (contents.isEmpty()) {
			Defaults.fail("Found empty contents")
			return null
		}
		if (format != BarcodeFormat.QR_CODE) {
			Defaults.fail("Can only encode QR_CODE, but got $format")
			return null
		}
		var errorCorrectionLevel: ErrorCorrectionLevel = ErrorCorrectionLevel.L
		// Hint values are read through toString, so either an ErrorCorrectionLevel or its name
		// such as "H" works; an unknown name makes valueOf throw IllegalArgumentException rather
		// than WriterException.
		if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints[EncodeHintType.ERROR_CORRECTION]!!.toString())
		// The margin hint must print as a whole number; it only enlarges the padded size used to
		// pick the scale factor at the end.
		val quietZone = if (hints.containsKey(EncodeHintType.MARGIN)) hints[EncodeHintType.MARGIN]!!.toString().toInt() else QUIET_ZONE_SIZE
		val hasCharacterSet = hints.containsKey(EncodeHintType.CHARACTER_SET)
		val encoding = if (hasCharacterSet) hints[EncodeHintType.CHARACTER_SET]!!.toString() else QR_DEFAULT_CHARACTER_SET
		// Only this exact spelling turns on the Kanji test; any other name for the same charset
		// goes through the ordinary mode choice.
		val isShiftJIS = "Shift_JIS" == encoding
		val alphanumericTable = AlphanumericTable.CODES

		// Detect input mode.
		var onlyDoubleByteKanji = false
		if (isShiftJIS) {
			val shiftJisBytes: ByteArray? = try {
				contents.toByteArray(charset("Shift_JIS"))
			} catch (e: IllegalArgumentException) {
				null
			}
			// Kanji needs an even byte count and every lead byte, at even offsets, in 129..159 or
			// 224..235; the first lead byte outside both ranges stops the scan and BYTE-level
			// detection takes over.
			if (shiftJisBytes != null && shiftJisBytes.size % 2 == 0) {
				onlyDoubleByteKanji = true
				var i = 0
				while (i < shiftJisBytes.size) {
					val byte1 = shiftJisBytes[i].toInt() and 0xFF
					if ((byte1 < 129 || byte1 > 159) && (byte1 < 224 || byte1 > 235)) {
						onlyDoubleByteKanji = false
						break
					}
					i += 2
				}
			}
		}
		// Non-empty input always sets one flag. Digits only give NUMERIC; digits mixed with table
		// characters give ALPHANUMERIC; any character at code 96 or above, or with table entry -1,
		// forces BYTE. "12AB" is ALPHANUMERIC, while "12ab" is BYTE because 'a' is 97.
		val mode: Mode = if (onlyDoubleByteKanji) {
			Mode.KANJI
		} else {
			var hasNumeric = false
			var hasAlphanumeric = false
			var hasOther = false

			for (element in contents) {
				if (element in '0'..'9') {
					hasNumeric = true
				} else if ((if (element < '`') alphanumericTable[element.code] else -1) == -1) {
					hasOther = true
					break
				} else {
					hasAlphanumeric = true
				}
			}
			if (hasOther) {
				Mode.BYTE
			} else if (hasAlphanumeric) {
				Mode.ALPHANUMERIC
			} else if (hasNumeric) {
				Mode.NUMERIC
			} else {
				Mode.BYTE
			}
		}

		// Header and data are kept apart because the character count goes between them, and its
		// width depends on the version chosen later.
		val headerBits = BitArray()

		// Append ECI segment if applicable
		if (mode == Mode.BYTE && hasCharacterSet) {
			val eci: CharacterSetECI? = CharacterSetECI.getCharacterSetECIByName(encoding)
			if (eci != null) {
				headerBits.appendBits(Mode.ECI.getBits(), 4)
				headerBits.appendBits(eci.getValue(), 8)
			}
		}

		// Append the FNC1 mode header for GS1 formatted data if applicable
		if (hints.containsKey(EncodeHintType.GS1_FORMAT) && hints[EncodeHintType.GS1_FORMAT]!!.toString().toBoolean()) {
			// GS1 formatted codes are prefixed with a FNC1 in first position mode header
			headerBits.appendBits(Mode.FNC1_FIRST_POSITION.getBits(), 4)
		}

		// Write the mode marker
		headerBits.appendBits(mode.getBits(), 4)

		// Collect data within the main segment, separately, to count its size if needed. Don't add it to
		// main payload yet.
		val dataBits = BitArray()
		when (mode) {
			// Each character minus 48 is its digit value. Groups of three take 10 bits, a final
			// pair 7 bits and a lone digit 4 bits: "12345" gives 123 in 10 bits and 45 in 7 bits,
			// 17 bits in all.
			Mode.NUMERIC -> {
				val length = contents.length
				var position = 0
				while (position < length) {
					val num1 = contents[position].code - 48
					if (position + 2 < length) {
						val num2 = contents[position + 1].code - 48
						val num3 = contents[position + 2].code - 48
						// num1 is the leftmost digit of the group, hence the factor 100.
						dataBits.appendBits(num2 * 10 + num1 * 100 + num3, 10)
						position += 3
					} else if (position + 1 < length) {
						val num2 = contents[position + 1].code - 48
						dataBits.appendBits(num1 * 10 + num2, 7)
						position += 2
					} else {
						dataBits.appendBits(num1, 4)
						++position
					}
				}
			}
			// A pair becomes code1*45+code2 in 11 bits, at most 44*45+44 = 2024, below 2048; an
			// odd last character takes 6 bits. Mode detection has already ruled out characters
			// without a code.
			Mode.ALPHANUMERIC -> {
				val length = contents.length
				var position = 0
				while (position < length) {
					val char1 = contents[position]
					val code1 = if (char1 < '`') alphanumericTable[char1.code] else -1
					if (code1 == -1) throw WriterException()
					if (position + 1 < length) {
						val char2 = contents[position + 1]
						val code2 = if (char2 < '`') alphanumericTable[char2.code] else -1
						if (code2 == -1) throw WriterException()
						dataBits.appendBits(code1 * 45 + code2, 11)
						position += 2
					} else {
						dataBits.appendBits(code1, 6)
						++position
					}
				}
			}
			// Each byte of the string in the chosen charset becomes 8 bits. An unknown charset
			// name throws a subclass of IllegalArgumentException, which is rewrapped as
			// WriterException.
			Mode.BYTE -> {
				val bytes: ByteArray
				try {
					bytes = contents.toByteArray(charset(encoding))
				} catch (e: IllegalArgumentException) {
					throw WriterException(e)
				}
				for (b in bytes) {
					dataBits.appendBits(b.toInt(), 8)
				}
			}
			// Detection allowed KANJI only for an even byte count, so bytes[i + 1] always exists
			// in this loop.
			Mode.KANJI -> {
				val bytes: ByteArray
				try {
					bytes = contents.toByteArray(charset("Shift_JIS"))
				} catch (e: IllegalArgumentException) {
					throw WriterException(e)
				}
				val length = bytes.size
				var i = 0
				while (i < length) {
					val byte1 = bytes[i].toInt() and 0xFF
					val byte2 = bytes[i + 1].toInt() and 0xFF
					// The pair 147, 95 gives code 37727. Subtracting 33088 leaves 4639, whose high
					// byte 18 and low byte 31 give 18*192+31 = 3487, written in 13 bits. A code
					// outside both ranges throws.
					val code = byte1 shl 8 or byte2
					var subtracted = -1
					if (code in 33088..40956) subtracted = code - 33088
					else if (code in 57408..60351) subtracted = code - 49472
					if (subtracted == -1) throw WriterException("Invalid byte sequence")
					val encoded = (subtracted shr 8) * 192 + (subtracted and 0xff)
					dataBits.appendBits(encoded, 13)
					i += 2
				}
			}
			else -> throw WriterException("Invalid mode: $mode")
		}

		lateinit var version: Version
		if (!hints.containsKey(EncodeHintType.QR_VERSION)) {
			// A size estimated with version 1 finds the first candidate; the size for that candidate then picks the version.
			val provisionalBitsNeeded = mode.getCharacterCountBits(Version.getVersionForNumber(1)) + headerBits.size + dataBits.size
			var versionNumber = 1
			search@ while (true) {
				if (versionNumber > 40) throw WriterException("Data too big")

				val provisionalVersion = Version.getVersionForNumber(versionNumber)
				val provisionalEcBlocks = provisionalVersion.getECBlocksForLevel(errorCorrectionLevel)
				var provisionalNumBlocks = 0
				for (block in provisionalEcBlocks.ecBlocks) provisionalNumBlocks += block.count
				// A version's data capacity is its total codewords minus the EC codewords of all
				// its blocks, compared with the needed bits rounded up to whole bytes, (bits+7)/8;
				// 17 bits need 3 bytes.
				if (provisionalVersion.totalCodewords - provisionalNumBlocks * provisionalEcBlocks.ecCodewordsPerBlock >= (provisionalBitsNeeded + 7) / 8) {
					// The need is recomputed with the count width of the first version that fits.
					// The smallest version from 1 upward that holds it wins and ends the outer
					// loop; if none does, Data too big is thrown.
					val numBitsNeeded = mode.getCharacterCountBits(provisionalVersion) + headerBits.size + dataBits.size
					for (candidateNumber in 1..40) {
						version = Version.getVersionForNumber(candidateNumber)
						val candidateEcBlocks = version.getECBlocksForLevel(errorCorrectionLevel)
						var candidateNumBlocks = 0
						for (block in candidateEcBlocks.ecBlocks) candidateNumBlocks += block.count
						if (version.totalCodewords - candidateNumBlocks * candidateEcBlocks.ecCodewordsPerBlock >= (numBitsNeeded + 7) / 8) break@search
					}
					throw WriterException("Data too big")
				}
				versionNumber++
			}
		} else {
			// A requested version is never enlarged: the need is checked only against it, and a
			// shortfall throws.
			version = Version.getVersionForNumber(hints[EncodeHintType.QR_VERSION]!!.toString().toInt())
			val numBitsNeeded = mode.getCharacterCountBits(version) + headerBits.size + dataBits.size
			val requestedEcBlocks = version.getECBlocksForLevel(errorCorrectionLevel)
			var requestedNumBlocks = 0
			for (block in requestedEcBlocks.ecBlocks) requestedNumBlocks += block.count
			if (version.totalCodewords - requestedNumBlocks * requestedEcBlocks.ecCodewordsPerBlock < (numBitsNeeded + 7) / 8) throw WriterException("Data too big for requested version")
		}
		val numTotalBytes = version.totalCodewords

		val headerAndDataBits = BitArray()
		val numHeaderBits = headerBits.size
		for (i in 0 until numHeaderBits) headerAndDataBits.appendBit(headerBits.get(i))
		// Character count indicator
		val numLetters = if (mode == Mode.BYTE) dataBits.sizeInBytes else contents.length
		val numBits = mode.getCharacterCountBits(version)
		val maxLength = 1 shl numBits
		// The count must fit its field: with 8 count bits, 256 or more letters throw.
		if (numLetters >= maxLength) throw WriterException("$numLetters is bigger than ${maxLength - 1}")
		headerAndDataBits.appendBits(numLetters, numBits)
		// Write the actual data bits
		val numDataBits = dataBits.size
		for (i in 0 until numDataBits) headerAndDataBits.appendBit(dataBits.get(i))

		val ecBlocks = version.getECBlocksForLevel(errorCorrectionLevel)
		var numEcBlocks = 0
		for (block in ecBlocks.ecBlocks) numEcBlocks += block.count
		val numDataBytes = numTotalBytes - numEcBlocks * ecBlocks.ecCodewordsPerBlock
		// Capacity is in bits; 19 data bytes give 152 bits.
		val capacity = numDataBytes shl 3
		if (headerAndDataBits.size > capacity) throw WriterException("data bits cannot fit in the QR Code" + headerAndDataBits.size + " > " + capacity)

		// Terminator: up to four zero bits, as far as there is room.
		var terminatorBits = 0
		// With 150 of 152 bits used, only 2 terminator bits fit; when the bits are already full,
		// none are added.
		while (terminatorBits < 4 && headerAndDataBits.size < capacity) {
			headerAndDataBits.appendBit(false)
			terminatorBits++
		}
		// Fill up the last byte with zero bits.
		val numBitsInLastByte = headerAndDataBits.size and 7
		// 27 bits leave 3 in the last byte, so 5 zero bits bring the total to 32.
		if (numBitsInLastByte > 0) {
			for (i in numBitsInLastByte until 8) headerAndDataBits.appendBit(false)
		}
		// Pad the remaining data bytes with the alternating pad codewords.
		val numPaddingBytes = numDataBytes - headerAndDataBits.sizeInBytes
		// Pad bytes alternate 236 and 17, starting with 236; three missing bytes get 236, 17, 236.
		for (i in 0 until numPaddingBytes) headerAndDataBits.appendBits(if ((i and 1) == 0) 236 else 17, 8)
		// Capacity is whole bytes and each step above stays within it, so after padding the size
		// should equal capacity exactly.
		if (headerAndDataBits.size != capacity) throwWriterException("Bits size does not equal capacity")

		val numBlocks = run {
			var count = 0
			for (block in ecBlocks.ecBlocks) count += block.count
			count
		}
		if (headerAndDataBits.sizeInBytes != numDataBytes) throw WriterException("Number of bits and data bytes does not match")

		// Holding arrays of data and error correction bytes for each block.
		val blocks = ArrayList<DataBlock>(numBlocks)

		var maxNumDataBytes = 0
		var maxNumEcBytes = 0

		// Divide data bytes into blocks and generate error correction bytes for them. We must do this
		// here because we need to know the maximum number of data bytes and error correction bytes to
		// size the bits array.
		var dataBytesOffset = 0
		var numDataBytesInBlock: IntArray
		var numEcBytesInBlock: IntArray
		for (blockId in 0 until numBlocks) {
			numDataBytesInBlock = IntArray(1)
			numEcBytesInBlock = IntArray(1)

			if (blockId >= numBlocks) throw WriterException("Block ID too large")

			// With 134 total bytes, 62 data bytes and 4 blocks, 134 % 4 = 2 blocks go to group 2
			// and 2 to group 1. Group 1 blocks hold 33 bytes (15 data, 18 EC), and group 2 blocks
			// hold 34 bytes (16 data, 18 EC); 2*33 + 2*34 = 134.
			val numRsBlocksInGroup2: Int = numTotalBytes % numBlocks
			val numRsBlocksInGroup1: Int = numBlocks - numRsBlocksInGroup2
			val numTotalBytesInGroup1: Int = numTotalBytes / numBlocks
			val numTotalBytesInGroup2: Int = numTotalBytesInGroup1 + 1
			val numDataBytesInGroup1: Int = numDataBytes / numBlocks
			val numDataBytesInGroup2: Int = numDataBytesInGroup1 + 1
			val numEcBytesInGroup1: Int = numTotalBytesInGroup1 - numDataBytesInGroup1
			val numEcBytesInGroup2: Int = numTotalBytesInGroup2 - numDataBytesInGroup2
			// Sanity checks.
			if (numEcBytesInGroup1 != numEcBytesInGroup2) throw WriterException("EC bytes mismatch")
			if (numBlocks != numRsBlocksInGroup1 + numRsBlocksInGroup2) throw WriterException("RS blocks mismatch")
			if (numTotalBytes != (numDataBytesInGroup2 + numEcBytesInGroup2) * numRsBlocksInGroup2 + (numDataBytesInGroup1 + numEcBytesInGroup1) * numRsBlocksInGroup1) throw WriterException("Total bytes mismatch")

			if (blockId < numRsBlocksInGroup1) {
				numDataBytesInBlock[0] = numDataBytesInGroup1
				numEcBytesInBlock[0] = numEcBytesInGroup1
			} else {
				numDataBytesInBlock[0] = numDataBytesInGroup2
				numEcBytesInBlock[0] = numEcBytesInGroup2
			}

			val size = numDataBytesInBlock[0]
			val dataBytes = ByteArray(size)
			// dataBytesOffset counts bytes taken by earlier blocks, so each block reads the next
			// run of bits, most significant bit first.
			var bitOffset = dataBytesOffset shl 3
			for (j in 0 until size) {
				var value = 0
				for (k in 0 until 8) {
					if (headerAndDataBits.get(bitOffset)) value = value or (1 shl (7 - k))
					bitOffset++
				}
				dataBytes[j] = value.toByte()
			}

			val numEcBytes = numEcBytesInBlock[0]
			// The data bytes are followed by numEcBytes zero slots; the Reed-Solomon encoder fills
			// those trailing slots with check bytes, which are copied out next.
			val toEncode = IntArray(size + numEcBytes)
			for (p in 0 until size) {
				toEncode[p] = dataBytes[p].toInt() and 0xff
			}
			ReedSolomonEncoder(GenericGF.QR_CODE_FIELD_256).encode(toEncode, numEcBytes)

			val ecBytes = ByteArray(numEcBytes)
			for (o in 0 until numEcBytes) ecBytes[o] = toEncode[size + o].toByte()

			blocks.add(
				DataBlock(dataBytes, ecBytes)
			)

			// The maxima bound the interleaving rounds below, since group 2 blocks are one data
			// byte longer.
			maxNumDataBytes = Math.max(maxNumDataBytes, size)
			maxNumEcBytes = Math.max(maxNumEcBytes, numEcBytes)
			dataBytesOffset += numDataBytesInBlock[0]
		}

		// After the last block the consumed bytes must add up to the data byte count.
		if (numDataBytes != dataBytesOffset) throw WriterException("Data bytes does not match offset")

		val finalBits = BitArray()
		// First, place data blocks.
		for (i in 0 until maxNumDataBytes) {
			for (block in blocks) {
				val dataBytes = block.dataBytes
				if (i < dataBytes.size) finalBits.appendBits(dataBytes[i].toInt(), 8)
			}
		}
		// Then, place error correction blocks.
		for (i in 0 until maxNumEcBytes) {
			for (block in blocks) {
				val ecBytes = block.ecBytes
				if (i < ecBytes.size) finalBits.appendBits(ecBytes[i].toInt(), 8)
			}
		}
		if (numTotalBytes != finalBits.sizeInBytes) throw WriterException(
			"Interleaving error: $numTotalBytes and ${finalBits.sizeInBytes} differ."
		)

		// Four cells per version plus 17: version 1 is 21 cells wide, version 40 is 177.
		val matrixWidth = version.versionNumber * 4 + 17
		val matrix = ByteMatrix(matrixWidth, matrixWidth)

		var minPenalty = Int.MAX_VALUE // Lower penalty is better.
		var bestMaskPattern = -1
		// We try all mask patterns to choose the best one.
		for (maskPattern in 0 until 8) {
			// Patterns are scored one after another in one shared matrix; only a strictly lower
			// penalty replaces the best, so ties keep the earlier pattern.
			MatrixUtil.buildMatrix(finalBits, errorCorrectionLevel, version, maskPattern, matrix)

			val height = matrix.height
			val width = matrix.width

			// Rule 1: runs of the same colour in rows and in columns.
			val horizontalRuns = MaskUtil.applyMaskPenaltyRule1Internal(matrix, true)
			var penalty = MaskUtil.applyMaskPenaltyRule1Internal(matrix, false) + horizontalRuns

			// Rule 2: 2x2 blocks of the same colour.
			val cells = matrix.array
			var sameColorBlocks = 0
			// Overlapping 2x2 squares are counted each time: a 3x3 area of one colour holds four
			// of them and adds 12.
			for (y in 0 until height - 1) {
				val row = cells[y]
				for (x in 0 until width - 1) {
					val value = row[x]
					if (value == row[x + 1]) {
						val nextRow = cells[y + 1]
						if (value == nextRow[x] && value == nextRow[x + 1]) sameColorBlocks++
					}
				}
			}
			penalty += sameColorBlocks * 3

			// Rule 3: finder-like patterns 1011101 with four light cells on either side.
			var finderPatterns = 0
			for (y in 0 until height) {
				for (x in 0 until width) {
					val row = cells[y]
					// The light check covers up to four cells before the pattern, and only if that
					// fails, up to four after. Ranges are clipped at the edge, so a pattern at x =
					// 0 has an empty before-range and counts at once. Each match adds 40.
					if (x + 6 < width && row[x].toInt() == 1 && row[x + 1].toInt() == 0 && row[x + 2].toInt() == 1
						&& row[x + 3].toInt() == 1 && row[x + 4].toInt() == 1 && row[x + 5].toInt() == 0 && row[x + 6].toInt() == 1
					) {
						var lightBefore = true
						for (k in Math.max(x - 4, 0) until Math.min(x, row.size)) {
							if (row[k].toInt() == 1) {
								lightBefore = false
								break
							}
						}
						if (lightBefore) {
							finderPatterns++
						} else {
							var lightAfter = true
							for (k in Math.max(x + 7, 0) until Math.min(x + 11, row.size)) {
								if (row[k].toInt() == 1) {
									lightAfter = false
									break
								}
							}
							if (lightAfter) finderPatterns++
						}
					}
					// The same test runs down column x, clipped against the row count.
					if (y + 6 < height && cells[y][x].toInt() == 1 && cells[y + 1][x].toInt() == 0 && cells[y + 2][x].toInt() == 1
						&& cells[y + 3][x].toInt() == 1 && cells[y + 4][x].toInt() == 1 && cells[y + 5][x].toInt() == 0
						&& cells[y + 6][x].toInt() == 1
					) {
						var lightBefore = true
						for (k in Math.max(y - 4, 0) until Math.min(y, cells.size)) {
							if (cells[k][x].toInt() == 1) {
								lightBefore = false
								break
							}
						}
						if (lightBefore) {
							finderPatterns++
						} else {
							var lightAfter = true
							for (k in Math.max(y + 7, 0) until Math.min(y + 11, cells.size)) {
								if (cells[k][x].toInt() == 1) {
									lightAfter = false
									break
								}
							}
							if (lightAfter) finderPatterns++
						}
					}
				}
			}
			penalty += finderPatterns * 40

			// Rule 4: balance of dark and light cells.
			var darkCells = 0
			for (y in 0 until height) {
				val row = cells[y]
				for (x in 0 until width) {
					if (row[x].toInt() == 1) darkCells++
				}
			}
			val totalCells = height * width
			// Integer division makes steps of 10. With 441 cells, 200 dark gives |400-441|*10/441
			// = 0, while 250 dark gives 590/441 = 1, so 10 is added.
			penalty += Math.abs((darkCells shl 1) - totalCells) * 10 / totalCells * 10

			if (penalty < minPenalty) {
				minPenalty = penalty
				bestMaskPattern = maskPattern
			}
		}

		val inputHeight = matrix.height
		val inputWidth = matrix.width
		// After the loop the matrix holds the last pattern tried, so it is rebuilt with the winner
		// before rendering.
		MatrixUtil.buildMatrix(finalBits, errorCorrectionLevel, version, bestMaskPattern, matrix)

		// Scale the matrix into an output of at least 200x200 with the quiet zone around it.
		val quietZoneSize = quietZone shl 1
		val paddedWidth = inputWidth + quietZoneSize
		val paddedHeight = quietZoneSize + inputHeight
		val outputWidth = Math.max(200, paddedWidth)
		val outputHeight = Math.max(200, paddedHeight)
		// Version 1 with margin 4 pads to 29, so the scale is 200/29 = 6 and left padding is
		// (200-126)/2 = 37. Larger codes fall to scale 1 with no extra room.
		val multiple = Math.min(outputWidth / paddedWidth, outputHeight / paddedHeight)
		val leftPadding = (outputWidth - inputWidth * multiple) / 2
		var outputY = (outputHeight - inputHeight * multiple) / 2
		val output = BitMatrix(outputWidth, outputHeight)
		var inputY = 0
		while (inputY < inputHeight) {
			var outputX = leftPadding
			var inputX = 0
			while (inputX < inputWidth) {
				// Only dark cells are drawn; everything else stays light, which also forms the
				// margin.
				if (matrix.get(inputX, inputY).toInt() == 1) {
					output.setRegion(outputX, outputY, multiple, multiple)
				}
				inputX++
				outputX += multiple
			}
			inputY++
			outputY += multiple
		}
		return output
	}

	/**
	 * Returns Nothing, so the compiler treats the call as ending the path.
	 */
	private fun throwWriterException(message: String): Nothing = throw WriterException(message)

	companion object {
		// BYTE mode uses this when no charset hint is given; it never leads to an ECI header.
		const val QR_DEFAULT_CHARACTER_SET = "ISO-8859-1"

		// Margin in cells per side when no margin hint is given; doubled below to cover both
		// sides.
		const val QUIET_ZONE_SIZE = 4

		// Draws a clickable surface whose colours follow the enabled state and whose elevation
		// animates with the latest interaction. The changed and defaults bit fields drive skipping
		// and default filling. Every start group call here is paired with an end before return.
		@JvmStatic
		fun button(
			onClick: ClickHandler,
			modifier: UiModifier?,
			enabled: Boolean,
			interactionSource: InteractionStream?,
			elevation: ElevationSpec?,
			shape: ShapeSpec?,
			border: BorderSpec?,
			colors: ButtonColorSet?,
			contentPadding: ContentPadding?,
			content: ComposableContent,
			composer: UiComposer?,
			changed: Int,
			defaults: Int
		) {
			var isEnabled = enabled
			val restartComposer = composer!!.startRestartGroup(-2116133464)
			// Record which arguments changed so that an unchanged call can be skipped.
			var dirty = if ((changed and 0xe) == 0) (if (restartComposer.changed(onClick)) 4 else 2) or changed else changed
			if ((changed and 0x70) == 0) {
				dirty = dirty or if (restartComposer.changed(modifier)) 32 else 16
			}
			val enabledDefault = defaults and 4
			// Defaulted parameters get a fixed slot value instead of a comparison, because the
			// passed value is ignored.
			if (enabledDefault != 0) {
				dirty = dirty or 0x180
			} else if ((changed and 0x380) == 0) {
				dirty = dirty or if (restartComposer.changedFlag(isEnabled)) 256 else 128
			}
			val sourceDefault = defaults and 8
			var source = interactionSource
			if (sourceDefault != 0) {
				dirty = dirty or 0xc00
			} else if ((changed and 0x1c00) == 0) {
				dirty = dirty or if (restartComposer.changed(interactionSource)) 2048 else 1024
			}
			var buttonElevation = elevation
			if ((changed and 0xe000) == 0) {
				dirty = dirty or if ((defaults and 0x10) == 0 && restartComposer.changed(elevation)) 16384 else 8192
			}
			if ((changed and 0x70000) == 0) {
				dirty = dirty or if (restartComposer.changed(shape)) 131072 else 65536
			}
			if ((changed and 0x380000) == 0) {
				dirty = dirty or if (restartComposer.changed(border)) 1048576 else 524288
			}
			if ((changed and 0x1c00000) == 0) {
				dirty = dirty or if (restartComposer.changed(colors)) 8388608 else 4194304
			}
			val paddingDefault = defaults and 0x100
			if (paddingDefault != 0) {
				dirty = dirty or 0x6000000
			} else if ((changed and 0xe000000) == 0) {
				dirty = dirty or if (restartComposer.changed(contentPadding)) 67108864 else 33554432
			}
			if ((changed and 0x70000000) == 0) {
				dirty = dirty or if (restartComposer.changed(content)) 536870912 else 268435456
			}
			var padding: ContentPadding?
			if ((dirty and 0x5b6db6db) == 306783378 && restartComposer.isSkipping()) {
				restartComposer.skipToGroupEnd()
				padding = contentPadding
			} else {
				restartComposer.startDefaults()
				val empty = UiComposer.Defaults.EMPTY
				// When bit 0 of changed is set and defaults are still valid, defaults are not
				// recomputed: the passed padding is used, and a defaulted elevation has its slot
				// cleared.
				if ((changed and 1) != 0 && !restartComposer.isDefaultsInvalid()) {
					restartComposer.skipToGroupEnd()
					padding = contentPadding
					if ((defaults and 0x10) != 0) dirty = dirty and 0xe000.inv()
				} else {
					if (enabledDefault != 0) {
						isEnabled = true
					}
					if (sourceDefault != 0) {
						// A defaulted source is created once and kept in the composer slot, so
						// later recompositions reuse the same stream.
						restartComposer.startReplaceableGroup(-492369756)
						var remembered = restartComposer.nextSlot()
						if (remembered === empty) {
							remembered = InteractionStreamImpl()
							restartComposer.updateValue(remembered)
						}
						restartComposer.end(false)
						source = remembered as InteractionStream
					}
					if ((defaults and 0x10) != 0) {
						restartComposer.startReplaceableGroup(-737170518)
						// The remembered elevation is rebuilt whenever any of these five keys
						// differs from the stored ones or the slot is empty.
						val keys = arrayOf<Any>(Dimension(2.0f), Dimension(8.0f), Dimension(0.0f), Dimension(4.0f), Dimension(4.0f))
						restartComposer.startReplaceableGroup(-568225417)
						var keysChanged = false
						for (index in 0 until 5) {
							keysChanged = keysChanged or restartComposer.changed(keys[index])
						}
						var remembered = restartComposer.nextSlot()
						if (keysChanged || remembered === empty) {
							remembered = ElevationSpec(0)
							restartComposer.updateValue(remembered)
						}
						restartComposer.end(false)
						buttonElevation = remembered as ElevationSpec
						restartComposer.end(false)
						dirty = dirty and 0xe000.inv()
					}
					// Bit 0x100 of defaults selects the style's padding over the argument.
					padding = if (paddingDefault != 0) ButtonStyleDefaults.CONTENT_PADDING else contentPadding
				}
				restartComposer.endDefaults()
				val shiftedDirty = dirty shr 6
				// colors must be non-null here; null throws before any colour is read.
				colors!!
				restartComposer.startReplaceableGroup(-2133647540)
				val contentColor = if (isEnabled) colors.contentColor else colors.disabledContentColor
				val contentColorState = StateUtils.rememberUpdated(ColorValue(contentColor), restartComposer)
				restartComposer.endReplaceableGroup()
				restartComposer.startReplaceableGroup(-655254499)
				val backgroundColor = if (isEnabled) colors.backgroundColor else colors.disabledBackgroundColor
				val backgroundColorState = StateUtils.rememberUpdated(ColorValue(backgroundColor), restartComposer)
				restartComposer.endReplaceableGroup()
				val surfaceColor = (backgroundColorState.value as ColorValue).value
				// The content colour is forced to full alpha before it reaches the surface.
				val surfaceContentColor = ColorValue.withAlpha((contentColorState.value as ColorValue).value, 1.0f)
				val elevationState = if (buttonElevation == null) {
					null
				} else {
					// A non-null elevation requires a source, whether passed or created as a
					// default; otherwise this throws.
					source!!
					restartComposer.startReplaceableGroup(-1588756907)
					restartComposer.startReplaceableGroup(-492369756)
					var rememberedList = restartComposer.rememberedValue()
					if (rememberedList === empty) {
						rememberedList = ObservableList<UserInteraction>()
						restartComposer.updateRememberedValue(rememberedList)
					}
					restartComposer.endReplaceableGroup()
					@Suppress("UNCHECKED_CAST")
					val interactions = rememberedList as ObservableList<UserInteraction>
					// Collect the interactions of the source to pick the elevation for the latest one.
					Effects.launched(restartComposer, InteractionCollector(source, interactions, null), source)
					val lastInteraction = ListUtils.lastOrNull(interactions) as UserInteraction?
					val targetElevation = if (!isEnabled) {
						0.0f
					} else if (lastInteraction is PressEvent) {
						8.0f
					} else if (lastInteraction is HoverEvent || lastInteraction is FocusEvent) {
						4.0f
					} else {
						2.0f
					}
					restartComposer.startReplaceableGroup(-492369756)
					var rememberedAnimation = restartComposer.rememberedValue()
					// The animated value is created only once, at the first target; later targets
					// are reached through the launched tasks.
					if (rememberedAnimation === empty) {
						rememberedAnimation = AnimatedValue(Dimension(targetElevation), ValueConverters.DIMENSION, null)
						restartComposer.updateRememberedValue(rememberedAnimation)
					}
					restartComposer.endReplaceableGroup()
					val animatedElevation = rememberedAnimation as AnimatedValue<*, *>
					// Both branches key their effect on the target, so a new target relaunches the
					// snap or animate task.
					if (!isEnabled) {
						restartComposer.startReplaceableGroup(-1598807481)
						val elevationKey = Dimension(targetElevation)
						Effects.launched(restartComposer, ElevationSnapTask(animatedElevation, targetElevation, null), elevationKey)
						restartComposer.endReplaceableGroup()
					} else {
						restartComposer.startReplaceableGroup(-1598807310)
						val elevationKey = Dimension(targetElevation)
						val animateTask = ElevationAnimateTask(animatedElevation, buttonElevation, targetElevation, lastInteraction, null)
						Effects.launched(restartComposer, animateTask, elevationKey)
						restartComposer.endReplaceableGroup()
					}
					val state = animatedElevation.state
					restartComposer.endReplaceableGroup()
					state
				}
				// Without elevation the surface gets 0. The last argument repacks selected dirty
				// slots into the positions the surface call expects.
				Surfaces.clickableSurface(
					onClick, modifier, isEnabled, shape, surfaceColor, surfaceContentColor, border,
					if (elevationState != null) (elevationState.valueHolder.value as Dimension).value else 0.0f, source,
					LambdaFactory.composable(restartComposer, 7524271, ButtonContent(contentColorState, padding, content, dirty)),
					restartComposer,
					(dirty and 0xe) or 0x30000000 or (dirty and 0x70) or (dirty and 0x380) or (shiftedDirty and 0x1c00)
							or (dirty and 0x380000) or ((dirty shl 15) and 0xe000000)
				)
			}
			// A null scope means no restart is needed. Otherwise the block is set to call the
			// button again with the resolved values and the original flag words.
			val scope = restartComposer.endRestartGroup() ?: return
			scope.updateBlock = ButtonRestarter(onClick, modifier, isEnabled, source, buttonElevation, shape, border, colors, padding, content, changed, defaults)
		}

		@JvmStatic
		fun textButton(onClick: ClickHandler, enabled: Boolean, colors: ButtonColorSet?, content: ComposableContent, composer: UiComposer?, flags: Int) {
			var isEnabled = enabled
			composer!!.startReplaceableGroup(288797557)
			if ((flags and 4) != 0) {
				isEnabled = true
			}
			composer.startReplaceableGroup(-492369756)
			// The interaction source is remembered here, so button's own source default is never
			// used on this path.
			var remembered = composer.rememberedValue()
			if (remembered === UiComposer.Defaults.EMPTY) {
				remembered = InteractionStreamImpl()
				composer.updateRememberedValue(remembered)
			}
			composer.endReplaceableGroup()
			val source = remembered as InteractionStream
			val smallShape = (composer.consume(ShapeLocals.LOCAL_SHAPES) as ShapeSet).small
			val buttonColors = if ((flags and 0x80) != 0) ButtonStyleDefaults.textColors(0L, 0L, composer, 7) else colors
			button(onClick, UiModifier.Empty.INSTANCE, isEnabled, source, null, smallShape, null, buttonColors, ButtonStyleDefaults.TEXT_CONTENT_PADDING, content, composer, 805306368, 0)
			composer.endReplaceableGroup()
		}

		@JvmStatic
		fun countMissingApps(context: Context, includeVault: Boolean): Int {
			return ((if (!AppNavigationUtils.isAppInstalled(context, "com.martianmode.applock")) 1 else 0)
					+ (if (!AppNavigationUtils.isAppInstalled(context, "com.example.netoptimizer")) 1 else 0)
					+ (if (!AppNavigationUtils.isAppInstalled(context, "com.syvano.hypervpn")) 1 else 0)
					+ (if (!AppNavigationUtils.isAppInstalled(context, "com.example.dnschanger")) 1 else 0)
					+ (if (!includeVault || AppNavigationUtils.isAppInstalled(context, "photo.vault.hide.safe.secret.gallery")) 0 else 1))
		}

		@JvmStatic
		fun suggestionProgress(activity: SuggestionsActivity): Int {
			val appLockPoints = if (AppNavigationUtils.isAppInstalled(activity, "com.martianmode.applock")) 25 else 0
			return (appLockPoints + (if (AppNavigationUtils.isAppInstalled(activity, "com.example.netoptimizer")) 15 else 0)
					+ (if (AppNavigationUtils.isAppInstalled(activity, "com.syvano.hypervpn")) 20 else 0)
					+ (if (!AppNavigationUtils.isAppInstalled(activity, "com.example.dnschanger")) 0 else 15)
					+ (if (!AppNavigationUtils.isAppInstalled(activity, "photo.vault.hide.safe.secret.gallery")) 0 else 25))
		}

		@JvmStatic
		fun installedAppsScore(context: Context, includeVault: Boolean): Int {
			val appLockInstalled = AppNavigationUtils.isAppInstalled(context, "com.martianmode.applock")
			val appLockPoints = if (appLockInstalled) 25 else 0
			val netOptimizerInstalled = AppNavigationUtils.isAppInstalled(context, "com.example.netoptimizer")
			var dnsChangerPoints = 15
			val subtotal = (appLockPoints + (if (netOptimizerInstalled) (if (includeVault) 15 else 20) else 0)
					+ (if (AppNavigationUtils.isAppInstalled(context, "com.syvano.hypervpn")) 20 else 0))
			if (AppNavigationUtils.isAppInstalled(context, "com.example.dnschanger")) {
				if (!includeVault) {
					dnsChangerPoints = 20
				}
			} else {
				dnsChangerPoints = 0
			}
			return (subtotal + dnsChangerPoints
					+ (if (!includeVault || AppNavigationUtils.isAppInstalled(context, "photo.vault.hide.safe.secret.gallery")) (if (!includeVault) 0 else 25) else 0))
		}
	}
}
