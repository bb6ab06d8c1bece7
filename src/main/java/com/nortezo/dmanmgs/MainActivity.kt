/*
 * Hosts a two-tab screen whose fragments, an AboutFragment and a SettingsFragment, share the
 * fl_layout container and are switched by hiding one and showing the other rather than replacing
 * them. initDefaultTab first removes any fragments the manager still holds, then adds the first
 * tab's fragment and marks that tab selected. The tab click listeners create each fragment lazily
 * on its first click and reuse it after that. The two nullable fragment fields and the selected
 * flags of ll_one and ll_four are the shared state these paths keep in step. A separate camera
 * button opens HomeCameraActivity, and two back presses within two seconds close the screen.
 */
package com.nortezo.dmanmgs

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import com.cq.camera.huajuan.R
import com.gyf.immersionbar.ImmersionBar
import com.camera.app.base.BaseActivity
import com.app.main.camera.HomeCameraActivity
import com.nortezo.dmanmgs.hiosjdamng.AboutFragment
import com.main.ui.settings.SettingsFragment

class MainActivity : BaseActivity() {


    /**
     * Null until its tab is first shown; once set, the same instance is hidden and shown again
     * instead of being recreated.
     */
    private var aboutFragment: AboutFragment? = null
    private var settingsFragment: SettingsFragment? = null
    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
     * the first press always show the hint.
     */
    private var lastBackTime: Long = 0


    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Example: a press at 10000 ms stores 10000; a second press at 11500 ms gives 1500, not
        // over 2000, so the screen finishes; a second press at 12500 ms gives 2500, so it only
        // shows the hint again and restarts the window.
        if (currentTime - lastBackTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackTime = currentTime
        } else {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
    }

    /**
     * Returns both tabs to their unselected look by clearing the selected flag and setting the
     * plain text colour and icons; click handlers call it before marking the clicked tab, so the
     * clicked tab ends up the only one marked.
     */
    private fun resetTabs() {
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.tv_text_xx))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.tv_text_xx))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.camera_tab_icon)
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.setting_tab_icon)
    }

    /**
     * Hides whichever fragments exist; a null field means that tab was never opened, so there is
     * nothing to hide.
     */
    private fun hideFragments(transaction: FragmentTransaction) {
        aboutFragment?.let { transaction.hide(it) }
        settingsFragment?.let { transaction.hide(it) }
    }

    override fun initData(bundle: Bundle?) {
        val currentTime = System.currentTimeMillis()

        initDefaultTab()

        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener {
            // The selected flag doubles as the current-tab marker, so a click on the tab already
            // shown does nothing and no transaction is started.
            if (findViewById<LinearLayout>(R.id.ll_one).isSelected) return@setOnClickListener

            supportFragmentManager.beginTransaction().apply {
                hideFragments(this)
                resetTabs()

                ImmersionBar.with(this@MainActivity)
                    .statusBarDarkFont(true)
                    .init()

                // The first visit adds the fragment to the container; later visits only show it,
                // so its state is kept while the other tab is open.
                if (aboutFragment == null) {
                    aboutFragment = AboutFragment()
                    add(R.id.fl_layout, aboutFragment!!)
                } else {
                    show(aboutFragment!!)
                }

                findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.theme_color))
                findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.camera_tab_icon_select)
                findViewById<LinearLayout>(R.id.ll_one).isSelected = true

                // The hide, add and show calls above all go into this one transaction, so the
                // switch is applied together when it is committed.
                commit()
            }
        }

        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_four).isSelected) return@setOnClickListener

            supportFragmentManager.beginTransaction().apply {
                hideFragments(this)
                resetTabs()

                ImmersionBar.with(this@MainActivity)
                    .statusBarDarkFont(true)
                    .init()

                if (settingsFragment == null) {
                    settingsFragment = SettingsFragment()
                    // Unlike the first tab's fragment, this one is added with a tag, so it can be
                    // looked up by that tag in the fragment manager.
                    add(R.id.fl_layout, settingsFragment!!, "mineFragment")
                } else {
                    show(settingsFragment!!)
                }

                findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.theme_color))
                findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.setting_tab_icon_select)
                findViewById<LinearLayout>(R.id.ll_four).isSelected = true

                commit()
            }
        }

        // The camera button sits outside the tab pair: it leaves both tab states untouched and
        // opens a new activity.
        findViewById<ImageView>(R.id.tab_carme).setOnClickListener {
            startActivity(Intent(this, HomeCameraActivity::class.java))
        }
    }

    private fun initDefaultTab() {
        // Fragments the manager already holds, such as ones restored when the activity is
        // recreated, are removed so the fresh AboutFragment added below is not stacked over an old
        // copy.
        val fragments = supportFragmentManager.fragments
        if (fragments.isNotEmpty()) {
            fragments.forEach {
                supportFragmentManager.beginTransaction().remove(it).commit()
            }
        }
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
        // 默认显示第一个页面
        aboutFragment = AboutFragment()
        // The field was just set, so the first tab's listener will show this instance rather than
        // add another, and the selection marks below make that listener ignore clicks until the
        // other tab is chosen.
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_layout, aboutFragment!!)
            .commit()

        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.theme_color))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.camera_tab_icon_select)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }
}
