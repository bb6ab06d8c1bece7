package com.nortezo.dmanmgs.maikagsg

import app.permission.dialog.CancelAccountDialog
import com.main.ui.settings.SettingsFragment

class ShowPrivacyDialogAction(
    private val fragment: SettingsFragment
) : Function0<Unit> {
    override fun invoke() {
        // The dialog is created once and cached in fragment.deleteAccountDialog; later clicks
        // reuse it.
        val dialog = fragment.deleteAccountDialog ?: CancelAccountDialog(
            fragment.requireActivity(),
            0
        ).also {
            fragment.deleteAccountDialog = it
        }
        dialog.setListener(
            ExitAppListener(
                fragment
            )
        )
        dialog.show()
    }
}
