/*
 * Shows the revoke-consent dialog from the settings fragment and sets its click listener to
 * CancelAgreementListener before each display.
 */
package com.main.ui.settings

import app.dialog.common.RevokeConsentDialog
import com.nortezo.dmanmgs.maikagsg.CancelAgreementListener

class ShowDialogAction(private val fragment: SettingsFragment) : () -> Unit {
    override fun invoke() {
        showDialog()
    }

    private fun showDialog() {
        // The dialog is created only on the first call, and later calls reuse the instance stored
        // on the fragment.
        if (fragment.tipDialog == null) {
            fragment.tipDialog = RevokeConsentDialog(fragment.requireActivity())
        }

        fragment.tipDialog!!.setOnClickListen(CancelAgreementListener(fragment))
        fragment.tipDialog!!.show()
    }

}
