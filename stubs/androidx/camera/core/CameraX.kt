// Stand-in for CameraX's use cases (androidx.camera is not served; a camera is a device): a plain
// camera whose lenses each see one solid colour. The preview shows that colour and a capture
// writes it as a small JPEG file. Only the members the app calls.
package androidx.camera.core

import android.graphics.Bitmap
import android.net.Uri
import android.util.Size
import java.io.File
import java.io.IOException
import java.util.concurrent.Executor

object AspectRatio {
    const val RATIO_4_3 = 0
    const val RATIO_16_9 = 1
}

/** A lens; [frameColor] is what the stand-in camera sees through it. */
class CameraSelector private constructor(val frameColor: Int) {
    companion object {
        @JvmField val DEFAULT_FRONT_CAMERA = CameraSelector(0xFF5C7A99.toInt())
        @JvmField val DEFAULT_BACK_CAMERA = CameraSelector(0xFF8A6A4F.toInt())
    }
}

/** A use case; [camera] is the lens it is bound to, null while unbound. */
abstract class UseCase {
    var camera: CameraSelector? = null
        internal set(value) {
            field = value
            onBound()
        }

    internal open fun onBound() {}
}

class Preview private constructor() : UseCase() {
    /** Receives the frames the bound camera sees. */
    fun interface SurfaceProvider {
        fun onFrame(color: Int)
    }

    private var surfaceProvider: SurfaceProvider? = null

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
        onBound()
    }

    override fun onBound() {
        camera?.let { surfaceProvider?.onFrame(it.frameColor) }
    }

    class Builder {
        fun setTargetRotation(rotation: Int) = this
        fun setTargetResolution(size: Size) = this
        fun build() = Preview()
    }
}

class ImageCaptureException(message: String, cause: Throwable? = null) : Exception(message, cause)

class ImageCapture private constructor(var flashMode: Int, var targetRotation: Int) : UseCase() {
    class Builder {
        private var flashMode = FLASH_MODE_OFF
        private var rotation = 0
        fun setCaptureMode(mode: Int) = this
        fun setFlashMode(mode: Int) = apply { flashMode = mode }
        fun setTargetRotation(rotation: Int) = apply { this.rotation = rotation }
        fun setTargetResolution(size: Size) = this
        fun build() = ImageCapture(flashMode, rotation)
    }

    class Metadata {
        var isReversedHorizontal = false
    }

    class OutputFileOptions private constructor(val file: File) {
        class Builder(private val file: File) {
            fun setMetadata(metadata: Metadata) = this
            fun build() = OutputFileOptions(file)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    /** Writes the frame the bound camera sees (a solid colour, 360x480) to the options' file. */
    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        val lens = camera
        executor.execute {
            if (lens == null) return@execute callback.onError(ImageCaptureException("Not bound to a camera"))
            try {
                val frame = Bitmap.createBitmap(360, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(lens.frameColor) }
                options.file.outputStream().use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                callback.onImageSaved(OutputFileResults(Uri.fromFile(options.file)))
            } catch (e: IOException) {
                callback.onError(ImageCaptureException("Capture failed", e))
            }
        }
    }

    companion object {
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
        const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
    }
}

interface ImageInfo {
    val rotationDegrees: Int
}

interface ImageProxy {
    val imageInfo: ImageInfo
}

/** The stand-in camera hands no frames to analyzers. */
class ImageAnalysis private constructor() : UseCase() {
    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {}

    class Builder {
        fun setTargetResolution(size: Size) = this
        fun setTargetRotation(rotation: Int) = this
        fun build() = ImageAnalysis()
    }
}
