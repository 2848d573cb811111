/*
 * Hosts the user's task page. On startup it sets the title and builds a MyTaskBaseVIewHolder
 * inside the container view, hands it this activity's ProcessResultUtil, attaches it, subscribes
 * it to the lifecycle and loads its data. The holder is released on both back press and destroy,
 * and the field is cleared so that the second release does nothing.
 */
package com.pelbelia.main.activity

import android.view.View
import android.view.ViewGroup

import com.pelbelia.common.activity.AbsActivity
import com.pelbelia.common.utils.ProcessResultUtil
import com.pelbelia.common.utils.WordUtil
import com.pelbelia.main.R
import com.pelbelia.main.views.MyTaskBaseVIewHolder

class MyTaskActivity : AbsActivity() {
    /**
     * Internal rather than private, so other code in the module can reach this permission helper.
     */
    internal var mProcessResultUtil: ProcessResultUtil? = null
    private var myTaskBaseVIewHolder: MyTaskBaseVIewHolder? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_my_task
    }

    override fun main() {
        super.main()
        mProcessResultUtil = ProcessResultUtil(this)

        setTitle(WordUtil.getString(R.string.task_my_home))

        myTaskBaseVIewHolder= MyTaskBaseVIewHolder(mContext, findViewById<View>(R.id.container) as ViewGroup)
        // The helper is handed over before the holder is attached or starts loading.
        myTaskBaseVIewHolder!!.setmProcessResultUtil(mProcessResultUtil!!)
        myTaskBaseVIewHolder!!.addToParent()
        myTaskBaseVIewHolder!!.subscribeActivityLifeCycle()
        myTaskBaseVIewHolder!!.loadData()
    }

    override fun onBackPressed() {
        release()
        super.onBackPressed()
    }

    override fun onDestroy() {
        release()
        super.onDestroy()
    }

    private fun release() {
        myTaskBaseVIewHolder?.release()
        myTaskBaseVIewHolder=null
    }
}
