package com.main.ui.settings

import app.permission.dialog.AgeSelectDialog

class ShowDialogAction(private val fragment: SettingsFragment) : () -> Unit {
    override fun invoke() {
        showDialog()
    }

    private fun showDialog() {
        // Built only on first use and kept on the fragment, so later calls reuse that dialog.
        if (fragment.tipDialog == null) {
            fragment.tipDialog = AgeSelectDialog(fragment.requireActivity())
        }

        fragment.tipDialog!!.setOnAgeSelectListener(AgeSelectCallback(fragment))
        fragment.tipDialog!!.show()
    }

}
