package app.di.module

import app.data.source.CameraModule
import org.koin.core.module.Module
import org.koin.dsl.module

object OptionItem {
    /** The data sources and repositories that the view-model definitions resolve. */
    private val dataModule = module {
        single { app.auth.OptionItem() }
        single(definition = SingleFactory)
        single(definition = SingleFactoryB)
        single { CameraModule(get()) }
        factory(definition = ViewModelFactory)
    }

    /** Every module the app starts Koin with. */
    fun getModules(): List<Module> = ViewModelSpecs.pages + ModuleDefinition.appModule + dataModule
}
