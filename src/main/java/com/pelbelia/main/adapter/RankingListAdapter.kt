/*
 * Binds a list of RankBean entries into ranking rows inflated from item_rank_list, with one holder
 * class for every row. onCreateViewHolder inflates a row and Vh looks up its views once.
 * onBindViewHolder then passes the entry at each position, with its index, to Vh.setData. setData
 * chooses the badge and the header text from the index, fills the text fields and the avatar from
 * the entry, and sets the avatar tap to open that entry's user. mList, mInflater and mContext come
 * from RefreshAdapter.
 */
package com.pelbelia.main.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.pelbelia.common.adapter.RefreshAdapter
import com.pelbelia.common.glide.ImgLoader
import com.pelbelia.main.R
import com.pelbelia.main.bean.RankBean
import com.pelbelia.common.utils.RouteUtil

class RankingListAdapter(context: Context) : RefreshAdapter<RankBean>(context) {

    private val context: Context

    init {
        this.context = context
    }


    /**
     * The cast holds because onCreateViewHolder returns only Vh instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as Vh).setData(mList[position], position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Vh(mInflater.inflate(R.layout.item_rank_list, parent, false))
    }


    internal inner class Vh(itemView: View?) : RecyclerView.ViewHolder(itemView) {

        var tvRankTotal: TextView//排名固定TV

        var tvRankDiamondNum: TextView//钻石数量

        var tvRankUserName: TextView//用户名称

        var tvRankNumber: TextView//级别TV

        var ivRankRankIcon: ImageView//图标IV

        var ivRankUserImg: RoundedImageView//头像IV

        /**
         * Every view looked up here must exist in item_rank_list; a missing one throws here, because
         * the properties are non-null.
         */
        init {
            tvRankTotal = itemView!!.findViewById(R.id.tv_rank_total)
            tvRankDiamondNum = itemView.findViewById(R.id.tv_rank_diamond_num)
            tvRankUserName = itemView.findViewById(R.id.tv_rank_user_name)
            tvRankNumber = itemView.findViewById(R.id.tv_rank_number)
            ivRankRankIcon = itemView.findViewById(R.id.iv_rank_rank_icon)
            ivRankUserImg = itemView.findViewById(R.id.iv_rank_user_img)

        }


        /**
         * The row index, not any field of the entry, decides which badge appears and whether the
         * title shows.
         */
        fun setData(rankBean: RankBean?, position: Int) {

            // Hiding first is needed because holders are recycled; otherwise a row from index 3 on
            // could keep the title or badge of an earlier bound row.
            tvRankTotal.visibility = View.GONE
            ivRankRankIcon.visibility = View.INVISIBLE

            // Only indexes 0, 1 and 2 get a badge image. From index 3 on, the badge stays
            // INVISIBLE, so it still takes its space, while the title stays GONE.
            when (position) {
                0 -> {
                    ivRankRankIcon.visibility = View.VISIBLE
                    tvRankTotal.visibility = View.VISIBLE
                    // Only the first row shows the entry's title. A null entry throws here because
                    // of the !!.
                    tvRankTotal.text = rankBean!!.title
                    ivRankRankIcon.setImageResource(R.mipmap.iv_rank_3)
                }
                1 -> {
                    ivRankRankIcon.visibility = View.VISIBLE
                    ivRankRankIcon.setImageResource(R.mipmap.iv_rank_4)
                }
                2 -> {
                    ivRankRankIcon.visibility = View.VISIBLE
                    ivRankRankIcon.setImageResource(R.mipmap.iv_rank_5)
                }
            }
            // For rows after the first, this !! is the first null check on the entry.
            tvRankDiamondNum.text = rankBean!!.totalcoin
            tvRankUserName.text = rankBean.user_nicename
            tvRankNumber.text = rankBean.level
            ImgLoader.displayAvatar(mContext, rankBean.avatar, ivRankUserImg)

            //点击用户头像跳转用户主页
            ivRankUserImg.setOnClickListener {
                // The lambda captures this bind's entry, and rebinding replaces the listener, so a
                // recycled row opens the user it currently shows.
                RouteUtil.forwardUserHome(mContext,rankBean.uid)
            }

        }

    }
}
