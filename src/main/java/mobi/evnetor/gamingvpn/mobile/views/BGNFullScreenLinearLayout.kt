/*
 * Sizes a LinearLayout to a fixed share of the screen height, handing the screen size and margin
 * arithmetic to ScreenHeightHelper. The share is the children's total weight divided by the
 * declared weightSum. It is computed once and cached, and weightSum is then reset to the real
 * total so the children split the reduced height in proportion. The helper gathers parent views on
 * attach (or on first measure) and clears them on detach.
 */
package mobi.evnetor.gamingvpn.mobile.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import mobi.evnetor.gamingvpn.ui.views.ScreenHeightHelper
import app.ui2.StyleableIds

class BGNFullScreenLinearLayout : LinearLayout {

    private val screenHelper: ScreenHeightHelper

    private var cachedHeightRatio = 0f
    private val targetHeightRatio: Float
        get() {
            // Zero means not yet computed. For example, a declared weightSum of 10 with child
            // weights 3 and 4 gives 0.7, and weightSum becomes 7.
            if (cachedHeightRatio == 0f) {
                // Read before the reset below overwrites it.
                val expectedWeightSum = weightSum
                val childCount = childCount
                var realWeightSum = 0f

                for (i in 0 until childCount) {
                    val childView = getChildAt(i)
                    // Null layout params count as zero weight.
                    val childLayoutParams = childView.layoutParams as LayoutParams?
                    realWeightSum += childLayoutParams?.weight ?: 0f
                }

                if (weightSum != realWeightSum) {
                    weightSum = realWeightSum
                }

                cachedHeightRatio = realWeightSum / expectedWeightSum
            }
            return cachedHeightRatio
        }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray = context!!.obtainStyledAttributes(attrs, StyleableIds.fullScreenLinearLayout)

        // Defaults to -1 when the attribute is unset, which makes the helper skip collecting
        // parents.
        val rootId = typedArray.getResourceId(0, -1)
        typedArray.recycle()
        screenHelper = ScreenHeightHelper(this, rootId)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        screenHelper.collectParents()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        screenHelper.onDetach()
    }

    /**
     * Measures the height as a share of the screen height.
     *
     * @param widthMeasureSpec  measurements of the width.
     * @param heightMeasureSpec measurements of the height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, screenHelper.measureHeight(heightMeasureSpec, targetHeightRatio))
    }

}
