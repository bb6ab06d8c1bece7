package app.di.module

import app.data.source.FeedbackRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Koin definition: builds the repository with the API service taken from the scope
val FeedbackRepositoryDefinition : (Scope, DefinitionParameters) -> FeedbackRepository
    get() = lambda@ { scope, _ ->
        FeedbackRepository(feedbackTTRemoteDataSource = scope.get())
    }
