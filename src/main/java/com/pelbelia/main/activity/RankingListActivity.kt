/*
 * Shows a ranking screen with a header for one ranked user above a paged list. main wires the back
 * and share buttons and then calls initList. initList configures the CommonRefreshView, hands it a
 * data helper and starts the first load with initData. Each reply goes through processData, which
 * parses it, fills the header through setBaseDate and returns the rows for the adapter.
 */
package com.pelbelia.main.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.makeramen.roundedimageview.RoundedImageView
import com.pelbelia.common.activity.AbsActivity
import com.pelbelia.common.adapter.RefreshAdapter
import com.pelbelia.common.custom.CommonRefreshView
import com.pelbelia.common.glide.ImgLoader
import com.pelbelia.common.http.HttpCallback
import com.pelbelia.common.utils.RouteUtil
import com.pelbelia.common.utils.ToastUtil
import com.pelbelia.main.R
import com.pelbelia.main.adapter.RankingListAdapter
import com.pelbelia.main.bean.RankBean
import com.pelbelia.main.http.MainHttpUtil

class RankingListActivity : AbsActivity(), View.OnClickListener {
    /**
     * Created lazily by the data helper's getAdapter and then reused, so every page goes into the
     * same adapter.
     */
    private var mAdapter: RankingListAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_ranking_list
    }

    override fun main() {
        findViewById<ImageView>(R.id.btn_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_share).setOnClickListener(this)
        initList()
    }

    /**
     * Fills the header from the thisTop entry of a reply, and runs again for each reply that
     * processData handles.
     */
    private fun setBaseDate(bean:RankBean){
        try {
            // Parsing and reprinting normalises a numeric level, so "007" shows as "7", while a
            // value such as " 3" throws and falls to the catch.
            findViewById<TextView>(R.id.tv_rank_number).text = Integer.parseInt(bean.level).toString()
        }catch (e:Exception){
            // Not a number: show the level as it came
            findViewById<TextView>(R.id.tv_rank_number).text = bean.level
        }
        findViewById<TextView>(R.id.tv_rank_user_name).text = bean.user_nicename
        findViewById<TextView>(R.id.tv_rank_diamond_total).text = bean.totalcoin
        ImgLoader.display(mContext, bean.avatar, findViewById<RoundedImageView>(R.id.iv_rank_user_image))

        // The listener is replaced on each call, so a tap opens the home page of the uid from the
        // latest reply.
        findViewById<RoundedImageView>(R.id.iv_rank_user_image).setOnClickListener {
            RouteUtil.forwardUserHome(mContext, bean.uid)
        }

    }

    private fun initList() {
        findViewById<CommonRefreshView>(R.id.rank_recyclerView).setLayoutManager(LinearLayoutManager(mContext, RecyclerView.VERTICAL, false))
        findViewById<CommonRefreshView>(R.id.rank_recyclerView).setItemCount(10)
        // The refresh view calls back into this helper: getAdapter for the adapter, loadData to
        // fetch page p, and processData to turn the raw reply into rows.
        findViewById<CommonRefreshView>(R.id.rank_recyclerView).setDataHelper(object :CommonRefreshView.DataHelper<RankBean>{
            override fun getAdapter(): RefreshAdapter<RankBean> {
                if (mAdapter == null) {
                    mAdapter = RankingListAdapter(mContext)
                }
                return mAdapter!!
            }

            override fun loadData(p: Int, callback: HttpCallback) {
                MainHttpUtil.getTopMsg(p, callback)
            }

            override fun processData(info: Array<String>): MutableList<RankBean> {
                // The diamond images keep their layout visibility until the first reply is
                // processed, and are visible from then on.
                if (findViewById<ImageView>(R.id.iv_diamond_rank).visibility != View.VISIBLE){
                    findViewById<ImageView>(R.id.iv_diamond_rank).visibility = View.VISIBLE
                }
                if (findViewById<ImageView>(R.id.iv_diamond_img).visibility != View.VISIBLE){
                    findViewById<ImageView>(R.id.iv_diamond_img).visibility = View.VISIBLE
                }
                // Only the first string of info is read, and it must be a JSON object holding
                // list, title and thisTop.
                val obj: JSONObject = JSON.parseObject(info[0])

                val list: List<RankBean>? = JSON.parseArray(obj.getString("list"),RankBean::class.java)

                val title :String? = obj.getString("title")

                val bean : RankBean? = JSON.parseObject(obj.getString("thisTop"),RankBean::class.java)

                setBaseDate(bean!!)

                // Only the first row carries the title, and an empty list has no row to carry it.
                if(list!= null && list.isNotEmpty()){
                    list[0].title = title
                }
                return list as MutableList<RankBean>
            }

            // The refresh and load-more outcomes need no extra work here, because processData has
            // already updated the header.
            override fun onRefreshSuccess(list: MutableList<RankBean>, listCount: Int) {
            }

            override fun onRefreshFailure() {
            }

            override fun onLoadMoreSuccess(loadItemList: MutableList<RankBean>, loadItemCount: Int) {

            }

            override fun onLoadMoreFailure() {

            }

        })
        findViewById<CommonRefreshView>(R.id.rank_recyclerView).initData()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Back leaves the screen, and share only shows a toast with a fixed text.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_back -> onBackPressed()
            R.id.btn_share -> ToastUtil.show("分享")
            else -> {

            }
        }

    }
}
