package app.di.module

import com.galtaren.dadamg.AppViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Koin definition: builds the view model with the repository taken from the scope
val AppViewModelDefinition : (Scope, DefinitionParameters) -> AppViewModel
    get() = lambda@ { scope, _ ->
        AppViewModel(scope.get())
    }
