/*
 * Opens the in-app web page for the third-party SDK list, using a page key and a Chinese title,
 * from the fragment's activity.
 */
package com.nortezo.dmanmgs.maikagsg

import app.ui.dialog.web.WebPageLauncher
import com.main.ui.settings.SettingsFragment

class SdkListAgreementAction(
    private val fragment: SettingsFragment
) : Function0<Unit> {
    override fun invoke() {
        WebPageLauncher.start(
            fragment.requireActivity(),
            "sdk_list_agreement",
            "第三方SDK列表"
        )
    }
}
