// The renamed (Int, Int) -> Int helper that OptionConstraintLayout calls to make itself square,
// handing on to kotlin.math (outside code under another name; see README, stubs/).
package u30e9ue21ue49u30e1u30e9u30e1.u30e9ub9c8ue21ue49ue21ue49u30e9

import kotlin.math.max

object ue21ue49ue21ue49ue21ue49u30e1ub9acue21ue49ue21ue49ub8e8ub9c8u30e9_2 {
    /** The larger of the two sides. */
    fun `メม้마마리루ม้ม้ラ`(a: Int, b: Int): Int = max(a, b)
}
