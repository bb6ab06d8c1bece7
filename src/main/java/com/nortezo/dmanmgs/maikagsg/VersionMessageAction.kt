/*
 * Builds a ConfigInfo request for the version message entry, tagged with an app source and the
 * device channel, and passes it to the fragment's view model.
 */
package com.nortezo.dmanmgs.maikagsg

import com.dravaria.dmand.ConfigInfo
import com.main.ui.settings.SettingsFragment

class VersionMessageAction(
    private val fragment: SettingsFragment
) : Function0<Unit> {
    override fun invoke() {
        val info = ConfigInfo().apply {
            appSource = "hjxj"
            // requireActivity throws if the fragment is detached, so this must run while it is
            // attached.
            channelName = app.core.task.ChannelUtils.getChannel(fragment.requireActivity())
            configKey = "version_message_info"
        }
        fragment.mViewModel.getMainUpdate(info)
    }
}
