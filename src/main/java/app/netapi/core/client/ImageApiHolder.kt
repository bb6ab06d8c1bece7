package app.netapi.core.client

import app.permission.AgeSelectDialog
import ub8e8ub9acub8e8u30e9.u30e9ue21ue49ub8e8ub9acue21ue49u30e9ub9c8

class ImageApiHolder(hostType: Int) : BaseApiClient() {

    /**
     * Built on first access, so hostType is read only then; later reads reuse that same service
     * instance.
     */
    val api: ImageApi by lazy { createService(ImageApi::class.java, hostType) }

    // Hands the shared holder's instance to the HTTP client builder
    override fun configure(builder: u30e9ue21ue49ub8e8ub9acue21ue49u30e9ub9c8.u30e9ub8e8ue21ue49ub8e8ub9acu30e9ub9c8) {
        builder.`ラ루ม้리ラ루마`(AgeSelectDialog.cookieJar)
    }
}
