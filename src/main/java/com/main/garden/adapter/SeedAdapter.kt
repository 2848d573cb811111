/*
 * Shows SeedBean items as item_guide4_seed rows with name, image, cost and forecast values, and
 * lets the user select one seed. Each Vh attaches the adapter's one click listener to its row, and
 * setData records the row position in the view tag. On a click the listener clears every check
 * flag, toggles the clicked seed, refreshes the whole list and passes the seed and its position to
 * mOnItemClickListener when one is set.
 */
package com.main.garden.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.main.garden.R
import com.main.garden.bean.SeedBean
import com.pelbelia.common.adapter.RefreshAdapter
import com.pelbelia.common.glide.ImgLoader

class SeedAdapter(context: Context) : RefreshAdapter<SeedBean>(context) {


    private val context: Context = context

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as Vh
        vh.setData(mList!![position], position)


    }

    private val mOnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // Reads back the position stored by setData; a row never bound has a null tag, so
            // nothing happens.
            var position = v.tag as Int?
            position?.let {
                var seed = mList!![it]
                // single selection: clear every item before toggling the clicked one
                for (item in mList) item.isCheck = false
                seed.toggleChecked()
                // The whole list is redrawn so the seed that was checked before also shows its
                // unchecked background.
                notifyDataSetChanged()
                // The listener receives the item after its flag has changed, so it sees the new
                // selection state.
                mOnItemClickListener?.onItemClick(mList[it], it)

            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = mInflater.inflate(R.layout.item_guide4_seed, parent, false)
        return Vh(view)
    }

    inner class Vh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivSeedImg = itemView.findViewById<View>(R.id.iv_seed_img) as ImageView
        var tvSeedName = itemView.findViewById<View>(R.id.tv_seed_name) as TextView
        var tvSeedCost = itemView.findViewById<View>(R.id.tv_seed_cost) as TextView
        var tvSeedProfit = itemView.findViewById<View>(R.id.tv_seed_profit) as TextView
        var bgView1: View = itemView.findViewById<View>(R.id.rb_item_category)
        var bgView2: View = itemView.findViewById<View>(R.id.rb_item_category2)


        init {
            itemView.setOnClickListener(mOnClickListener)
        }

        fun setData(bean: SeedBean?, position: Int) {
            itemView.tag = position

            // Both backgrounds are set again on every bind from mipmap resources through
            // ImgLoader; the result is cast to a nullable Drawable.
            bgView1.setBackgroundDrawable(ImgLoader.showResourseImag(R.mipmap.iv_garden_9, mContext) as Drawable?)

            bgView2.setBackgroundDrawable(ImgLoader.showResourseImag(R.mipmap.iv_garden_10, mContext) as Drawable?)


            tvSeedName.text = bean!!.seed_name
            // Exactly one of the two backgrounds is visible, chosen by isCheck.
            bgView1.visibility = if (bean.isCheck) View.VISIBLE else View.GONE
            bgView2.visibility = if (bean.isCheck) View.GONE else View.VISIBLE
            ImgLoader.display(mContext, bean.seed_img, ivSeedImg)

            // Cost and forecast are written exactly as stored in the bean, without formatting.
            tvSeedCost.text = bean.seed_diamond
            tvSeedProfit.text = bean.seed_forecast_diamond
        }


    }


}
