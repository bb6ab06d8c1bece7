/*
 * Mutable holder for one configuration record: key and value text, integer id, type, status and
 * deleted fields that default to zero, and nullable text fields.
 */
package com.dravaria.dmand

class ConfigEntry {
    var configKey: String? = null
    var configValue: String? = null
    var id = 0
    var name: String? = null
    var channelName: String? = null
    var remark: String? = null
    var type = 0
    var status = 0
    var lastValues: String? = null
    var createTime: String? = null
    var updateTime: String? = null
    var deleted = 0
    var appSource: String? = null
}
