/*
 * Shows the user's invite records in a paged refresh list, with two header counts above it. init
 * binds the views and gives the refresh view a data helper. That helper fetches pages through
 * MainHttpUtil, parses each response into MyInviteBean objects and stores refreshed lists in
 * InviteStorage. firstLoadData starts the list load and a separate header request, and onDestroy
 * cancels both request tags.
 */
package com.pelbelia.main.views

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.pelbelia.common.adapter.RefreshAdapter
import com.pelbelia.common.custom.CommonRefreshView
import com.pelbelia.common.http.HttpCallback
import com.pelbelia.common.views.AbsFirstLoadViewHolder
import com.pelbelia.main.R
import com.pelbelia.main.adapter.MyInviteAdapter
import com.pelbelia.main.bean.MyInviteBean
import com.pelbelia.main.http.MainHttpUtil
import com.pelbelia.main.utils.InviteStorage

import java.util.Arrays

class MyInviteViewHolder : AbsFirstLoadViewHolder {
    private var mRefreshView: CommonRefreshView? = null
    private var mAdapter: MyInviteAdapter? = null
    private var mtvInviteDiamond: TextView? = null
    private var mtvInviteTotal: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.view_my_invite
    }

    constructor(context: Context, parentView: ViewGroup) : super(context, parentView) {

    }

    constructor(context: Context, parentView: ViewGroup, uid: String) : super(context, parentView, uid) {

    }

    override fun init() {
        // The field named for diamonds is bound to mtv_invite_total and the total field to
        // mtv_invite_total_invited, and the header callback writes to them in that pairing.
        mtvInviteDiamond = findViewById(R.id.mtv_invite_total) as TextView
        mtvInviteTotal = findViewById(R.id.mtv_invite_total_invited) as TextView
        mRefreshView = findViewById(R.id.refreshView) as CommonRefreshView
        mRefreshView!!.setLayoutManager(LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) )
        mRefreshView!!.setDataHelper( object : CommonRefreshView.DataHelper<MyInviteBean> {


            override fun getAdapter(): RefreshAdapter<MyInviteBean> {
                // Created lazily once, so every later call from the refresh view gets the same
                // adapter and its items.
                if (mAdapter == null) {
                    mAdapter = MyInviteAdapter(mContext)
                }
                  return    mAdapter!!
            }







            override fun loadData(p: Int, callback: HttpCallback) {
                MainHttpUtil.getInviteList(p, callback)
            }

            override fun processData(info: Array<String>): List<MyInviteBean> {
                // Arrays.toString wraps the elements in brackets and separates them with ", ", so
                // two JSON object strings become one JSON array text, e.g. ["{..}","{..}"] gives
                // "[{..}, {..}]". An empty info gives "[]" and so an empty list.
                return JSON.parseArray(Arrays.toString(info), MyInviteBean::class.java)
            }

            override fun onRefreshSuccess(list: List<MyInviteBean>, listCount: Int) {
                // Only refresh results are stored under this key; pages from load-more are not
                // added.
                InviteStorage.getInstance().put("my_invited", list)
            }

            override fun onRefreshFailure() {
            }

            override fun onLoadMoreSuccess(loadItemList: List<MyInviteBean>, loadItemCount: Int) {

            }

            override fun onLoadMoreFailure() {
            }
        })

    }

    override fun firstLoadData() {
        // When ismFirstLoadData() is false, neither the list nor the header is requested.
        if (ismFirstLoadData()) {
            if (mRefreshView != null) {
                mRefreshView!!.initData()
            }
            MainHttpUtil.getInviteTitle(object : HttpCallback() {
                override fun  onSuccess(code: Int, msg: String, info: Array<String>) {
                    // A nonzero code or an empty info leaves both header texts unchanged. Each
                    // text is set only when its key holds a non-empty string, with a fixed suffix
                    // appended.
                    if (code == 0 && info.size > 0) {
                        val obj = JSON.parseObject(info[0] )
                        if (mtvInviteDiamond != null && !TextUtils.isEmpty(obj.getString("diamond"))) {
                            mtvInviteDiamond!!.text = obj.getString("diamond") + "钻石"
                        }
                        if (mtvInviteTotal != null && !TextUtils.isEmpty(obj.getString("user_sum"))) {
                            mtvInviteTotal!!.text = obj.getString("user_sum") + "人"
                        }


                    }
                }
            })
        }
    }


    override fun onDestroy() {
        // Requests under both tags are cancelled before the base teardown runs.
        MainHttpUtil.cancel("inviteTitle")
        MainHttpUtil.cancel("inviteList")
        super.onDestroy()

    }
}
