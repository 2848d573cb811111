/*
 * Base for bottom-sheet dialogs that use the wish-detail layout. It fixes the style, the
 * full-width bottom window with a slide-up animation, and cancelability. Subclasses set up the
 * content through main, which runs after the activity is created.
 */
package com.main.garden.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager

import com.main.garden.R
import com.pelbelia.common.dialog.AbsDialogFragment

abstract class DetailedDialogFragment : AbsDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_wish_detailed
    }

    override fun getDialogStyle(): Int {
        return R.style.dialog
    }

    override fun setWindowAttributes(window: Window) {
        window.setWindowAnimations(R.style.bottomToTopAnim)
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.BOTTOM
        window.attributes = params
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        main()
    }

    /**
     * Called once from onActivityCreated, after the base class has handled it.
     */
    abstract fun main()

    override fun canCancel(): Boolean {
        return true
    }

}
