/*
 * Shows age choices as a single-choice list in which each row's look follows its bean's checked
 * flag. A click on a row clears every flag, toggles the clicked bean and redraws the whole list.
 * While the rows are rebound, a checked row reports its id to the listener, so the selection
 * reaches the caller through binding rather than directly from the click.
 */
package com.pelbelia.main.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.pelbelia.common.custom.MyRadioButton
import com.pelbelia.main.R
import com.pelbelia.main.bean.BeanAge
import com.pelbelia.main.interfaces.onItemClickAgeListener

class EditAgeAdapter(private var mList: List<BeanAge>?, private var mListener: onItemClickAgeListener, private var mContext: Context?) : RecyclerView.Adapter<EditAgeAdapter.Vh>() {
    private var mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        return Vh(mLayoutInflater.inflate(R.layout.item_layout_edit_age,null))
    }

    override fun getItemCount(): Int {
        return mList!!.size
    }

    override fun onBindViewHolder(holder: Vh, position: Int) {
        holder.setDate(mList!![position],position)
    }

    inner class Vh : RecyclerView.ViewHolder{
        private var mRadioButton : MyRadioButton
        private var tvAgeTextView : TextView
        private var bgView : View
        constructor(itemView: View?) : super(itemView){
            mRadioButton = itemView!!.findViewById<MyRadioButton>(R.id.rb_age)
            tvAgeTextView = itemView.findViewById<TextView>(R.id.tv_age_text)
            bgView = itemView.findViewById<View>(R.id.view_age_bg1)
            // One listener instance serves all rows. It finds its row through the tag that setDate
            // stores.
            itemView.setOnClickListener(mOnClickListener)
        }


        fun setDate(bean: BeanAge, position: Int) {
            // The tag is refreshed on every bind because a recycled view may now show a different
            // position.
            itemView.tag = position
            val checked = bean.isChecked
            bgView.setBackgroundResource(if (checked) R.drawable.shape_fff95864_c25 else R.drawable.shape_ffaaaaaa_c25)
            mRadioButton.doChecked(checked)
            tvAgeTextView.setBackgroundResource(if (checked) R.drawable.shape_white_c25_blbr_s2_c95864 else R.drawable.shape_white_c25_blbr_s2_caaa)
            tvAgeTextView.setTextColor(Color.parseColor(if (checked) "#FFF95864" else "#FFAAAAAA"))
            tvAgeTextView.text = bean.age
            // The id is reported on every bind of a checked row. That happens after the
            // notifyDataSetChanged in the click handler, and again whenever a checked row is
            // rebound, for example while scrolling.
            if (checked){
                mListener.onItemClickAge(bean.id)
            }
        }
    }
    // Single choice: clear every item, then toggle the clicked one
    private val mOnClickListener = object :View.OnClickListener{
        override fun onClick(v: View?) {
            val tag = v!!.tag
            if (tag != null){
                // Only bound views carry a tag, so the cast holds, and a view without a tag
                // ignores the click.
                val position = tag as Int
                for (i in 0 until mList!!.size){
                    mList!![i].isChecked = false
                }
                mList!![position].toggleChecked()
                notifyDataSetChanged()
            }
        }
    }
}
