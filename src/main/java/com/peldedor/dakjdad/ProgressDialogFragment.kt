/*
 * Shows a dialog whose message comes from a string resource, falling back to R.string.loading when
 * none is set. show records the message and cancelability, then, under lock, commits removal of
 * this instance and adds it again, marking isPending. dismiss, also under lock, clears isPending
 * only when state-loss dismissal succeeds. Views looked up by id are cached until onDestroyView
 * empties the cache.
 */
package com.peldedor.dakjdad

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cq.camera.huajuan.R

class ProgressDialogFragment : DialogFragment() {
    companion object {
        fun newInstance(): ProgressDialogFragment {
            return ProgressDialogFragment()
        }
    }

    /**
     * True once an add has been committed, or when dismissal threw; false after a completed
     * dismiss or a failed add.
     */
    var isPending = false

    @StringRes
    var messageRes: Int? = null

    /**
     * Shared by show and dismiss so their reads and writes of isPending do not interleave.
     */
    val lock = Any()

    // Views looked up by id, kept until the view is destroyed
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun dismiss() {
        synchronized(lock) {
            // A throwing dismissal leaves isPending true, so later show calls return early.
            isPending = try {
                super.dismissAllowingStateLoss()
                false
            } catch (e: Exception) {
                true
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvMessage = findCachedViewById(R.id.tvMessage) as TextView
        // onViewCreated reads this, so show sets messageRes before committing the add.
        val messageRes = messageRes ?: R.string.loading
        tvMessage.text = getString(messageRes)
    }

    fun show(fragmentManager: FragmentManager, @StringRes messageRes: Int, cancelable: Boolean) {
        this.messageRes = messageRes
        isCancelable = cancelable
        synchronized(lock) {
            // After a successful add, isPending stays true, so later calls stop here, leaving the
            // shown dialog in place, until a completed dismiss resets it.
            if (isPending) return
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            try {
                if (isAdded) dismiss()
                if (!isAdded) {
                    fragmentManager.run {
                        beginTransaction().apply {
                            add(this@ProgressDialogFragment, "progressDialogFragment")
                            commitAllowingStateLoss()
                        }
                    }
                    isPending = true
                }
            } catch (e: Exception) {
                // A failed add leaves isPending false so the next show tries again.
                isPending = false
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearFindViewByIdCache()
    }

    /**
     * Returns the cached view when present; otherwise searches the root view and caches a hit.
     * Returns null, caching nothing, when there is no root view or the id is not found.
     */
    fun findCachedViewById(id: Int): View? {
        val map = viewCache
        var view = map[id]
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(id) ?: return null
            map[id] = view
        }
        return view
    }

    fun clearFindViewByIdCache() {
        viewCache.clear()
    }
}
