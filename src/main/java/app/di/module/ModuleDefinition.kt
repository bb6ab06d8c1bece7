package app.di.module

import com.nortezo.dmanmgs.lodajkg.AuthViewModel
import com.galtaren.dadamg.ProfileViewModel
import com.galtaren.dadamg.SettingsViewModel
import com.galtaren.dadamg.HomeViewModel
import org.koin.dsl.module

object ModuleDefinition {
    // Each view model is registered as a factory, so every request builds a new instance
    val appModule = module {
        // Each get() resolves one constructor argument by type when the factory runs, and fails if
        // nothing provides that type.
        factory { SettingsViewModel(get()) }
        factory { HomeViewModel(get()) }
        factory { ProfileViewModel(get(), get()) }
        factory { AuthViewModel(get()) }
    }
}
