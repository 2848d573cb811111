/*
 * Binds DynamicBean records to rows of one shared layout, filling time, action and num text from
 * each bean. The constructor's mType picks the row icon for the whole adapter, not per item.
 */
package com.main.garden.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.main.garden.R
import com.main.garden.bean.DynamicBean
import com.pelbelia.common.adapter.RefreshAdapter

class DynamicAdapter(private val context: Context, private val mType: Int) : RefreshAdapter<DynamicBean>(context) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as Vh).setData(mList!![position], position)
    }

    /**
     * viewType is ignored, so every row inflates item_wish_detail_1.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = mInflater.inflate(R.layout.item_wish_detail_1, parent, false)
        return Vh(view)
    }


    inner class Vh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivWishDetailImg: ImageView
        var tvWishDetailTitle: TextView
        var tvWishDetailTime: TextView
        var tvWishDetailNum: TextView

        init {
            // Each view is looked up once here and reused every time the holder is rebound to a
            // new position.
            ivWishDetailImg = itemView.findViewById<View>(R.id.tv_wish_detail_img) as ImageView
            tvWishDetailTitle = itemView.findViewById<View>(R.id.tv_wish_detail_title) as TextView
            tvWishDetailTime = itemView.findViewById<View>(R.id.tv_wish_detail_time) as TextView
            tvWishDetailNum = itemView.findViewById<View>(R.id.tv_wish_detail_mum) as TextView

        }

        fun setData(bean: DynamicBean, position: Int) {
            itemView.tag = position
            // mType 0 shows the water icon; any other value, for example 1, shows iv_garden_12.
            if (mType == 0)
                ivWishDetailImg.setImageResource(R.mipmap.water)
            else
                ivWishDetailImg.setImageResource(R.mipmap.iv_garden_12)
            tvWishDetailTime.setText(bean.addtime)
            tvWishDetailTitle.setText(bean.action)
            tvWishDetailNum.setText(bean.num)

        }
    }

}
