// The renamed OkHttp client names that the app's code uses, handing on to the served OkHttp
// (outside code under other names; see README, stubs/).
package ub8e8ub9acub8e8u30e9

import okhttp3.OkHttpClient

class u30e9ue21ue49ub8e8ub9acue21ue49u30e9ub9c8 {
    typealias u30e9ub8e8ue21ue49ub8e8ub9acu30e9ub9c8 = OkHttpClient.Builder
}
