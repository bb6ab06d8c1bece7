/*
 * Opens the in-app web page for the list of collected personal information, using a page key and a
 * Chinese title, from the fragment's activity.
 */
package com.nortezo.dmanmgs.maikagsg

import app.ui.dialog.web.WebPageLauncher
import com.main.ui.settings.SettingsFragment

class DetailedListAgreementAction(
    private val fragment: SettingsFragment
) : Function0<Unit> {
    override fun invoke() {
        WebPageLauncher.start(
            fragment.requireActivity(),
            "detailed_list_agreement",
            "收集个人信息明示清单"
        )
    }
}
