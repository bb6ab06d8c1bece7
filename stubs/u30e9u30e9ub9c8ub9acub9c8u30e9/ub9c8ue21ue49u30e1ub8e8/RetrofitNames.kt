// The renamed Retrofit annotations that ImageApi imports, given their meaning by type aliases to
// the served Retrofit (outside code under other names; see README, stubs/).
package u30e9u30e9ub9c8ub9acub9c8u30e9.ub9c8ue21ue49u30e1ub8e8

typealias ue21ue49ue21ue49u30e1ue21ue49ub9acub8e8ub9c8ub9acue21ue49ue21ue49_2 = retrofit2.http.POST
typealias u30e9ub8e8ue21ue49ub9acu30e9ub8e8ub9c8_2 = retrofit2.http.FormUrlEncoded
typealias ue21ue49ub8e8ub9acu30e1ue21ue49u30e9ub9c8u30e9ub8e8 = retrofit2.http.FieldMap
typealias u30e9ue21ue49u30e1u30e9u30e1_2 = retrofit2.http.QueryMap
typealias u30e1ub8e8ub9c8ub9c8u30e1u30e9 = retrofit2.http.Query
typealias u30e9ub8e8ue21ue49ub8e8ub9acu30e9ub9c8 = retrofit2.http.Body
typealias u30e1u30e1u30e9u30e9ue21ue49_2 = retrofit2.http.Header
