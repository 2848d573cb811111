/*
 * Binds each MyInviteBean from the RefreshAdapter's list to one row showing a nickname, an invite
 * time and a total. Views are looked up once per holder, and setData only copies text.
 */
package com.pelbelia.main.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.pelbelia.common.adapter.RefreshAdapter
import com.pelbelia.main.R
import com.pelbelia.main.bean.MyInviteBean

class MyInviteAdapter(context: Context) : RefreshAdapter<MyInviteBean>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The parent is passed with attachToRoot false, so the row gets its layout params without
        // being added to the parent here.
        val view = mInflater.inflate(R.layout.item_my_invite, parent, false)
        return Vh(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as Vh).setData(mList[position])
    }

    inner class Vh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mtvItemNickname: TextView = itemView.findViewById(R.id.mtv_item_nickname)
        var mtvItemTotalDevote: TextView = itemView.findViewById(R.id.mtv_item_total_devote)
        var mtvItemInviteDate: TextView = itemView.findViewById(R.id.mtv_item_invite_date)
        fun setData(inviteBean: MyInviteBean) {
            mtvItemNickname.text = inviteBean.user_nicename
            mtvItemInviteDate.text = inviteBean.createtime
            // A null or empty sum is shown as "0" rather than leaving the cell blank.
            if (!TextUtils.isEmpty(inviteBean.sum)) {
                mtvItemTotalDevote.text = inviteBean.sum
            } else {
                mtvItemTotalDevote.text = "0"
            }
        }

    }
}
