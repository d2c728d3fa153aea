package unnamed

/**
 * Provides basic neural-network tensor operations over flat row-major float arrays, using shape
 * arrays for indexing. Every method first returns early when TensorOps is in the reporter's
 * skipped set. Every method also catches any Throwable, reports it, and then returns null or
 * leaves its input as it was at that point. Some methods return new tensors while others mutate
 * their argument in place. `linearForward` builds on `matMul`.
 */
object TensorOps {
    /** Linear layer: y = x · W + b */
    fun linearForward(x: Tensor, weights: Tensor, bias: Tensor): Tensor? {
        if (ErrorReporter.skippedClasses.contains(TensorOps::class.java)) return null
        return try {
            val batch = x.shape[0]
            val outFeatures = bias.shape[0]
            // If matMul fails it reports and returns null. The `!!` then throws, the catch reports
            // a second time, and this method returns null too.
            val out = matMul(x, weights)!!  // batch×out
            // Add bias (broadcast along rows)
            val oD = out.data; val bD = bias.data
            // Bias index c is shared by every row; with 2 rows and 3 outputs, bias[1] is added at
            // flat indices 1 and 4.
            for (r in 0 until batch) for (c in 0 until outFeatures) oD[r * outFeatures + c] += bD[c]
            out
        } catch (e: Throwable) { ErrorReporter.report(TensorOps::class.java, e); null }
    }

    /** ReLU in-place */
    fun reluInPlace(x: Tensor) {
        if (ErrorReporter.skippedClasses.contains(TensorOps::class.java)) return
        try { val d = x.data; for (i in d.indices) if (d[i] < 0f) d[i] = 0f } catch (e: Throwable) { ErrorReporter.report(TensorOps::class.java, e) }
    }

    /** Softmax on 2-D tensor (row-wise in-place) */
    fun softmaxRows(x: Tensor) {
        if (ErrorReporter.skippedClasses.contains(TensorOps::class.java)) return
        try {
            val rows = x.shape[0]; val cols = x.shape[1]; val d = x.data
            for (r in 0 until rows) {
                val o = r * cols
                var mx = Float.NEGATIVE_INFINITY
                // Subtracting the row maximum keeps exp from overflowing. The largest entry
                // becomes exp(0) = 1, so for finite rows the sum is at least 1.
                for (c in 0 until cols) if (d[o + c] > mx) mx = d[o + c]
                var sum = 0f
                // For the row [1, 2, 3], mx is 3 and the values become [e^-2, e^-1, 1] before they
                // are divided by their sum.
                for (c in 0 until cols) { d[o + c] = kotlin.math.exp((d[o + c] - mx).toDouble()).toFloat(); sum += d[o + c] }
                for (c in 0 until cols) d[o + c] /= sum
            }
        } catch (e: Throwable) { ErrorReporter.report(TensorOps::class.java, e) }
    }

    /** Transpose 2-D matrix (out of place) */
    fun transpose2d(x: Tensor): Tensor? {
        if (ErrorReporter.skippedClasses.contains(TensorOps::class.java)) return null
        return try {
            val r = x.shape[0]; val c = x.shape[1]; val out = Tensor(intArrayOf(c, r))
            val o = out.data; val d = x.data
            // For a 2×3 input, element (0, 2) at d[2] moves to o[2*2+0] = o[4] in the 3×2 output.
            for (i in 0 until r) for (j in 0 until c) o[j * r + i] = d[i * c + j]
            out
        } catch (e: Throwable) { ErrorReporter.report(TensorOps::class.java, e); null }
    }

    /** 1-D Max Pooling over time: (batch, timeSteps, filters) -> (batch, timeSteps - kernelSize + 1, filters) */
    fun maxPool1d(input: Tensor, kernelSize: Int): Tensor? {
        if (ErrorReporter.skippedClasses.contains(TensorOps::class.java)) return null
        return try {
            val batch = input.shape[0]; val timeSteps = input.shape[1]; val filters = input.shape[2]
            // Windows slide with stride 1 and no padding; 5 steps with a kernel of 2 give 4 output
            // steps.
            val outTime = timeSteps - kernelSize + 1
            val out = Tensor(intArrayOf(batch, outTime, filters))
            val iData = input.data; val oData = out.data
            for (b in 0 until batch) for (f in 0 until filters) for (t in 0 until outTime) {
                val outIdx = b * outTime * filters + t * filters + f
                val inIdxStart = b * timeSteps * filters + t * filters + f
                var maxV = Float.NEGATIVE_INFINITY
                // Window elements of the same filter are `filters` apart in the flat array,
                // because time is the middle axis.
                for (k in 0 until kernelSize) { val exIdx = inIdxStart + k * filters; maxV = Math.max(maxV, iData[exIdx]) }
                oData[outIdx] = maxV
            }
            out
        } catch (e: Throwable) { ErrorReporter.report(TensorOps::class.java, e); null }
    }

    /** Basic Matrix Multiplication for 2D tensors */
    fun matMul(a: Tensor, b: Tensor): Tensor? {
        if (ErrorReporter.skippedClasses.contains(TensorOps::class.java)) return null
        return try {
            val rowsA = a.shape[0]
            val rowsB = b.shape[0]; val colsB = b.shape[1]
            val out = Tensor(intArrayOf(rowsA, colsB))
            val aD = a.data; val bD = b.data; val oD = out.data
            for (i in 0 until rowsA) {
                for (j in 0 until colsB) {
                    var sum = 0f
                    for (k in 0 until rowsB) {
                        // The row stride of `a` is rowsB, so `a` must have as many columns as `b`
                        // has rows. The result is rowsA×colsB.
                        sum += aD[i * rowsB + k] * bD[k * colsB + j]
                    }
                    oD[i * colsB + j] = sum
                }
            }
            out
        } catch (e: Throwable) { ErrorReporter.report(TensorOps::class.java, e); null }
    }

    /** Reverse the axes of a 3-D tensor: (d0, d1, d2) -> (d2, d1, d0) */
    fun permute3d(x: Tensor): Tensor? {
        if (ErrorReporter.skippedClasses.contains(TensorOps::class.java)) return null
        return try {
            val b = x.shape[0]; val r = x.shape[1]; val c = x.shape[2]
            val out = Tensor(intArrayOf(c, r, b))
            val iD = x.data; val oD = out.data
            for (i in 0 until b) for (j in 0 until r) for (k in 0 until c) {
                // Element (i, j, k) moves to (k, j, i); a (2,3,4) input gives a (4,3,2) output.
                oD[k * r * b + j * b + i] = iD[i * r * c + j * c + k]
            }
            out
        } catch (e: Throwable) { ErrorReporter.report(TensorOps::class.java, e); null }
    }

    /** Broadcast bias addition to 3-D tensor in place: x += bias (bias shape: [dim]) */
    fun addBroadcast(x: Tensor, bias: Tensor) {
        if (ErrorReporter.skippedClasses.contains(TensorOps::class.java)) return
        try {
            val rows = x.shape[0]; val cols = x.shape[1]; val dim = x.shape[2]
            val xD = x.data; val bD = bias.data
            for (b in 0 until rows) for (r in 0 until cols) for (d in 0 until dim) {
                // The bias must hold at least `dim` values, and each value is added at every batch
                // and row position.
                xD[b * cols * dim + r * dim + d] += bD[d]
            }
        } catch (e: Throwable) { ErrorReporter.report(TensorOps::class.java, e) }
    }

    /** Flatten tensor to 2-D: (batch, dim1, dim2, ...) -> (batch, dim1 * dim2 * ...) */
    fun flatten2d(x: Tensor) {
        if (ErrorReporter.skippedClasses.contains(TensorOps::class.java)) return
        try {
            // Tensors with zero or one dimension are left untouched.
            if (x.shape.size <= 1) return // already flat
            val batch = x.shape[0]
            var rest = 1
            for (i in 1 until x.shape.size) rest *= x.shape[i]
            // Shape, data and size of `x` are all replaced, so (2,3,4) becomes (2,12) with the
            // flat order unchanged.
            x.shape = intArrayOf(batch, rest)
            val newData = FloatArray(batch * rest)
            System.arraycopy(x.data, 0, newData, 0, Math.min(x.size, newData.size))
            x.data = newData; x.size = newData.size
        } catch (e: Throwable) { ErrorReporter.report(TensorOps::class.java, e) }
    }

    /** Embedding lookup: texts -> tensor [batchSize][seqLength][embedDim] */
    fun embedTokens(tokenIds: Array<String>, embedding: Tensor): Tensor? {
        if (ErrorReporter.skippedClasses.contains(TensorOps::class.java)) return null
        return try {
            val batchSize = tokenIds.size
            val embedDim = embedding.shape[1]
            // Every text fills exactly 128 positions. The tokenizer must return at least 128 ids,
            // each within the embedding's rows; otherwise the copy throws and null is returned.
            val seqLen = 128
            val result = Tensor(intArrayOf(batchSize, seqLen, embedDim))
            val rData = result.data; val eData = embedding.data
            for (b in 0 until batchSize) {
                val ids = Tokenizer.instance.encode(tokenIds[b])
                for (t in 0 until seqLen) {
                    // Token id n selects embedding row n, which starts at flat offset n*embedDim.
                    val srcOff = ids[t] * embedDim
                    val dstOff = (b * seqLen + t) * embedDim
                    System.arraycopy(eData, srcOff, rData, dstOff, embedDim)
                }
            }
            result
        } catch (e: Throwable) { ErrorReporter.report(TensorOps::class.java, e); null }
    }

    /** Concatenate pooled outputs along feature dimension (axis=1) */
    fun concatColumns(inputs: Array<Tensor>): Tensor? {
        if (ErrorReporter.skippedClasses.contains(TensorOps::class.java)) return null
        return try {
            // Inputs must be 2-D and share the batch size of the first input; an empty array
            // throws here and yields null.
            val batchSize = inputs[0].shape[0]
            var totalFeatures = 0
            for (inp in inputs) totalFeatures += inp.shape[1]
            val out = Tensor(intArrayOf(batchSize, totalFeatures))
            val oD = out.data
            for (b in 0 until batchSize) {
                var colOff = 0
                for (inp in inputs) {
                    val iD = inp.data; val f = inp.shape[1]
                    val dstOff = b * totalFeatures + colOff
                    val srcOff = b * f
                    // With widths 3 and 5, total width is 8, and row b of the second input lands
                    // at offset b*8+3.
                    System.arraycopy(iD, srcOff, oD, dstOff, f)
                    colOff += f
                }
            }
            out
        } catch (e: Throwable) { ErrorReporter.report(TensorOps::class.java, e); null }
    }

    /** 1-D convolution: (batch, steps, channels) * (width, channels, filters) -> (batch, steps - width + 1, filters) */
    fun batchMatMul(q: Tensor, kT: Tensor): Tensor? {
        if (ErrorReporter.skippedClasses.contains(TensorOps::class.java)) return null
        return try {
            val batch = q.shape[0]; val steps = q.shape[1]; val channels = q.shape[2]
            val width = kT.shape[0]
            // Performs a stride-1 convolution with no padding over the steps axis; 10 steps with
            // width 3 give 8 output steps.
            val outSteps = steps - width + 1
            val filters = kT.shape[2]
            val out = Tensor(intArrayOf(batch, outSteps, filters))
            val qD = q.data; val oD = out.data; val kD = kT.data
            for (b in 0 until batch) {
                for (f in 0 until filters) {
                    for (t in 0 until outSteps) {
                        var sum = 0f
                        for (k in 0 until width) {
                            for (ch in 0 until channels) {
                                // Input element (b, t+k, ch) is multiplied by kernel element (k,
                                // ch, f), and the products are summed over the window and all
                                // channels.
                                sum += qD[(k + t) * channels + steps * channels * b + ch] * kD[(k * channels + ch) * filters + f]
                            }
                        }
                        // Writes to (b, t, f) in the (batch, outSteps, filters) layout.
                        oD[t * filters + outSteps * filters * b + f] = sum
                    }
                }
            }
            out
        } catch (e: Throwable) { ErrorReporter.report(TensorOps::class.java, e); null }
    }
}
