/*
 * Groups the three view-model definitions into two Koin modules and exposes both as one list so
 * they can be loaded together.
 */
package app.di.module

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

object ViewModelSpecs {
    val moduleSpec: Module = module {
        // Koin takes the registered type from each definition's return type.
        viewModel(definition = AuthViewModelDefinition)
    }
    val serviceSpec: Module = module {
        viewModel(definition = LaunchViewModelDefinition)
        viewModel(definition = FeedbackViewModelDefinition)
    }
    val pages: List<Module> = listOf(moduleSpec, serviceSpec)
}
