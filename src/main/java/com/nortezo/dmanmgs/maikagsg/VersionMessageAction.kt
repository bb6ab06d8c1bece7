package com.nortezo.dmanmgs.maikagsg

import com.dravaria.dmand.ConfigInfo

class VersionMessageAction(
    private val fragment: SettingsFragment
) : Function0<Unit> {
    override fun invoke() {
        // A new ConfigInfo is built on each invoke, so the channel name is read per click.
        val info = ConfigInfo().apply {
            appSource = "hjxj"
            channelName = app.core.task.ChannelUtils.getChannelName(fragment.requireActivity())
            configKey = "version_message_info"
        }
        fragment.viewModel.checkVersion(info)
    }
}
