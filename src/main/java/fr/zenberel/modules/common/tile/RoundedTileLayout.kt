/*
 * A ConstraintLayout that clips its children to a rectangle whose four corners each have their own
 * radius. applyRoundedCorners stores the radii and rebuilds the clip path from the current size,
 * and onSizeChanged rebuilds it on every resize, so radii may be set before or after layout.
 * dispatchDraw applies that path to the canvas before the children draw.
 */
package fr.zenberel.modules.common.tile

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class RoundedTileLayout : ConstraintLayout {

    /**
     * Null means no clipping: it is set to null when the view has zero width or height, or when
     * all four radii are zero.
     */
    private var path: Path? = null
    private var topLeftRadius: Float = 0f
    private var topRightRadius: Float = 0f
    private var bottomLeftRadius: Float = 0f
    private var bottomRightRadius: Float = 0f

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Called before the first layout, the width is 0, so the path stays null until onSizeChanged
     * supplies the real size.
     */
    fun applyRoundedCorners(
        topLeftRadius: Int,
        topRightRadius: Int,
        bottomLeftRadius: Int,
        bottomRightRadius: Int
    ) {
        this.topLeftRadius = topLeftRadius.toFloat()
        this.topRightRadius = topRightRadius.toFloat()
        this.bottomLeftRadius = bottomLeftRadius.toFloat()
        this.bottomRightRadius = bottomRightRadius.toFloat()
        resetPath(this.width, this.height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resetPath(w, h)
    }

    private fun resetPath(width: Int, height: Int) {
        if (width == 0 || height == 0) {
            path = null
        } else if (
            topLeftRadius == 0f &&
            topRightRadius == 0f &&
            bottomLeftRadius == 0f &&
            bottomRightRadius == 0f
        ) {
            path = null
        } else {
            val path = Path()
            val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())

            // x/y radius pairs, clockwise from the top-left corner
            val corners = FloatArray(8)

            corners[0] = topLeftRadius
            corners[1] = topLeftRadius

            corners[2] = topRightRadius
            corners[3] = topRightRadius

            corners[4] = bottomRightRadius
            corners[5] = bottomRightRadius

            corners[6] = bottomLeftRadius
            corners[7] = bottomLeftRadius

            // Each corner uses one radius for both x and y, so it is a circular arc. For example,
            // a top-left radius of 16 on a 200x100 view rounds the corner at (0,0) with a 16-unit
            // quarter circle.
            path.addRoundRect(rect, corners, Path.Direction.CW)
            this.path = path
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // Clipping before super.dispatchDraw keeps every child inside the rounded shape. With a
        // null path, the children draw unclipped.
        path?.let { path -> canvas?.clipPath(path) }
        super.dispatchDraw(canvas)
    }
}
