/*
 * Opens AgreementActivity with the url, title and type as extras under keys of the same names;
 * type is 0 unless given.
 */
package app.ui.dialog.web

import android.content.Context
import android.content.Intent
import com.nortezo.dmanmgs.agreement.AgreementActivity

object WebPageLauncher{

    /**
     * 启动网页
     */
    fun start(context: Context, url: String?, title: String?, type: Int = 0) {
        val intent = Intent(context, AgreementActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        intent.putExtra("type", type)

        context.startActivity(intent)
    }

}
