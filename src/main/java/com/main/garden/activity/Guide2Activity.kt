/*
 * Second guide screen. It lists garden categories in a two-column grid that CommonRefreshView
 * fills page by page from GardenHttpUtil.guidCategoryList. Each response's string array is joined
 * into a JSON array and parsed into beans. Any bean whose id equals the "categoryBeanId" extra is
 * marked as checked and selected. The first item tap opens Guide3Activity with that bean's id
 * after 200 ms and finishes this screen. onDestroy cancels the category-list request by its tag.
 */
package com.main.garden.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.alibaba.fastjson.JSON
import com.main.garden.R
import com.main.garden.adapter.CategoryAdapter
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

import java.util.Arrays

class Guide2Activity : AbsActivity(), OnItemClickListener<GardenCategoryBean> {
    private var mAdapter: CategoryAdapter? = null
    /**
     * Turned off by the first item tap, so rapid taps schedule only one navigation; it is never
     * reset because the screen finishes.
     */
    private var canSkip = true
    override fun getLayoutId(): Int {
        return R.layout.activity_guide2
    }

    override fun main() {
        // Null when the screen is opened through forword(Context); in that case processData marks
        // no bean.
        val categoryBeanId = intent.getStringExtra("categoryBeanId")
        findViewById<CommonRefreshView>(R.id.mRefreshView).setItemCount(16)
        findViewById<CommonRefreshView>(R.id.mRefreshView).setLayoutManager(
            FixedGridLayoutManager(
                mContext,
                2, RecyclerView.VERTICAL, false
            )
        )
        var decoration = ItemDecoration(mContext, 0, 16f, 0f)
        decoration.setOnlySetItemOffsetsButNoDraw(true)
        findViewById<CommonRefreshView>(R.id.mRefreshView).setItemDecoration(decoration)

        // Wired before initData is called at the end of main(), so the first load already has the
        // adapter and the loader.
        findViewById<CommonRefreshView>(R.id.mRefreshView).setDataHelper(object :
            CommonRefreshView.DataHelper<GardenCategoryBean> {
            // Creates the adapter once and then returns the same instance; the click listener is
            // attached at creation so taps reach onItemClick.
            override fun getAdapter(): RefreshAdapter<GardenCategoryBean> {
                if (null == mAdapter) {
                    mAdapter = CategoryAdapter(this@Guide2Activity)
                    mAdapter!!.setOnItemClickListener(this@Guide2Activity)
                }
                return mAdapter as CategoryAdapter
            }

            // p is the page requested by the refresh view and is forwarded unchanged with its
            // callback.
            override fun loadData(p: Int, callback: HttpCallback) {
                GardenHttpUtil.guidCategoryList(p, callback)
            }

            // Arrays.toString wraps the elements as "[a, b]", so two JSON object strings become
            // one JSON array with two objects; an empty array becomes "[]" and parses to an empty
            // list.
            override fun processData(info: Array<String>): MutableList<GardenCategoryBean> {
                var list = JSON.parseArray(Arrays.toString(info), GardenCategoryBean::class.java)
                // Every bean whose id matches is marked, so duplicate ids would all show as
                // checked.
                if (!TextUtils.isEmpty(categoryBeanId)){
                    for(gardenCategoryBean in list){
                        if (gardenCategoryBean.id.equals(categoryBeanId)){
                            gardenCategoryBean.isCheck = true
                            gardenCategoryBean.isSelected = true
                        }
                    }
                }
                return list
            }

            // Left empty; display of results is handled inside CommonRefreshView.
            override fun onRefreshSuccess(
                list: MutableList<GardenCategoryBean>?,
                listCount: Int
            ) {

            }

            override fun onRefreshFailure() {

            }

            override fun onLoadMoreSuccess(
                loadItemList: MutableList<GardenCategoryBean>?,
                loadItemCount: Int
            ) {


            }

            override fun onLoadMoreFailure() {

            }

        })

        findViewById<ImageView>(R.id.garden_btn_back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        findViewById<CommonRefreshView>(R.id.mRefreshView).initData()
    }

    override fun onItemClick(bean: GardenCategoryBean?, position: Int) {
        if (canSkip){
            canSkip = false
            // Posting to the refresh view runs the jump on the main thread after a 200 ms delay.
            findViewById<CommonRefreshView>(R.id.mRefreshView).postDelayed(object :Runnable{
                override fun run() {
                    // Passes the tapped bean's id on, then finishes so going back from
                    // Guide3Activity skips this screen.
                    Guide3Activity.forword(this@Guide2Activity,bean!!.id)
                    this@Guide2Activity.finish()
                }

            },200)

        }


    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the request registered under the GARDEN_GUID_CATEGORY_LIST tag when the screen
        // is destroyed.
        GardenHttpUtil.cancel(GardenHttpConsts.GARDEN_GUID_CATEGORY_LIST)
    }

    companion object{
        /**
         * Puts the id, which may be null, under "categoryBeanId", the key that main() reads back.
         */
        fun forword(mContext: Context,baenId:String?){
            mContext.startActivity(Intent(mContext, Guide2Activity::class.java).putExtra("categoryBeanId",baenId))
        }
        /**
         * Used by Guide1Activity's start button to open the list with nothing preselected.
         */
        fun forword(mContext: Context){
            forword(mContext,null)

        }
    }
}
