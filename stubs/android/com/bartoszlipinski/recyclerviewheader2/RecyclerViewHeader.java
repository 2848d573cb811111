// Stand-in for com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader, which Maven Central does not serve.
// A RelativeLayout the app fills with its header views; it simply sits above the list.
package com.bartoszlipinski.recyclerviewheader2;

import android.content.Context;
import android.widget.RelativeLayout;

public class RecyclerViewHeader extends RelativeLayout {

    public RecyclerViewHeader(Context context) {
        super(context);
    }
}
