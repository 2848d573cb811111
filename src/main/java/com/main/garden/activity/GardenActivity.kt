/*
 * Hosts one garden page inside a pager that cannot be swiped, building that page's view holder
 * only when the page is first loaded. It also offers a share dialog whose item taps open the
 * watering share. main() wires the back and share buttons and sets the background. It then fills
 * the pager adapter with one FrameLayout per page, loads page 0 and registers with EventBus. Once
 * created, a holder is cached in mViewHolders and attached only once, but firstLoadData runs on
 * every load. onDestroy releases the garden holder and unregisters, and a FinishActivityEvent on
 * the bus closes the screen.
 */
package com.main.garden.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.main.garden.R
import com.main.garden.event.FinishActivityEvent
import com.main.garden.views.GardenBaseViewHolder
import com.pelbelia.common.activity.AbsActivity
import com.pelbelia.common.adapter.ViewPagerAdapter
import com.pelbelia.common.custom.MyViewPager
import com.pelbelia.common.dialog.LiveShareDialogFragment
import com.pelbelia.common.glide.ImgLoader
import com.pelbelia.common.http.CommonHttpUtil
import com.pelbelia.common.utils.ShareWebDesUtils
import com.pelbelia.common.utils.StaticUtils
import com.pelbelia.common.views.AbsFirstLoadViewHolder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GardenActivity : AbsActivity(),LiveShareDialogFragment.ActionListener{
    /**
     * Sizes both mViewList and mViewHolders; with a value of 1 only position 0 exists and the
     * offscreen-limit branch in main() is skipped.
     */
    private val PAGE_COUNT: Int = 1
    private var mViewList: MutableList<FrameLayout>? = null
    /**
     * Slot i caches the holder for page i and stays null until loadPageData first builds it;
     * PAGE_COUNT is declared above, so it is already set when this array is created.
     */
    private var mViewHolders: Array<AbsFirstLoadViewHolder?>? = arrayOfNulls(PAGE_COUNT)
    /**
     * Kept apart from the array so onDestroy can release the garden holder directly.
     */
    private var gardenViewHolder: GardenBaseViewHolder? = null

    /**
     * Called by the share dialog opened in main(); the type is ignored, so every item leads to the
     * same watering share.
     */
    override fun onItemClick(type: String?) {
        ShareWebDesUtils.showShareWatering(mContext)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_garden
    }

    override fun main() {
        findViewById<ImageView>(R.id.garden_btn_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        findViewById<ImageView>(R.id.garden_btn_share).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.garden_btn_share).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                StaticUtils.staticGardenViewClick(6,this@GardenActivity)
                val dialog = LiveShareDialogFragment()
                var bundle  = Bundle()
                bundle.putString("NoCopyLink","NoCopyLink")
                dialog.arguments = bundle
                dialog.setActionListener(this@GardenActivity)
                dialog.show(supportFragmentManager, "LiveShareDialogFragment")
                // Runs together with showing the dialog, passing the "treeShare" type and "1".
                CommonHttpUtil.getShareDate("treeShare","1")
            }

        })

        findViewById<FrameLayout>(R.id.fl_bg_garden)
            .setBackgroundDrawable(ImgLoader.showResourseImag(R.mipmap.iv_garden_14,mContext))
        mViewList = ArrayList()
        for (i in 0 until PAGE_COUNT) {
            var layout = FrameLayout(mContext)
            layout.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            mViewList!!.add(layout)
        }
        // Skipped for a single page, where the limit would be 0; with PAGE_COUNT 3 the limit would
        // be 2, keeping every page alive.
        if (PAGE_COUNT > 1) {
            findViewById<MyViewPager>(R.id.viewpager_garden).offscreenPageLimit = PAGE_COUNT - 1
        }
        findViewById<MyViewPager>(R.id.viewpager_garden).adapter = ViewPagerAdapter(mViewList)
        findViewById<MyViewPager>(R.id.viewpager_garden).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Selecting a page builds its holder on the first visit and reruns firstLoadData on
            // every visit.
            override fun onPageSelected(position: Int) {
                loadPageData(position)
            }

        })
        // Setting the adapter does not report the first page as selected, so page 0 is loaded
        // here.
        loadPageData(0)
        findViewById<MyViewPager>(R.id.viewpager_garden).setCanScroll(false)

        // Must be paired with the unregister in onDestroy; onFinishActivityEvent receives events
        // only after this call.
        EventBus.getDefault().register(this)
        StaticUtils.staticGardenViewClick(2,this)
    }

    /**
     * Looks up the cached holder for the position and creates one only when the slot is empty.
     * Only position 0 has a holder type; any other position returns early and its slot stays
     * empty. A cached holder skips creation, but firstLoadData runs on every call.
     */
    protected fun loadPageData(position: Int) {
        if (mViewHolders == null) {
            return
        }
        var vh: AbsFirstLoadViewHolder? = mViewHolders!![position]
        if (vh == null) {
            if (mViewList != null && position < mViewList!!.size) {
                val parent = mViewList!![position]
                if (position == 0) {
                    gardenViewHolder = GardenBaseViewHolder(mContext, parent)
                    vh = gardenViewHolder
                }
                // Reached with vh still null for positions other than 0, so nothing is cached and
                // the next call tries again.
                if (vh == null) {
                    return
                }
                // Cached before it is attached, so later calls for this position skip creation,
                // addToParent and the lifecycle subscription.
                mViewHolders!![position] = vh
                vh!!.addToParent()
                vh!!.subscribeActivityLifeCycle()
            }
        }
        if (vh != null) {
            vh!!.firstLoadData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Relies on main() having built the holder through loadPageData(0).
        gardenViewHolder!!.release()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN thread mode makes finish() run on the UI thread whatever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishActivityEvent(finishActivityEvent: FinishActivityEvent) {
        finish()
    }

    companion object {
        /**
         * Starts the screen with a plain intent carrying no extras.
         */
        fun forword(mContext: Context) {
            mContext.startActivity(Intent(mContext, GardenActivity::class.java))
        }
    }
}
