/*
 * Pairs an image string with a nullable Long id, both null until assigned.
 */
package com.dravaria.dmand

class ImageLogInfo {
    var image: String? = null
    var log_id: Long? = null
}
