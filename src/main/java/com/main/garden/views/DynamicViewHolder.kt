/*
 * Shows one type of garden dynamic entries as a paged list that loads the first time the holder is
 * asked to. init wires a CommonRefreshView to a data helper that fetches each page through
 * GardenHttpUtil.dynamicDetail, parses the reply into DynamicBean items for the shared
 * DynamicAdapter and passes the reply's title to a header text view. init has to run before
 * firstLoadData, which dereferences the refresh view, and release cancels outstanding dynamic
 * requests.
 */
package com.main.garden.views

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.main.garden.R
import com.main.garden.adapter.DynamicAdapter
import com.main.garden.bean.DynamicBean
import com.main.garden.http.GardenHttpConsts
import com.main.garden.http.GardenHttpUtil
import com.pelbelia.common.adapter.RefreshAdapter
import com.pelbelia.common.custom.CommonRefreshView
import com.pelbelia.common.custom.FixedGridLayoutManager
import com.pelbelia.common.http.HttpCallback
import com.pelbelia.common.views.AbsFirstLoadViewHolder

class DynamicViewHolder(context: Context, parentView: ViewGroup, type: Int) :
    AbsFirstLoadViewHolder(
        context,
        parentView, type
    ) {
    /**
     * Created lazily on the first getAdapter call and kept afterwards, so every page lands in the
     * same adapter.
     */
    var mAdapter: DynamicAdapter? = null
    private var mRefreshView: CommonRefreshView? = null
    private var tvMsg: TextView? = null
    /**
     * Kept from the constructor so the adapter and each page request use the same dynamic type.
     */
    private val mType: Int = type

    override fun getLayoutId(): Int {
        return R.layout.view_wish_detail
    }

    override fun init() {
        tvMsg = findViewById(R.id.tv_detail_msg) as TextView
        mRefreshView = findViewById(R.id.mRefreshView) as CommonRefreshView
        mRefreshView!!.setItemCount(10)
        mRefreshView!!.layoutManager = FixedGridLayoutManager(mContext, 1, 1, false)
        mRefreshView!!.setDataHelper(object : CommonRefreshView.DataHelper<DynamicBean> {
            override fun getAdapter(): RefreshAdapter<DynamicBean> {
                if (mAdapter == null) {
                    mAdapter = DynamicAdapter(
                        mContext,
                        mType
                    )
                }
                return mAdapter as RefreshAdapter<DynamicBean>
            }

            override fun loadData(p: Int, callback: HttpCallback) {
                GardenHttpUtil.dynamicDetail(mType, p, callback)
            }

            // Expects info[0] to be a JSON object with title and list fields; setTitle is called
            // on every page, and list becomes the DynamicBean items.
            override fun processData(info: Array<String>): List<DynamicBean> {
                val obj = JSON.parseObject(info[0])
                setTitle(obj.getString("title"))
                return JSON.parseArray(obj.getString("list"), DynamicBean::class.java)
            }

            override fun onRefreshSuccess(list: List<DynamicBean>, listCount: Int) {}
            override fun onRefreshFailure() {}
            override fun onLoadMoreSuccess(loadItemList: List<DynamicBean>, loadItemCount: Int) {}
            override fun onLoadMoreFailure() {}
        })
    }

    // 标题只在首次拿到时设置
    private fun setTitle(title: String?) {
        // A non-empty text means a title is already shown, so later pages cannot replace it; an
        // empty title only hides the view and leaves the text empty, so a later page that carries
        // a title can still set it.
        if (!TextUtils.isEmpty(tvMsg!!.text))
            return
        if (!TextUtils.isEmpty(title)) {
            tvMsg!!.visibility = View.VISIBLE
            tvMsg!!.text = title
        } else {
            tvMsg!!.visibility = View.GONE
        }
    }

    override fun firstLoadData() {
        // Starts the first page load through the data helper set up in init.
        mRefreshView!!.initData()
    }

    override fun release() {
        super.release()
        // The tag is the same whatever mType is, so this also cancels dynamic requests started by
        // other holders that are still open.
        GardenHttpUtil.cancel(GardenHttpConsts.GARDEN_BUY_DETAIL)
    }

}
