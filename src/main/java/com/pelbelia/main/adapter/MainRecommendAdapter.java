/*
 * Lists recommended users with an avatar, a nickname and a check mark, and keeps each pick on the
 * RecommendBean itself. A row tap flips that bean's checked flag and redraws the whole list, so
 * the check image and the selected state follow the bean. getCheckedUid then walks the same list
 * in order to build the id string. The caller therefore reads the picks from the beans, never from
 * the views.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.RecommendBean;

import java.util.List;

/**
 * Recommended users to follow; tapping a row toggles its pick, and {@link #getCheckedUid()} gives
 * the picked ids.
 */
public class MainRecommendAdapter extends RecyclerView.Adapter<MainRecommendAdapter.Vh> {

    private final Context mContext;
    private final List<RecommendBean> mList;
    private final LayoutInflater mInflater;

    /**
     * The position comes from the tag set in setData, and out-of-range taps are dropped.
     * notifyDataSetChanged rebinds every visible row, not only the one whose pick changed.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            int position = (int) tag;
            if (position >= 0 && position < mList.size()) {
                RecommendBean bean = mList.get(position);
                bean.setChecked(!bean.isChecked());
                notifyDataSetChanged();
            }
        }
    };

    public MainRecommendAdapter(Context context, List<RecommendBean> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The ids of the picked users joined with commas, "" when none is picked.
     */
    public String getCheckedUid() {
        StringBuilder sb = new StringBuilder();
        if (mList != null) {
            for (RecommendBean bean : mList) {
                // Unpicked users and picked users with an empty or null id are skipped. A comma
                // goes only before the second and later ids: picked ids "3", "" and "7" give
                // "3,7".
                if (bean.isChecked() && !TextUtils.isEmpty(bean.getId())) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(bean.getId());
                }
            }
        }
        return sb.toString();
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_main_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(Vh holder, int position) {
        holder.setData(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is created or bound.
        return mList == null ? 0 : mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {

        private final ImageView mAvatar;
        private final TextView mName;
        private final ImageView mCheck;

        Vh(View itemView) {
            super(itemView);
            mAvatar = (ImageView) itemView.findViewById(R.id.iv_recommend_avatar);
            mName = (TextView) itemView.findViewById(R.id.tv_recommend_name);
            mCheck = (ImageView) itemView.findViewById(R.id.iv_recommend_check);
            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(RecommendBean bean, int position) {
            itemView.setTag(position);
            ImgLoader.displayAvatar(mContext, bean.getAvatar(), mAvatar);
            mName.setText(bean.getUser_nicename());
            // Every bind derives both the selected state and the check image from the bean, so a
            // recycled row shows the pick of the bean it now holds.
            itemView.setSelected(bean.isChecked());
            mCheck.setImageResource(bean.isChecked() ? R.mipmap.icon_recommend_checked : R.mipmap.icon_recommend_unchecked);
        }
    }
}
