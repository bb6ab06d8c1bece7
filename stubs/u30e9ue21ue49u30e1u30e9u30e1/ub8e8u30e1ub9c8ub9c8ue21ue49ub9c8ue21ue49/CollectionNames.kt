// The renamed list helper that ChoosePictureTTBaseActivity calls on the gallery paths, handing on
// to kotlin.collections (outside code under another name; see README, stubs/).
package u30e9ue21ue49u30e1u30e9u30e1.ub8e8u30e1ub9c8ub9c8ue21ue49ub9c8ue21ue49

object u30e1ub8e8ub9c8ub9c8u30e1u30e9 {
    /** The items in reverse order. */
    fun <T> `마ラ리ララม้리`(items: Iterable<T>): List<T> = items.reversed()
}
