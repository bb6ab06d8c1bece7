/*
 * Builds a FeedbackViewModel for Koin from the FeedbackRepository found in the requesting scope.
 */
package app.di.module

import app.data.source.FeedbackRepository
import com.galtaren.dadamg.FeedbackViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FeedbackViewModelDefinition : (Scope, DefinitionParameters) -> FeedbackViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FeedbackViewModel {
        // Injection-time parameters are ignored, and FeedbackRepository must already be bound in
        // the scope.
        val viewModel = FeedbackViewModel(
        scope.get<FeedbackRepository>(),)
        return viewModel
    }
}
