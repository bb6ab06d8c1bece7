package com.nortezo.dmanmgs.maikagsg

import app.permission.dialog.CancelAccountDialog

class ShowPrivacyDialogAction(
    private val fragment: SettingsFragment
) : Function0<Unit> {
    override fun invoke() {
        // The dialog is created once and cached in fragment.updateDialog; later clicks reuse it.
        val dialog = fragment.updateDialog ?: CancelAccountDialog(
            fragment.requireActivity(),
            0
        ).also {
            fragment.updateDialog = it
        }
        dialog.setListener(
            ExitAppListener(
                fragment
            )
        )
        dialog.show()
    }
}
