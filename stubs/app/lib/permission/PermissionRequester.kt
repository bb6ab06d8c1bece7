// Stand-in for the RxPermissions-style permission requester (not served): asks Android for the
// permissions through a headless fragment and hands the outcome to the subscriber.
package app.lib.permission

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class PermissionRequester(private val activity: FragmentActivity) {
    /** The outcome of one request: granted when every permission asked for was granted. */
    class Permission(val names: List<String>, val granted: Boolean)

    class Request(private val activity: FragmentActivity, private val permissions: Array<out String>) {
        fun subscribe(onResult: (Permission) -> Unit) {
            val fragment = RequestFragment()
            fragment.permissions = permissions
            fragment.onResult = onResult
            activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNow()
        }
    }

    fun request(vararg permissions: String) = Request(activity, permissions)

    class RequestFragment : Fragment() {
        var permissions: Array<out String> = emptyArray()
        var onResult: ((Permission) -> Unit)? = null

        override fun onResume() {
            super.onResume()
            if (permissions.isNotEmpty()) {
                @Suppress("DEPRECATION")
                requestPermissions(arrayOf(*permissions), REQUEST_CODE)
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, names: Array<out String>, results: IntArray) {
            if (requestCode != REQUEST_CODE) return
            val granted = results.isNotEmpty() && results.all { it == PackageManager.PERMISSION_GRANTED }
            onResult?.invoke(Permission(names.toList(), granted))
            permissions = emptyArray()
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    private companion object {
        const val TAG = "permission-requester"
        const val REQUEST_CODE = 42
    }
}
