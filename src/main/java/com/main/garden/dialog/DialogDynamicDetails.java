package com.main.garden.dialog;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.main.garden.R;
import com.main.garden.views.DynamicViewHolder;
import com.pelbelia.common.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The garden records sheet: DetailedDialogFragment's frame (title, close button, container) holding
 * two pages, the drip records and the diamond records, each a {@link DynamicViewHolder} of its type
 * (the page index is the type sent to tree.dynamic: 0 drips, 1 diamonds). A page's holder is built
 * and loads its first page of records the first time the page is shown; the tabs above the pager
 * switch pages and mark the one shown.
 */
public class DialogDynamicDetails extends DetailedDialogFragment implements View.OnClickListener {

    /**
     * Page indexes double as the type sent to tree.dynamic, so the page order must stay 0 drips, 1
     * diamonds.
     */
    private static final int TYPE_DRIP = 0;
    private static final int TYPE_DIAMOND = 1;
    private static final int PAGE_COUNT = 2;

    private ViewPager mViewPager;
    private TextView[] mTabs;
    private List<FrameLayout> mViewList;
    /**
     * An entry stays null until its page is first shown. showPage fills it once, and onDestroy
     * empties it again.
     */
    private final DynamicViewHolder[] mViewHolders = new DynamicViewHolder[PAGE_COUNT];

    @Override
    public void main() {
        findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ViewGroup container = (ViewGroup) findViewById(R.id.container);
        // Attached to the container at once (true), so the tab and pager ids looked up below can
        // be found.
        LayoutInflater.from(mContext).inflate(R.layout.garden_view_dynamic_details, container, true);
        mTabs = new TextView[PAGE_COUNT];
        mTabs[TYPE_DRIP] = (TextView) findViewById(R.id.garden_dyn_tab_drip);
        mTabs[TYPE_DIAMOND] = (TextView) findViewById(R.id.garden_dyn_tab_diamond);
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        mViewList = new ArrayList<>();
        for (int i = 0; i < PAGE_COUNT; i++) {
            // An empty frame. Its content is added by the page's DynamicViewHolder only when the
            // page is first shown.
            FrameLayout page = new FrameLayout(mContext);
            page.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mViewList.add(page);
        }
        mViewPager = (ViewPager) findViewById(R.id.garden_dyn_viewpager);
        // With two pages a limit of 1 keeps both attached, so a built page stays when the other
        // one is shown.
        mViewPager.setOffscreenPageLimit(PAGE_COUNT - 1);
        mViewPager.setAdapter(new ViewPagerAdapter(mViewList));
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // onPageSelected is not called for the initial page.
        showPage(TYPE_DRIP);
    }

    @Override
    public void onClick(View v) {
        // Any id other than the diamond tab falls back to the drip page.
        int position = v.getId() == R.id.garden_dyn_tab_diamond ? TYPE_DIAMOND : TYPE_DRIP;
        // Changing the pager fires onPageSelected, which also calls showPage. The repeat call
        // below only re-marks the tabs.
        if (mViewPager.getCurrentItem() != position) {
            mViewPager.setCurrentItem(position);
        }
        showPage(position);
    }

    /**
     * Marks the tab of the page and, on the page's first showing, builds its holder and loads its
     * records. Calling it again for a shown page changes nothing.
     */
    private void showPage(int position) {
        for (int i = 0; i < PAGE_COUNT; i++) {
            mTabs[i].setSelected(i == position);
        }
        if (mViewHolders[position] == null) {
            DynamicViewHolder vh = new DynamicViewHolder(mContext, mViewList.get(position), position);
            mViewHolders[position] = vh;
            vh.addToParent();
            vh.firstLoadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases only the holders that were built; a page never shown has none.
        for (int i = 0; i < PAGE_COUNT; i++) {
            if (mViewHolders[i] != null) {
                mViewHolders[i].release();
                mViewHolders[i] = null;
            }
        }
    }
}
