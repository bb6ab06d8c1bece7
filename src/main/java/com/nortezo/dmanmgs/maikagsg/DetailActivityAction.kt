package com.nortezo.dmanmgs.maikagsg

import com.app.ui.activity.FeedbackActivity
import com.main.ui.settings.SettingsFragment
import org.jetbrains.anko.startActivity

class DetailActivityAction(
    private val fragment: SettingsFragment
) : Function0<Unit> {
    override fun invoke() {
        // Passes no extras, so FeedbackActivity shows general feedback.
        fragment.requireActivity().startActivity<FeedbackActivity>()
    }
}
