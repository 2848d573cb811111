package com.pelbelia.common.activity;

import android.content.Context;
import android.view.View;

import com.pelbelia.common.R;
import com.pelbelia.common.utils.ShareWebDesUtils;

/**
 * The invite-friends web page: the page of {@link WebViewActivity} (with the user's uid and
 * token) plus a share button in the title bar that shares the invite link.
 */
public class WebViewFriendActivity extends WebViewActivity {

    public static void forward(Context context, String url) {
        // Goes through buildIntent, so the page gets uid and token and a non-Activity context gets
        // NEW_TASK, as with the base page.
        context.startActivity(buildIntent(context, WebViewFriendActivity.class,
                context.getString(R.string.follow_my_invite), url, true));
    }

    @Override
    protected void main() {
        // super.main() runs first, so the title and page are set up before the share button is
        // shown.
        super.main();
        View share = findViewById(R.id.btn_web_share);
        share.setVisibility(View.VISIBLE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareWebDesUtils.Companion.showShareFriends(mContext);
            }
        });
    }
}
