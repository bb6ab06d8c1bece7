/*
 * Mutable holder for one feedback submission, with every text field starting as null.
 */
package com.dravaria.dmand

class FeedbackRequest {
    var appSource: String? = null
    var appVersion: String? = null
    var deviceId: String? = null
    /**
     * Only this field is non-null; it defaults to 1 unless the caller overrides it.
     */
    var feedbackType = 1
    var content: String? = null
    var contactInformation: String? = null
}
