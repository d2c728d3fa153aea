package mobi.evnetor.gamingvpn.ui.views

import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.view.WindowManager

class ScreenHeightHelper(private val view: View, private val rootId: Int) {
    /** Parent views up to the root, whose margins are subtracted from the height. */
    private val parentViews: MutableList<View> = ArrayList()
    /** Flag indicating whether the parents were collected. */
    private var attached = false
    /** Screen size. */
    private val screenSize: Point = Point()

    init {
        val windowManager = view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        windowManager?.defaultDisplay?.getRealSize(screenSize)
        val y = screenSize.y.toFloat()
        windowManager?.defaultDisplay?.getSize(screenSize)
        // Add two thirds of the difference between the real and the usable height.
        screenSize.y += ((y - screenSize.y) * 0.6666667f).toInt()
    }

    private fun getVerticalMargins(): Int {
        return if (parentViews.size > 0) {
            if (!parentViews.contains(view)) {
                parentViews.add(view)
            }
            parentViews.sumOf { parent: View ->
                val viewLayoutParams = parent.layoutParams
                if (viewLayoutParams is MarginLayoutParams) {
                    val layoutParams = viewLayoutParams
                    layoutParams.topMargin + layoutParams.bottomMargin
                } else {
                    0
                }
            }
        } else {
            val viewLayoutParams = view.layoutParams
            if (viewLayoutParams is MarginLayoutParams) {
                val layoutParams = viewLayoutParams
                layoutParams.topMargin + layoutParams.bottomMargin
            } else {
                0
            }
        }
    }

    /**
     * Returns an exact height spec as a share of the screen height, less vertical margins.
     *
     * @param heightMeasureSpec measurements of the height.
     * @param heightRatio       float linear view height to parent height ratio
     */
    fun measureHeight(heightMeasureSpec: Int, heightRatio: Float): Int {
        if (view.isInEditMode) {
            return if (view.layoutParams is MarginLayoutParams) {
                View.MeasureSpec.makeMeasureSpec((heightRatio * (view.context.resources.displayMetrics.heightPixels - getVerticalMargins())).toInt(), View.MeasureSpec.EXACTLY)
            } else {
                View.MeasureSpec.makeMeasureSpec((heightRatio * view.context.resources.displayMetrics.heightPixels).toInt(), View.MeasureSpec.EXACTLY)
            }
        } else {
            collectParents()
        }
        val balanceSpecHeight: Int = if (view.layoutParams is MarginLayoutParams) {
            View.MeasureSpec.makeMeasureSpec((heightRatio * (screenSize.y - getVerticalMargins())).toInt(), View.MeasureSpec.EXACTLY)
        } else {
            View.MeasureSpec.makeMeasureSpec((heightRatio * screenSize.y).toInt(), View.MeasureSpec.EXACTLY)
        }
        return balanceSpecHeight
    }

    /**
     *  Gather the parents of the view up to the one with the root id.
     */
    fun collectParents() {
        if (!attached && rootId != -1) {
            var v = view
            while ((v.parent == null || v.parent is View)) {
                val p = v.parent as View?
                if (p != null) {
                    parentViews.add(p)
                    v = p
                } else {
                    break
                }
                if (v.id == rootId)
                    break
            }
        }
        attached = true
    }

    /**
     * Indicate that the view was detached.
     */
    fun onDetach() {
        if (attached)
            parentViews.clear()
        attached = false
    }

}
