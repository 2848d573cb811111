/*
 * Hosts a three-page pager of task lists whose child holders are built only when a page is first
 * loaded. loadPageData creates a MyTaskVIewHolder for each position with status 1, 2 or 3,
 * registers it, and reloads it on every visit. Only the page 0 holder receives the
 * ProcessResultUtil and has its shown state kept in step with the pager, so setmProcessResultUtil
 * must be called before page 0 loads.
 */
package com.pelbelia.main.views

import android.content.Context
import android.view.ViewGroup
import android.view.WindowManager

import com.pelbelia.common.utils.ProcessResultUtil
import com.pelbelia.common.utils.WordUtil
import com.pelbelia.main.R

class MyTaskBaseVIewHolder(context: Context, parentView: ViewGroup) : AbsNormalParentViewHolder(context, parentView) {
    private var myTaskVIewHolderUnFinish: MyTaskVIewHolder? = null
    private var myTaskVIewHolderFinished: MyTaskVIewHolder? = null
    private var myTaskVIewHolderOverdue: MyTaskVIewHolder? = null
    internal var mProcessResultUtil: ProcessResultUtil? = null
    /**
     * Read fresh from the default display on each access; getTitles passes it to setWidth before
     * returning the titles.
     */
    private val windowWidth: Int
        get() {
            val wm = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            return display.width
        }



    fun setmProcessResultUtil(mProcessResultUtil: ProcessResultUtil) {
        this.mProcessResultUtil = mProcessResultUtil
    }

    override fun getTitles(): Array<String> {
        setWidth(windowWidth)
        return arrayOf(WordUtil.getString(R.string.task_wait_finish), WordUtil.getString(R.string.task_finished), WordUtil.getString(R.string.task_out_date))
    }

    override fun getLayoutId(): Int {

        return R.layout.view_my_task
    }

    override fun getPageCount(): Int {
        // Must match the three titles and the positions 0 to 2 that loadPageData handles.
        return 3
    }

    override fun init() {

        super.init()
    }

    override fun loadData() {

        super.loadData()

    }

    override fun setShowed(showed: Boolean) {
        super.setShowed(showed)
        // Visibility is forwarded only while page 0 is current; the other pages' holders are not
        // told.
        if (mViewPager != null) {
            val position = mViewPager.currentItem
            if (position == 0) {
                if (myTaskVIewHolderUnFinish != null) {
                    myTaskVIewHolderUnFinish!!.setShowed(showed)
                }
            }
        }
    }

    override fun loadPageData(position: Int) {

        if (mViewHolders == null) {
            return
        }
        // An existing holder skips creation and is just reloaded below.
        var vh: AbsNormalChildViewHolder? = mViewHolders[position]
        if (vh == null && mViewList != null && position < mViewList.size) {
            val parent = mViewList[position] ?: return
            if (position == 0) {
                myTaskVIewHolderUnFinish = MyTaskVIewHolder(mContext, parent, 1)
                // Throws if setmProcessResultUtil was not called first.
                myTaskVIewHolderUnFinish!!.setmProcessResultUtil(mProcessResultUtil!!)
                vh = myTaskVIewHolderUnFinish
            } else if (position == 1) {
                myTaskVIewHolderFinished = MyTaskVIewHolder(mContext, parent, 2)
                vh = myTaskVIewHolderFinished
            } else if (position == 2) {
                myTaskVIewHolderOverdue = MyTaskVIewHolder(mContext, parent, 3)
                vh = myTaskVIewHolderOverdue
            }
            // Positions past 2 create nothing and return without loading.
            if (vh == null) {
                return
            }
            mViewHolders[position] = vh
            vh!!.addToParent()
            vh!!.subscribeActivityLifeCycle()
        }
        if (myTaskVIewHolderUnFinish != null) {
            // Runs on every page load, so moving to page 1 or 2 marks the page 0 holder hidden and
            // returning to 0 shows it again.
            myTaskVIewHolderUnFinish!!.setShowed(position == 0)
        }
        if (vh != null) {
            vh!!.loadData()
        }
    }
}
