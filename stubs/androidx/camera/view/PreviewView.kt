// Stand-in for CameraX's preview view (not served; a device): shows the frame of the bound camera
// (androidx/camera/core/CameraX.kt), a solid colour.
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val surfaceProvider = Preview.SurfaceProvider { color -> post { setBackgroundColor(color) } }
}
