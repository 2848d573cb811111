/*
 * Lists GardenDripList purchase options in a RecyclerView, with each row showing the diamond cost
 * and the drip amount obtained. Taps on a row's buy button are reported to the listener set
 * through setmOnItemClickListener. The list is held by reference, so its current contents decide
 * the row count and what each bound row shows.
 */
package com.main.garden.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.main.garden.R;
import com.main.garden.bean.GardenDripList;

import java.util.List;

public class BuyDripAdapter extends RecyclerView.Adapter<BuyDripAdapter.Vh> {
    private List<GardenDripList> mList;
    private LayoutInflater mInflater;
    protected clickListener mOnItemClickListener;

    public void setmOnItemClickListener(clickListener itemClickListener){
        this.mOnItemClickListener = itemClickListener;
    }

    public BuyDripAdapter(Context context, List<GardenDripList> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row view itself.
        return new Vh(mInflater.inflate(R.layout.item_garden_drip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Vh holder, int position) {
        holder.setData(mList.get(position),position);

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {
        TextView mtvCost;
        TextView mtvGet;
        TextView btnBuy;

        public Vh(View itemView) {
            super(itemView);
            mtvCost = itemView.findViewById(R.id.tv_cost);
            mtvGet = itemView.findViewById(R.id.tv_get);
            btnBuy = itemView.findViewById(R.id.btn_buy_drip);
        }

        void setData(GardenDripList bean,final int position) {
            itemView.setTag(bean);
            mtvCost.setText(bean.getDiamond_buy());
            // Adds the unit suffix only to an all-digit value, e.g. "5" shows as "5滴水"; any other
            // text is shown as given.
            if(TextUtils.isDigitsOnly(bean.getDrip_buy())){
                mtvGet.setText(bean.getDrip_buy()+"滴水");
            }else{
                mtvGet.setText(bean.getDrip_buy());
            }

            // A new listener replaces the previous one on every bind, so a recycled view reports
            // the row it was last bound to.
            btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before a listener is set are ignored.
                    if(mOnItemClickListener!=null){
                        mOnItemClickListener.click(position,bean);
                    }
                }
            });

        }
    }

    /**
     * Callback for the buy button, receiving the bound row's position and its offer.
     */
    public interface clickListener{
        void click(int position,GardenDripList bean);
    }
}
