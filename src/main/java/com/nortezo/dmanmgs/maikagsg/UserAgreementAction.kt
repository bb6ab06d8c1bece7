/*
 * Opens the user agreement web page from the fragment's activity, passing a trailing 0, which the
 * other page actions do not pass.
 */
package com.nortezo.dmanmgs.maikagsg

import app.ui.dialog.web.WebPageLauncher
import com.main.ui.settings.SettingsFragment

class UserAgreementAction(
    private val fragment: SettingsFragment
) : Function0<Unit> {
    override fun invoke() {
        WebPageLauncher.start(
            fragment.requireActivity(),
            "user_agreement",
            "用户协议",
            0
        )
    }
}
