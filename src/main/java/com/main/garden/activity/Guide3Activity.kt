/*
 * Lists goods for the category id received in the intent in a three-column grid, and moves the
 * user on to seed selection once one is tapped. CommonRefreshView drives loading through the
 * DataHelper set up in main. loadData fetches pages by category, processData parses them and
 * pre-marks the goods whose id came in the goodsId extra, and getAdapter supplies the single
 * GoodsAdapter whose clicks come back to onItemClick. A tap shows a one-button dialog after 200
 * ms, and its button opens SeedActivity with the category and tapped goods ids. Back returns to
 * Guide3's predecessor, Guide2Activity, unless that dialog is open, and onDestroy cancels the
 * goods-list request.
 */
package com.main.garden.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.main.garden.R
import com.main.garden.adapter.GoodsAdapter
import com.main.garden.bean.GardenCategoryBean
import com.main.garden.http.GardenHttpConsts
import com.main.garden.http.GardenHttpUtil
import com.pelbelia.common.activity.AbsActivity
import com.pelbelia.common.adapter.RefreshAdapter
import com.pelbelia.common.custom.CommonRefreshView
import com.pelbelia.common.custom.FixedGridLayoutManager
import com.pelbelia.common.custom.ItemDecoration
import com.pelbelia.common.http.HttpCallback
import com.pelbelia.common.interfaces.OnItemClickListener
import com.pelbelia.common.utils.DialogUitl
import com.pelbelia.common.utils.WordUtil
import kotlinx.android.synthetic.main.activity_guide3.*
import java.util.Arrays

/**
 * 花园引导种植货品
 */
class Guide3Activity : AbsActivity(), OnItemClickListener<GardenCategoryBean> {
    /**
     * Category id from the intent; loadData, the seed screen and the back route all use it, and
     * the !! uses throw if the extra was missing.
     */
    private var selectedCategoryBeanId: String? = null
    /**
     * Goods id from the intent, present when SeedActivity sends the user back here; when it is
     * null or empty, processData marks nothing.
     */
    private var selectedGoodsBeanId: String? = null
    private var mAdapter: GoodsAdapter? = null
    /**
     * Set false only inside the delayed dialog runnable and never set back in this class, so taps
     * after the dialog has appeared post nothing.
     */
    private var canSkip = true

    companion object {
        /**
         * Opens the screen with no preselected goods.
         */
        fun forword(mContext: Context, selectedId: String) {
            forword(mContext, selectedId, null)
        }

        fun forword(mContext: Context, selectedId: String, goodsId: String?) {
            mContext.startActivity(
                Intent(mContext, Guide3Activity::class.java)
                    .putExtra("categoryBeanId", selectedId)
                    .putExtra("goodsId", goodsId)
            )
        }
    }

    override fun onItemClick(bean: GardenCategoryBean?, position: Int) {
        if (canSkip)
            mRefreshView.postDelayed({
                canSkip = false
                // The dialog button starts SeedActivity with the category id and the tapped goods
                // id, then finishes, so back from the seed screen relaunches this activity rather
                // than resuming it.
                DialogUitl.showGardenOneBtn(this@Guide3Activity,
                    WordUtil.getString(R.string.edit_user_finish),
                    WordUtil.getString(R.string.garden_choose_seed_tip_msg),
                    WordUtil.getString(R.string.garden_immediately),
                    View.OnClickListener {
                        DialogUitl.dialogGarden.dismiss()
                        SeedActivity.forword(mContext, selectedCategoryBeanId!!, bean!!.id)
                        finish()
                    }
                )
            }, 200)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guide3
    }

    override fun main() {
        selectedCategoryBeanId = intent.getStringExtra("categoryBeanId")
        selectedGoodsBeanId = intent.getStringExtra("goodsId")
        mRefreshView.setItemCount(15)
        mRefreshView.setLayoutManager(FixedGridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false))
        val decoration = ItemDecoration(mContext, 0, 10f, 0f)
        decoration.setOnlySetItemOffsetsButNoDraw(true)
        mRefreshView.setItemDecoration(decoration)
        mRefreshView.setDataHelper(object : CommonRefreshView.DataHelper<GardenCategoryBean> {

            override fun getAdapter(): RefreshAdapter<GardenCategoryBean> {
                // Built once and reused, so the click listener is registered a single time.
                if (mAdapter == null) {
                    mAdapter = GoodsAdapter(this@Guide3Activity)
                    mAdapter!!.setOnItemClickListener(this@Guide3Activity)
                }
                return mAdapter as GoodsAdapter
            }

            override fun loadData(p: Int, callback: HttpCallback) {
                GardenHttpUtil.guidGoodsList(p, selectedCategoryBeanId!!, callback)
            }

            override fun processData(info: Array<String>): MutableList<GardenCategoryBean> {
                // Arrays.toString joins the element strings as "[a, b]", so two JSON object
                // strings such as {"id":"1"} and {"id":"2"} become one JSON array text that
                // fastjson parses into two beans.
                val list = JSON.parseArray(Arrays.toString(info), GardenCategoryBean::class.java)
                // Both flags are set on every matching bean, so the goods chosen earlier shows as
                // selected when the user returns from SeedActivity.
                if (!TextUtils.isEmpty(selectedGoodsBeanId)) {
                    for (bean in list) {
                        if (bean.id == selectedGoodsBeanId) {
                            bean.isSelected = true
                            bean.isCheck = true
                        }
                    }
                }
                return list
            }

            override fun onRefreshSuccess(list: MutableList<GardenCategoryBean>, listCount: Int) {
            }

            override fun onRefreshFailure() {
            }

            override fun onLoadMoreSuccess(loadItemList: MutableList<GardenCategoryBean>, loadItemCount: Int) {
            }

            override fun onLoadMoreFailure() {
            }

        })

        garden_btn_back.setOnClickListener {
            onBackPressed()
        }
        mRefreshView.initData()
    }

    override fun onBackPressed() {
        // While the dialog is showing, back does nothing; otherwise Guide2Activity is started with
        // the category id before this screen finishes.
        if (DialogUitl.dialogGarden != null && DialogUitl.dialogGarden.isShowing)
            return
        else Guide2Activity.forword(this, selectedCategoryBeanId)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling by tag stops a page request still in flight from outliving the screen.
        GardenHttpUtil.cancel(GardenHttpConsts.GARDEN_GUID_GOODS_LIST)
    }

}
