package com.nortezo.dmanmgs.maikagsg

import app.permission.dialog.CancelAccountDialog
import com.main.ui.settings.SettingsFragment

class ExitAppListener(
    private val fragment: SettingsFragment
) : CancelAccountDialog.Listener {
    /**
     * Confirming the warning opens the final confirmation, whose confirm exits the app.
     */
    override fun onConfirm() {
        fragment.showCancelAccountDialog()
    }
}
