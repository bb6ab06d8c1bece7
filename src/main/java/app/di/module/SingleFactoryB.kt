package app.di.module

import app.data.source.FeedbackRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin definition: builds the repository with the API service taken from the scope
val SingleFactoryB : (Scope, ParametersHolder) -> FeedbackRepository
    get() = lambda@ { scope, _ ->
        FeedbackRepository(apiService = scope.get())
    }
