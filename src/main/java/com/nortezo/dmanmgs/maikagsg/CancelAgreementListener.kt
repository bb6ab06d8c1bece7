/*
 * Handles a click in the revoke-consent dialog: it shows a toast saying the agreement is revoked
 * and the app will exit in 3s, then schedules the exit.
 */
package com.nortezo.dmanmgs.maikagsg

import android.widget.Toast
import app.dialog.common.RevokeConsentDialog
import com.main.ui.settings.SettingsFragment

class CancelAgreementListener(
    private val fragment: SettingsFragment
) : RevokeConsentDialog.OnClickListener {
    override fun onClick() {
        Toast.makeText(
            fragment.requireActivity(),
            "已撤销协议，3s后将自动退出应用",
            Toast.LENGTH_SHORT
        ).show()
        // The 3000 ms delay matches the toast's three seconds, and the fragment's exitRunnable
        // runs later on its handler.
        fragment.handler.postDelayed(
            fragment.exitRunnable,
            3000
        )
    }
}
