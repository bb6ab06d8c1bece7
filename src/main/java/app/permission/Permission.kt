/*
 * Gathers app-wide helpers: color and theme lookups, phone masking and validation, a login gate,
 * and runtime permission checks. Permission state is read through isGranted against the
 * application context. checkPermission either runs its callback at once or shows PermissionDialog.
 * On confirm, that dialog opens the all-files-access settings screen (state 2 on Android 11+) or
 * asks PermissionRequester, showing PermissionTipDialog when access is denied.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.nortezo.dmanmgs.lodajkg.LoginActivity
import com.lordetec.adanmga.MainApplication
import java.util.regex.Matcher
import java.util.regex.Pattern
import app.lib.permission.PermissionRequester
import app.permission.dialog.PermissionDialog
import app.dialog.common.PermissionTipDialog
import app.core.task.ToastUtils
import app.core.task.KvStore
import org.jetbrains.anko.startActivity

fun getColor(context: Context, id: Int) = ContextCompat.getColor(context, id)

fun getColor(view: View, id: Int) = getColor(view.context, id)

fun isLogin() = KvStore.getBoolean("is_login")

/**
 * Writes the resolved attribute, following references, into the caller's TypedValue and returns
 * its resource id, so tv is overwritten on each call.
 */
fun resolveThemeAttr(tv: TypedValue, id: Int, theme: Resources.Theme): Int {
    theme.resolveAttribute(id, tv, true)
    return tv.resourceId
}

/**
 * Keeps characters 0–2 and 7 onward and puts four asterisks between them, e.g. "13812345678"
 * becomes "138****5678"; input shorter than 7 characters makes substring throw, and the result is
 * an empty string.
 */
fun maskPhoneNumber(phhoneNumber: String): String {
    return try {
        val substring = phhoneNumber.substring(3, 7)
        "${phhoneNumber.substring(0, 3)}${
            substring.replace(substring, "****")
        }${
            phhoneNumber.substring(7)
        }"
    } catch (e: Exception) {
        ""
    }
}


fun Activity.initView(rootView: ViewGroup, p: Int = 0) {
}

/**
 * The cast holds because the listener is attached to this same view, so the clicked view is always
 * a T.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.click(block: (T) -> Unit) {
    this.setOnClickListener {
        block.invoke(it as T)
    }
}

/**
 * Passed to startActivityForResult when opening the all-files-access settings, so the activity's
 * onActivityResult must compare against this value.
 */
private const val REQUEST_CODE = 1111

fun getRequestCode() = REQUEST_CODE

private val STORAGE_PERMISSIONS = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

private val CAMERA_PERMISSIONS = arrayOf(
    Manifest.permission.CAMERA
)

private val LOCATION_PERMISSIONS = arrayOf(
    Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
)

fun getStoragePermissions() = STORAGE_PERMISSIONS

fun getCameraPermissions() = CAMERA_PERMISSIONS

fun getLocationPermissions() = LOCATION_PERMISSIONS

/**
 * True only when every listed permission is granted; an empty list yields true.
 */
fun hasPermissions(vararg permissions: String) = permissions.none { !isGranted(it) }

/**
 * Accepts eleven digits starting with 1 and then 3–9, e.g. "13812345678" passes and "12812345678"
 * fails; a null mobile makes matcher throw, which is caught and gives false.
 */
fun isValidPhone(mobile: String?): Boolean {
    return try {
        val p: Pattern = Pattern.compile("^1[3-9]\\d{9}$")
        val m: Matcher = p.matcher(mobile)
        return m.matches()
    } catch (ex: java.lang.Exception) {
        false
    }
}

fun checkLogin(
    context: FragmentActivity,
    block: (() -> Unit)?
): Boolean {
    // Runs block and returns true only when the stored is_login flag is set; otherwise
    // LoginActivity is started and block is not run.
    return if (isLogin()) {
        block?.invoke()
        true
    } else {
        requireLogin(context)
        false
    }
}

/**
 * 发起登录
 */
fun requireLogin(context: FragmentActivity) {
    context.startActivity<LoginActivity>()
}

/**
 * 判定是否有权限
 *
 * @param permission 权限
 */
private fun isGranted(permission: String): Boolean {
    // Below API 23 permissions are granted at install time, so they count as held.
    return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(
        MainApplication.CONTEXT,
        permission
    ) == PackageManager.PERMISSION_GRANTED
}

/**
 * 判定是否有权限
 *
 * @param permissions 权限列表
 * @param block 成功回调
 */
fun checkPermission(
    activity: FragmentActivity,
    permissions: Array<out String>,
    state: Int,
    block: (() -> Unit)?
) {
    // For state 2 on Android 11+, the permissions array is ignored and only all-files access is
    // checked; after the settings screen returns, block is not called here, so callers must check
    // again, e.g. with checkAllFilesAccess.
    if (state == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //android 11及以上适配
            if (!Environment.isExternalStorageManager()) {
                PermissionDialog(activity, state).apply {
                    listener = object : PermissionDialog.Listener {
                        override fun onConfirm() {
                            activity.startActivityForResult(
                                Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION),
                                getRequestCode()
                            )
                        }
                    }
                }.show()
            } else {
                block?.invoke()
            }
        }
    } else if (hasPermissions(*permissions)) {
        block?.invoke()
    } else {
        PermissionDialog(activity, state).apply {
            listener = object : PermissionDialog.Listener {
                override fun onConfirm() {
                    // Runs block when the result reports granted, otherwise shows the tip dialog
                    // with the same state.
                    PermissionRequester(activity).request(*permissions).subscribe {
                        if (it.granted) {
                            block?.invoke()
                        } else {
                            PermissionTipDialog(activity, state).show()
                        }
                    }
                }
            }

        }.show()
    }

}

/**
 * Android 11 储存空间权限适配
 */
inline fun checkAllFilesAccess(noinline block: (() -> Unit)?) {
    // Before Android 11 there is no all-files permission, so block runs; otherwise a toast is
    // shown and block is dropped.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager()) {
        block?.invoke()
    } else {
        ToastUtils.showShort("无法使用文件权限")
    }
}

/**
 * Invokes block immediately without checking activity; a null block does nothing.
 */
inline fun runIfSupported(
    activity: Activity,
    noinline block: (() -> Unit)?
) {
    block?.invoke()

}

inline fun runIfReady(
    activity: Activity,
    noinline block: (() -> Unit)?
) {
    block?.invoke()

}

inline fun runIfAvailable(
    activity: Activity,
    noinline block: (() -> Unit)?
) {
    block?.invoke()

}
