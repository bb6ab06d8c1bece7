package com.nortezo.dmanmgs.maikagsg

import app.permission.dialog.AgreementDialog

class SdkListAgreementAction(
    private val fragment: SettingsFragment
) : Function0<Unit> {
    /**
     * Same dialog as the other agreement actions; only the key and title differ.
     */
    override fun invoke() {
        AgreementDialog.show(
            fragment.requireActivity(),
            "sdk_list_agreement",
            "第三方SDK列表"
        )
    }
}
