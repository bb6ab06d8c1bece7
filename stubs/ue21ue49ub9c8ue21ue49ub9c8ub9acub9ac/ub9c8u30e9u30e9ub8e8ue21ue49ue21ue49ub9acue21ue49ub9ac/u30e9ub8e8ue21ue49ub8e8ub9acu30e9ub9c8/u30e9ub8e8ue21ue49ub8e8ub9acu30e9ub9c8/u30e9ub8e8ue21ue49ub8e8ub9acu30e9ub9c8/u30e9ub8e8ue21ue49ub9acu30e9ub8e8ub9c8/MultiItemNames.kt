// The renamed multi-type list item interface that TypedOptionItem implements, handing on to
// BRVAH's MultiItemEntity (outside code under another name; see README, stubs/).
package ue21ue49ub9c8ue21ue49ub9c8ub9acub9ac.ub9c8u30e9u30e9ub8e8ue21ue49ue21ue49ub9acue21ue49ub9ac.u30e9ub8e8ue21ue49ub8e8ub9acu30e9ub9c8.u30e9ub8e8ue21ue49ub8e8ub9acu30e9ub9c8.u30e9ub8e8ue21ue49ub8e8ub9acu30e9ub9c8.u30e9ub8e8ue21ue49ub9acu30e9ub8e8ub9c8

import com.chad.library.adapter.base.entity.MultiItemEntity

interface u30e9ub8e8ue21ue49ub8e8ub9acu30e9ub9c8 : MultiItemEntity
