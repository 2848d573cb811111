/*
 * Shows a bottom sheet of water-drop packages, laid out three per row, that are loaded from the
 * garden config under the drip_buy key. Tapping a package sends a purchase request. On success the
 * new drip count is posted on EventBus as a GardenDripNumEvent and the dialog closes. On failure
 * the server message appears in a one-button dialog. Setup runs once the activity is created.
 */
package com.main.garden.dialog

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.alibaba.fastjson.JSON
import com.main.garden.R
import com.main.garden.adapter.BuyDripAdapter
import com.main.garden.bean.GardenDripList
import com.main.garden.event.GardenDripNumEvent
import com.main.garden.http.GardenHttpConsts
import com.main.garden.http.GardenHttpUtil
import com.pelbelia.common.custom.ItemDecoration
import com.pelbelia.common.dialog.AbsDialogFragment
import com.pelbelia.common.http.HttpCallback
import com.pelbelia.common.utils.DialogUitl
import com.pelbelia.common.utils.StaticUtils

import org.greenrobot.eventbus.EventBus

/**
 * 购买水滴dialog
 */
class BuyDripDialogFragment : AbsDialogFragment() {

    private var mRecyclerView: RecyclerView? = null
    /**
     * Filled by the config callback and handed to the adapter, so the callback appends into this
     * same list rather than replacing it.
     */
    private var mList = mutableListOf<GardenDripList>()
    /**
     * Created in main only after the config request is sent, so the callback checks it for null
     * before notifying.
     */
    var mAdapter: BuyDripAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_buy_drip
    }

    override fun getDialogStyle(): Int {
        return R.style.dialog
    }

    /**
     * Full width, content height, anchored at the bottom, with a bottom-to-top animation.
     */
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
     * The config request goes out before the list view and adapter are built, and its result lands
     * in mList.
     */
    private fun main() {
        findViewById(R.id.iv_dismiss)!!.setOnClickListener { dismiss() }
        GardenHttpUtil.gardenConfig("drip_buy", object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                if (code == 0) {
                    // The !! throws if info is null on success, and an empty array leaves the list
                    // empty.
                    if (info!!.isNotEmpty()) {
                        for (json in info) {
                            mList.add(JSON.parseObject(json, GardenDripList::class.java))
                            // Refreshes once, after the last entry: for three strings on an empty
                            // list, the size reaches 3 only on the third add.
                            if (mList.size == info.size && mAdapter != null) {
                                mAdapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        })
        mRecyclerView = findViewById(R.id.mRecyclerView) as RecyclerView
        mRecyclerView!!.setHasFixedSize(true)
        val layoutManager = GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false)
        mRecyclerView!!.layoutManager = layoutManager
        // Transparent colour, with offsets only, so it spaces the cells without drawing dividers.
        val itemDecoration = ItemDecoration(mContext, 0x00000000, 16f, 1.0f)
        itemDecoration.setOnlySetItemOffsetsButNoDraw(true)
        mRecyclerView!!.addItemDecoration(itemDecoration)
        mAdapter = BuyDripAdapter(mContext, mList)
        mRecyclerView!!.adapter = mAdapter
        mAdapter!!.setmOnItemClickListener(object : BuyDripAdapter.clickListener {
            override fun click(position: Int, bean: GardenDripList) {
                GardenHttpUtil.buyDrip(bean.drip_buy, object : HttpCallback() {
                    override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                        if (code == 0){
                            // Reads drip from the first info entry parsed as a JSON object; a
                            // missing field gives null, which isEmpty treats as empty, so no event
                            // is posted.
                            val drip = JSON.parseObject(info!![0]).getString("drip")
                            if (!TextUtils.isEmpty(drip)){
                                EventBus.getDefault().post(GardenDripNumEvent(drip))
                            }
                            dismiss()
                        }else{
                            DialogUitl.showGardenOneBtn(mContext,"购买失败", msg, "我知道了",
                                object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        // Closes the error dialog first and then this one.
                                        DialogUitl.dialogGarden.dismiss()
                                        dismiss()
                                    }
                                })
                        }
                    }
                })
                // 统计点击事件: packages 0, 1, 2 (one, five, more drops) count as 9, 10, 11; 8 is the buy-water button
                if (position + 9 <= 11) {
                    // Positions 3 and above make no statistic call.
                    StaticUtils.staticGardenViewClick(position + 9, mContext)
                }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels requests under these two tags when the fragment is destroyed.
        GardenHttpUtil.cancel(GardenHttpConsts.GARDEN_GUID_SEED_LIST)
        GardenHttpUtil.cancel(GardenHttpConsts.GARDEN_BUY_DRIP)
    }

    override fun canCancel(): Boolean {
        return true
    }
}
