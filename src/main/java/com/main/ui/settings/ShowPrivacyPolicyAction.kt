/*
 * Opens the privacy policy page through WebPageLauncher, passing the host activity, the key
 * "privacy_agreement", a fixed title string and 0.
 */
package com.main.ui.settings

import app.ui.dialog.web.WebPageLauncher

class ShowPrivacyPolicyAction(private val fragment: SettingsFragment) : () -> Unit {
    override fun invoke() {
        showPrivacyPolicy()
    }

    private fun showPrivacyPolicy() {
        WebPageLauncher.start(
            fragment.requireActivity(),
            "privacy_agreement",
            "\u9690\u79c1\u653f\u7b56",
            0
        )
    }

}
