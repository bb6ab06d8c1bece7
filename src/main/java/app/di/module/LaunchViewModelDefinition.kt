/*
 * Answers Koin requests for a LaunchViewModel with a CameraViewModel built from the scope's
 * CameraModule.
 */
package app.di.module

import app.data.source.CameraModule
import com.galtaren.dadamg.CameraViewModel
import com.ui.base.viewmodel.LaunchViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LaunchViewModelDefinition : (Scope, DefinitionParameters) -> LaunchViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LaunchViewModel {
        // The concrete CameraViewModel is handed out under the LaunchViewModel type, and injection
        // parameters are ignored.
        val viewModel = CameraViewModel(
        scope.get<CameraModule>(),)
        return viewModel
    }
}
