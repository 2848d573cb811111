/*
 * Draws a strip of daily sign-in days from BonusBean entries, with each row inflated from
 * item_task_daily_sign3. onBindViewHolder passes each entry and its index to Vh.setData. setData
 * picks the day image from the signed flag and the index, and colours both connector lines red or
 * grey. It then hides the outer line at the two ends and labels the day with its number.
 * getItemViewType sets position 0 apart from the rest, but onCreateViewHolder ignores viewType, so
 * both types get the same layout and holder.
 */
package com.pelbelia.main.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.pelbelia.common.adapter.RefreshAdapter
import com.pelbelia.main.R
import com.pelbelia.main.bean.BonusBean

class SignedAdapter(context: Context?) : RefreshAdapter<BonusBean>(context) {

    companion object {
        /**
         * These are the two view-type values returned by getItemViewType.
         */
        private var NORMAL = 1
        private var ZERO = 2
    }

    /**
     * Because RecyclerView pools holders by view type, a holder made for position 0 is reused only
     * at position 0.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return ZERO
        }
        return NORMAL
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as Vh
        val o = mList[position]
        vh.setData(o, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.item_task_daily_sign3, parent, false)
        return Vh(view)
    }

    inner class Vh(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var ivSignImg: ImageView
        var tvSignTip: TextView
        var viewLine1: View
        var viewLine2: View

        init {
            ivSignImg = itemView.findViewById(R.id.iv_sign_img)
            tvSignTip = itemView.findViewById(R.id.tv_sign_tip)
            viewLine1 = itemView.findViewById(R.id.view_sign_line)
            viewLine2 = itemView.findViewById(R.id.view_sign_line2)
        }

        fun setData(bean: BonusBean, position: Int) {
            // A signed day gets iv_task_daily_1 or iv_task_daily_3 and red lines. An unsigned day
            // gets iv_task_daily_2 or iv_task_daily_4 and grey lines.
            if (bean.isSign) {
                // Indexes 0, 1, 3, 4 and 5 use the first image, and every other index uses the
                // second. For example, a signed day at index 2 or 6 shows iv_task_daily_3.
                if (1 == position || 0 == position || 3 == position || 4 == position || 5 == position) {
                    ivSignImg.setImageResource(R.mipmap.iv_task_daily_1)
                } else {
                    ivSignImg.setImageResource(R.mipmap.iv_task_daily_3)
                }
                // Both lines take this day's colour, so each connector to a neighbour shows this
                // day's state.
                viewLine1.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cFFFB595E))
                viewLine2.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cFFFB595E))
            } else {
                if (1 == position || 0 == position || 3 == position || 4 == position || 5 == position) {
                    ivSignImg.setImageResource(R.mipmap.iv_task_daily_2)
                } else {
                    ivSignImg.setImageResource(R.mipmap.iv_task_daily_4)
                }
                viewLine1.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cFFCDCDCD))
                viewLine2.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cFFCDCDCD))
            }
            // Both lines are shown again first, so a recycled holder keeps no hidden line at another
            // position.
            viewLine1.setVisibility(View.VISIBLE)
            viewLine2.setVisibility(View.VISIBLE)
            if (position == 0) {
                // The first day has no left neighbour, and position 6, the seventh and last row, has
                // no right one.
                viewLine1.setVisibility(View.INVISIBLE)
            } else if (6 == position) {
                viewLine2.setVisibility(View.INVISIBLE)

            }
            // The label is the bean's day number followed by 天. For example, day 3 gives "3天".
            tvSignTip.text = bean.day.toString() + "天"
        }
    }

}
