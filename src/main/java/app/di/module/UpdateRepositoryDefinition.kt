package app.di.module

import app.data.source.UpdateRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Koin definition: builds the repository with the API service taken from the scope
val UpdateRepositoryDefinition : (Scope, DefinitionParameters) -> UpdateRepository
    get() = lambda@ { scope, _ ->
        UpdateRepository(mainDatasource = scope.get())
    }
