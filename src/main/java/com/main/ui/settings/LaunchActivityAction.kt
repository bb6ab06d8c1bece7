/*
 * Opens the DMANMAKJKAM activity from the settings fragment's host activity each time it is
 * invoked.
 */
package com.main.ui.settings

import org.jetbrains.anko.startActivity

class LaunchActivityAction(private val fragment: SettingsFragment) : () -> Unit {
    override fun invoke() {
        launchActivity()
    }

    private fun launchActivity() {
        fragment.requireActivity().startActivity<DMANMAKJKAM>()
    }
}
