package app.di.module

import com.galtaren.dadamg.ProfileViewModel
import com.galtaren.dadamg.UpdateViewModel
import com.galtaren.dadamg.CameraViewModel
import org.koin.dsl.module

object ModuleDefinition {
    // Each view model is registered as a factory, so every request builds a new instance
    val appModule = module {
        // Each get() resolves one constructor argument by type when the factory runs, and fails if
        // nothing provides that type.
        factory { UpdateViewModel(get()) }
        factory { CameraViewModel(get()) }
        factory { ProfileViewModel(get(), get()) }
    }
}
