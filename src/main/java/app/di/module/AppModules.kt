package app.di.module

import app.data.source.CameraModule
import org.koin.core.module.Module
import org.koin.dsl.module

object AppModules {
    /** The data sources and repositories that the view-model definitions resolve. */
    private val dataModule = module {
        single { app.auth.RemoteDataSource() }
        single(definition = UpdateRepositoryDefinition)
        single(definition = FeedbackRepositoryDefinition)
        single { CameraModule(get()) }
        factory(definition = AppViewModelDefinition)
    }

    /** Every module the app starts Koin with. */
    fun getModules(): List<Module> = ViewModelSpecs.pages + ModuleDefinition.appModule + dataModule
}
