/*
 * Holds the mutable state of one crop frame: its drawn area, two target rectangles, rotation in
 * degrees, centre point, bitmap, action type and selection flag, each starting null, zero or
 * false.
 */
package app.ui.dialog.crop

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF

/**
 * 画幅项
 */
class CropItem{
    var rectF: RectF? = null //画框区域
    var remoteDst: Rect? = null
    var deleteDst: Rect? = null
    var degrees: Int = 0
    var centerX: Int = 0
    var centerY: Int = 0
    var bitmap: Bitmap? = null
    var actionType: Int? = null
    var select: Boolean? = false

    override fun toString(): String {
        return "DMANMAKJKFK(rectF=$rectF, remoteDst=$remoteDst, deleteDst=$deleteDst, degrees=$degrees, centerX=$centerX, centerY=$centerY, bitmap=$bitmap, resId=$actionType, select=$select)"
    }
}
