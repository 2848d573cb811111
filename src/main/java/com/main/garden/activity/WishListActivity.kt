/*
 * Shows a paged wish list in a refreshable view and, when the launching intent carries an item
 * with a link, opens that link in a web page from the shop button. Launch goes through forword,
 * which stores a UserItemBean under the key that main reads back. main sets up the refresh view's
 * data helper, then starts loading with initData. The helper's loadData asks GardenHttpUtil for a
 * page, and its processData turns the reply into beans and a header tip. onDestroy cancels pending
 * requests under two tags when the screen is destroyed.
 */
package com.main.garden.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.main.garden.R
import com.main.garden.adapter.WishAdapter
import com.main.garden.bean.WishDetailBean
import com.main.garden.http.GardenHttpConsts
import com.main.garden.http.GardenHttpUtil
import com.pelbelia.common.activity.AbsActivity
import com.pelbelia.common.activity.WebViewActivity
import com.pelbelia.common.adapter.RefreshAdapter
import com.pelbelia.common.bean.UserItemBean
import com.pelbelia.common.custom.CommonRefreshView
import com.pelbelia.common.custom.FixedGridLayoutManager
import com.pelbelia.common.http.HttpCallback
import kotlinx.android.synthetic.main.activity_wish_list.*

class WishListActivity : AbsActivity() {
    // Created on the first getAdapter call and returned on every later call, so the refresh view
    // keeps one adapter across reloads and page loads.
    private var mAdapter: WishAdapter? = null
    var orderBean: UserItemBean? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_wish_list
    }


    override fun main() {
        // Null when the intent has no "shopBean" extra; the shop button is then left without a
        // listener.
        orderBean = intent.getParcelableExtra("shopBean") as UserItemBean?
        mRefreshView.setItemCount(10)
        mRefreshView.setLayoutManager(FixedGridLayoutManager(mContext, 1, 1, false))
        mRefreshView.setDataHelper(object : CommonRefreshView.DataHelper<WishDetailBean> {

            override fun getAdapter(): RefreshAdapter<WishDetailBean> {
                if (mAdapter == null) {
                    mAdapter = WishAdapter(mContext)

                }
                return mAdapter as WishAdapter
            }

            override fun loadData(p: Int, callback: HttpCallback) {
                GardenHttpUtil.wishList(p, callback)
            }

            // Expects info to have at least one element, whose first entry is a JSON object
            // holding a "title" string, shown as the tip, and a "list" array parsed into
            // WishDetailBean items.
            override fun processData(info: Array<out String>): MutableList<WishDetailBean> {
                var obj = JSON.parseObject(info[0])
                setTipTitle(obj.getString("title"))
                var list =
                    JSON.parseArray<WishDetailBean>(obj.getString("list"), WishDetailBean::class.java)

                return list
            }

            override fun onRefreshSuccess(list: MutableList<WishDetailBean>, listCount: Int) {

            }

            override fun onRefreshFailure() {

            }

            override fun onLoadMoreSuccess(loadItemList: MutableList<WishDetailBean>, loadItemCount: Int) {

            }

            override fun onLoadMoreFailure() {

            }
        })

        findViewById<ImageView>(R.id.garden_btn_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        // Called after setDataHelper so the first load runs through the helper registered above.
        mRefreshView.initData()

        orderBean?.let {
            // A null or empty href leaves the shop button without a click listener.
            if (!TextUtils.isEmpty(orderBean!!.href)) {
                findViewById<ImageView>(R.id.btn_shop)!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        WebViewActivity.forward("钻石商城", mContext, orderBean!!.href)
                    }
                })
            }
        }

    }

    // A null or empty title keeps whatever text the tip view already shows.
    private fun setTipTitle(string: String?) {
        if (!TextUtils.isEmpty(string)) {
            findViewById<TextView>(R.id.tv_tip_msg).setText(string)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        GardenHttpUtil.cancel(GardenHttpConsts.GARDEN_GUID_GOODS_LIST)
        GardenHttpUtil.cancel(GardenHttpConsts.GARDEN_WISH_LIST)
    }

    companion object {
        /**
         * The extra key must match the "shopBean" key read in main, or orderBean there stays null.
         */
        public fun forword(mContext: Context, order: UserItemBean) {
            mContext.startActivity(Intent(mContext, WishListActivity::class.java).putExtra("shopBean", order))
        }
    }
}
