/*
 * Binds category beans to rows that act as a single-choice list, where each row shows one of two
 * background views depending on the bean's isCheck flag. A row's position is stored in its tag at
 * bind time. The shared click listener reads that tag back, clears isCheck on every bean, toggles
 * the clicked one and redraws the whole list.
 */
package com.main.garden.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.main.garden.R
import com.main.garden.bean.GardenCategoryBean
import com.pelbelia.common.adapter.RefreshAdapter
import com.pelbelia.common.custom.MyFrameLayout2

class CategoryAdapter(private val context: Context) : RefreshAdapter<GardenCategoryBean>(context) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as Vh).setData(mList!![position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Vh(mInflater.inflate(R.layout.item_guide2_category, parent, false))
    }


    inner class Vh(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        var flContent: MyFrameLayout2
        var tvItemCategoryName: TextView
        var bgView1: View
        var bgView2: View

        init {

            flContent = itemView!!.findViewById(R.id.flv_item_container_local)

            tvItemCategoryName = itemView.findViewById<View>(R.id.tv_item_category_name) as TextView

            bgView1 = itemView.findViewById(R.id.rb_item_category)
            bgView2 = itemView.findViewById(R.id.rb_item_category2)
            // All holders share one listener, which relies on the tag set in setData to find the
            // clicked bean.
            itemView.setOnClickListener(mOnClickListener)

        }

        fun setData(bean: GardenCategoryBean, position: Int) {
            itemView.setTag(position)
            // bgView1 and bgView2 are always in opposite states: a checked bean shows bgView1 and
            // hides bgView2, an unchecked one the reverse.
            if (bean.isCheck)
                bgView1.visibility = View.VISIBLE
            else
                bgView1.visibility = View.GONE
            if (bean.isCheck)
                bgView2.visibility = View.GONE
            else
                bgView2.visibility = View.VISIBLE
            tvItemCategoryName.setText(bean.getName())

        }
    }

    private val mOnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            var position = v!!.getTag()
            if (position != null) {
                val pos = position as Int
                var bean = mList!![pos]
                for (data in mList!!) {
                    data.isCheck = false
                }
                // Every flag is cleared first, so an earlier mark, say on row 0, is dropped before
                // row 2 is toggled.
                bean.toggleChecked()
                notifyDataSetChanged()
                // The item click listener fires only when a listener is set and isSelected on the
                // clicked bean reads false after the toggle.
                if (!bean!!.isSelected) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mList[pos], pos)
                    }
                }
            }
        }
    }

}
