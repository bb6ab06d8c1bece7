package com.nortezo.dmanmgs.maikagsg

import app.permission.dialog.AgreementDialog

/**
 * Runs only while attached, since requireActivity throws once the fragment is detached.
 */
class UserAgreementAction(
    private val fragment: SettingsFragment
) : Function0<Unit> {
    override fun invoke() {
        AgreementDialog.show(
            fragment.requireActivity(),
            "user_agreement",
            "用户协议",
            0
        )
    }
}
