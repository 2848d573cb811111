/*
 * Displays WishDetailBean items as item_wish_list rows showing the item's number, name, count and
 * image. onCreateViewHolder inflates a row and wraps it in Vh, and onBindViewHolder passes the
 * item at each position to setData. No click handling is set up on these rows.
 */
package com.main.garden.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.main.garden.R
import com.main.garden.bean.WishDetailBean
import com.pelbelia.common.adapter.RefreshAdapter
import com.pelbelia.common.glide.ImgLoader

class WishAdapter(context: Context) : RefreshAdapter<WishDetailBean>(context) {
    private val context: Context = context


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as Vh
        // mList is asserted non-null here, so binding before the base class holds a list throws.
        vh.setData(mList!![position], position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.item_wish_list, parent, false)
        return Vh(view)
    }

    inner class Vh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivWishImg = itemView.findViewById<View>(R.id.iv_wish_img) as ImageView
        var tvWishName = itemView.findViewById<View>(R.id.tv_wish_name) as TextView
        var tvWishId = itemView.findViewById<View>(R.id.tv_wish_id) as TextView
        var tvWishNum = itemView.findViewById<View>(R.id.tv_wish_num) as TextView

        fun setData(bean: WishDetailBean, position: Int) {
            itemView.tag = position

            // Number, name and count are placed into their text views as stored, with no
            // formatting.
            tvWishId.text = bean.no
            tvWishName.text = bean.name
            tvWishNum.text = bean.num
            // The image from bean.img is loaded into ivWishImg through ImgLoader, with the same
            // extra argument 6f used for goods rows.
            ImgLoader.display(mContext, bean.img, ivWishImg, 6f)
        }


    }


}
