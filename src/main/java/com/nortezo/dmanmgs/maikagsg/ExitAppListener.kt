package com.nortezo.dmanmgs.maikagsg

import app.permission.dialog.CancelAccountDialog

class ExitAppListener(
    private val fragment: SettingsFragment
) : CancelAccountDialog.Listener {
    /**
     * Confirming exits the app immediately, without the delay CancelAgreementListener uses.
     */
    override fun onConfirm() {
        fragment.exitApp()
    }
}
