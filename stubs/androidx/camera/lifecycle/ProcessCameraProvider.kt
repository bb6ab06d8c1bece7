// Stand-in for CameraX's camera provider (not served; a device): binds use cases to a lens of the
// stand-in camera (androidx/camera/core/CameraX.kt) until their lifecycle owner is destroyed.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.Executor

class ProcessCameraProvider private constructor() {
    private val bound = mutableListOf<UseCase>()

    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase?) {
        val cases = useCases.filterNotNull()
        cases.forEach { it.camera = selector }
        bound += cases
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) cases.forEach { unbind(it) }
        })
    }

    fun unbindAll() = bound.toList().forEach { unbind(it) }

    private fun unbind(useCase: UseCase) {
        useCase.camera = null
        bound.remove(useCase)
    }

    /** The provider, ready at once: listeners run on their executor. */
    class ProviderFuture internal constructor(private val provider: ProcessCameraProvider) {
        fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
        fun get() = provider
    }

    companion object {
        private val instance = ProcessCameraProvider()

        @JvmStatic
        fun getInstance(context: Context) = ProviderFuture(instance)
    }
}
