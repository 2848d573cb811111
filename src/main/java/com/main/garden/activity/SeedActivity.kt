/*
 * Lets the user pick a seed and spend diamonds on it to start a garden for the goods chosen on the
 * previous guide screen. CommonRefreshView loads the seed list through the DataHelper in main,
 * which requests the "seed" garden config and parses it into SeedBean items shown in a two-column
 * SeedAdapter grid. Tapping an item shows a confirm dialog with the diamond cost after 200 ms.
 * Confirming calls commitSeedMsg, which sends the goods id and seed name, then opens
 * GardenActivity on code 0 or otherwise shows the server message. These callbacks share canSkip to
 * allow one purchase at a time, and back returns to Guide3Activity with both ids.
 */
package com.main.garden.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import com.main.garden.R
import com.main.garden.adapter.SeedAdapter
import com.main.garden.bean.SeedBean
import com.main.garden.http.GardenHttpConsts
import com.main.garden.http.GardenHttpUtil
import com.pelbelia.common.activity.AbsActivity
import com.pelbelia.common.adapter.RefreshAdapter
import com.pelbelia.common.custom.CommonRefreshView
import com.pelbelia.common.custom.FixedGridLayoutManager
import com.pelbelia.common.custom.ItemDecoration
import com.pelbelia.common.http.HttpCallback
import com.pelbelia.common.http.JsonBean
import com.pelbelia.common.interfaces.OnItemClickListener
import com.pelbelia.common.utils.DialogUitl
import com.pelbelia.common.utils.WordUtil
import kotlinx.android.synthetic.main.activity_seed.*
import java.util.Arrays

/**
 * 花园引导购买种子
 */
class SeedActivity : AbsActivity(), OnItemClickListener<SeedBean> {
    /**
     * Used here only to hand back to Guide3Activity on back, and the !! there needs it non-null.
     */
    private var selectedCategoryBeanId: String? = null
    /**
     * Goods id from Guide3Activity; commitSeedMsg sends it with the seed name, and its !! throws
     * if the extra was absent.
     */
    private var selectedGoodsBeanId: String? = null
    private var mAdapter: SeedAdapter? = null
    /**
     * Blocks new purchase dialogs while one is pending or its exchange is in flight; the cancel
     * button, the failure dialog and a failed request set it back to true.
     */
    private var canSkip = true

    companion object {
        /**
         * Both ids are carried so that going back can rebuild Guide3Activity with the same goods
         * marked.
         */
        fun forword(mContext: Context, selectedId: String, goodsId: String?) {
            mContext.startActivity(
                Intent(mContext, SeedActivity::class.java)
                    .putExtra("categoryBeanId", selectedId)
                    .putExtra("goodsId", goodsId)
            )
        }
    }

    override fun onItemClick(bean: SeedBean, position: Int) {
        if (canSkip) {
            // canSkip turns false at the tap, so repeated taps within the 200 ms delay post no
            // second dialog.
            canSkip = false
            mRefreshView.postDelayed({
                DialogUitl.showGarden(this@SeedActivity,
                    "确认",
                    "您将消耗" + bean.seed_diamond + "钻石，兑换" + bean.seed_name,
                    "取消",
                    "确认",
                    View.OnClickListener {
                        canSkip = true
                        DialogUitl.dialogGarden.dismiss()
                    },
                    View.OnClickListener {
                        // canSkip stays false while the request is in flight; a failure sets it back.
                        commitSeedMsg(bean)
                        DialogUitl.dialogGarden.dismiss()
                    }
                )
            }, 200)
        }
    }

    /**
     * The reply decides the flow: code 0 opens GardenActivity and finishes this screen. Any other
     * code shows the server's msg in a one-button dialog and leaves canSkip false until that
     * button is tapped. A network error resets canSkip after the base error handling.
     */
    fun commitSeedMsg(bean: SeedBean) {
        GardenHttpUtil.initGarden(selectedGoodsBeanId!!, bean.seed_name, object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                if (code == 0) {
                    GardenActivity.forword(this@SeedActivity)
                    finish()
                } else {
                    DialogUitl.showGardenOneBtn(this@SeedActivity,
                        WordUtil.getString(R.string.garden_exchange_failure),
                        msg,
                        WordUtil.getString(R.string.garden_i_konw),
                        View.OnClickListener {
                            canSkip = true
                            DialogUitl.dialogGarden.dismiss()
                        }
                    )
                }
            }

            override fun onError(response: Response<JsonBean>?) {
                super.onError(response)
                canSkip = true
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_seed
    }

    override fun main() {
        selectedCategoryBeanId = intent.getStringExtra("categoryBeanId")
        selectedGoodsBeanId = intent.getStringExtra("goodsId")
        mRefreshView.setLayoutManager(FixedGridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false))
        val decoration = ItemDecoration(mContext, 0, 16f, 0f)
        decoration.setOnlySetItemOffsetsButNoDraw(true)
        mRefreshView.setItemDecoration(decoration)
        mRefreshView.setDataHelper(object : CommonRefreshView.DataHelper<SeedBean> {

            override fun getAdapter(): RefreshAdapter<SeedBean> {
                // Created on the first request and reused afterwards, so the listener is attached
                // once.
                if (mAdapter == null) {
                    mAdapter = SeedAdapter(this@SeedActivity)
                    mAdapter!!.setOnItemClickListener(this@SeedActivity)
                }
                return mAdapter as SeedAdapter
            }

            override fun loadData(p: Int, callback: HttpCallback) {
                // The page number p is not passed on, so every load asks for the same "seed"
                // config list.
                GardenHttpUtil.gardenConfig("seed", callback)
            }

            override fun processData(info: Array<String>): MutableList<SeedBean> {
                // Arrays.toString wraps the element strings in brackets with comma separators,
                // turning the JSON object strings into one JSON array text for fastjson.
                return JSON.parseArray(Arrays.toString(info), SeedBean::class.java)
            }

            override fun onRefreshSuccess(list: MutableList<SeedBean>, listCount: Int) {
            }

            override fun onRefreshFailure() {
            }

            override fun onLoadMoreSuccess(loadItemList: MutableList<SeedBean>, loadItemCount: Int) {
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
        // Passing selectedGoodsBeanId lets Guide3Activity's processData mark that goods again; the
        // new Guide3Activity is started before this one finishes.
        Guide3Activity.forword(this, selectedCategoryBeanId!!, selectedGoodsBeanId)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // gardenConfig, which loadData calls, tags its request GARDEN_GUID_SEED_LIST.
        GardenHttpUtil.cancel(GardenHttpConsts.GARDEN_GUID_SEED_LIST)
    }

}
