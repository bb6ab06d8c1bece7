/*
 * Inflates the fragment's layout and holds back initView and initData until the fragment is both
 * resumed and not hidden. isLoaded keeps this to one load per view, and onDestroyView clears it so
 * a recreated view loads again.
 */
package com.camera.app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment(){
    private var isLoaded = false
    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
    }

    override fun onResume() {
        super.onResume()
        // A fragment that is hidden at this point skips loading here.
        if (!isLoaded && !isHidden) {
            lazyLoad()
            isLoaded = true
        }
    }

    // A fragment that was hidden when it resumed is shown without another onResume, so it loads here.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!isLoaded && !hidden && isResumed) {
            lazyLoad()
            isLoaded = true
        }
    }

    open fun lazyLoad(){
        initView()
        initData()
    }
}
