package com.nortezo.dmanmgs.maikagsg

import lib.common.util.internals.ActivityStarter

class DetailActivityAction(
    private val fragment: SettingsFragment
) : Function0<Unit> {
    override fun invoke() {
        // Passes an empty array, so nothing extra is handed to DetailActivity.
        ActivityStarter.startActivity(
            fragment.requireActivity(),
            DetailActivity::class.java,
            arrayOf()
        )
    }
}
