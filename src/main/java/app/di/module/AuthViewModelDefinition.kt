/*
 * Builds an AuthViewModel for Koin from the LoginRepository found in the requesting scope.
 */
package app.di.module

import app.login.remote.LoginRepository
import com.nortezo.dmanmgs.lodajkg.AuthViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AuthViewModelDefinition : (Scope, DefinitionParameters) -> AuthViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthViewModel {
        // Injection-time parameters are ignored, and LoginRepository must already be bound in the
        // scope.
        val viewModel = AuthViewModel(
        scope.get<LoginRepository>(),)
        return viewModel
    }
}
