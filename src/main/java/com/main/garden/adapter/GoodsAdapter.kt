/*
 * Binds GardenCategoryBean items to item_guide3_goods rows and lets the user pick one of them.
 * onCreateViewHolder builds a Vh whose root view shares the adapter's single click listener, and
 * onBindViewHolder hands the item and its position to setData, which stores that position in the
 * view tag. A click reads the tag back, updates the check flags in mList, redraws every row and
 * then reports the item to mOnItemClickListener if one is set.
 */
package com.main.garden.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.main.garden.R
import com.main.garden.bean.GardenCategoryBean
import com.pelbelia.common.adapter.RefreshAdapter
import com.pelbelia.common.glide.ImgLoader

/**
 * Adapter for the single-choice goods list (items are GardenCategoryBean); at most one item is
 * checked after any click, and the bound list comes from RefreshAdapter's mList.
 */
class GoodsAdapter(context:Context):RefreshAdapter<GardenCategoryBean>(context) {
    private val context: Context = context

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as Vh
        // mList is asserted non-null here, so binding before the base class holds a list throws.
        vh.setData(mList!![position], position)

    }
    private val mOnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // The tag is the position written by setData on the last bind; a view that was never
            // bound has a null tag, and the click is ignored.
            var position= v.tag as Int?
            position?.let {
                var category=mList!![it]
                // single selection: clear every item before toggling the clicked one
                for (item in mList)item.isCheck=false
                // Every flag was just cleared, so the toggle always starts from false on the
                // clicked item.
                category.toggleChecked()
                // A full refresh is used because the previously checked row, wherever it sits,
                // must also lose its checked look.
                notifyDataSetChanged()
                mOnItemClickListener?.onItemClick(mList[it], it)

            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      var  view=mInflater.inflate(R.layout.item_guide3_goods, parent, false)
       return Vh(view)
    }
    inner class Vh(itemView:View?): RecyclerView.ViewHolder(itemView){
        var ivItemCategoryImg=itemView!!.findViewById<View>(R.id.iv_item_category_img) as ImageView
        var tvItemCategoryName=itemView!!.findViewById<View>(R.id.tv_item_category_name) as TextView
        var bgView1: View =itemView!!.findViewById<View>(R.id.rb_item_category)
        var bgView2: View =itemView!!.findViewById<View>(R.id.rb_item_category2)
        init {
            itemView?.setOnClickListener(mOnClickListener)
        }

        fun setData(bean: GardenCategoryBean?, position: Int){
            itemView.tag=position
            tvItemCategoryName.text=bean!!.name
            // bgView1 and bgView2 are shown one at a time: bgView1 for a checked item, bgView2 for
            // an unchecked one.
            bgView1.visibility=if (bean.isCheck) View.VISIBLE else View.GONE
            bgView2.visibility=if (bean.isCheck) View.GONE else View.VISIBLE
            ImgLoader.display(mContext,bean.img,ivItemCategoryImg,6f)

        }
    }
}
