package com.pelbelia.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.pelbelia.common.R;
import com.pelbelia.common.interfaces.LifeCycleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's activities. onCreate shows {@link #getLayoutId()} and then calls
 * {@link #main()}, where a subclass sets itself up. View holders and other helpers register
 * a {@link LifeCycleListener} to hear onResume, onPause and onDestroy.
 */
public abstract class AbsActivity extends FragmentActivity {

    protected Context mContext;

    private final List<LifeCycleListener> mLifeCycleListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView and main(), so both can use it.
        mContext = this;
        setContentView(getLayoutId());
        // A title bar's back button goes back unless main() gives it another listener.
        View back = findViewById(R.id.btn_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // Called last, after the default back listener is set, so a subclass can replace that
        // listener here.
        main();
    }

    protected abstract int getLayoutId();

    /**
     * Runs once the layout is shown. The base does nothing.
     */
    protected void main() {
    }

    /**
     * Writes the title into the layout's titleView; a layout without one gets the window title.
     */
    protected void setTitle(String title) {
        View view = findViewById(R.id.titleView);
        // A view of another type with this id, or no view at all, falls back to the window title.
        if (view instanceof TextView) {
            ((TextView) view).setText(title);
        } else {
            super.setTitle(title);
        }
    }

    public void addLifeCycleListener(LifeCycleListener listener) {
        // Null and duplicate listeners are ignored, so each registered listener hears a callback
        // once.
        if (listener != null && !mLifeCycleListeners.contains(listener)) {
            mLifeCycleListeners.add(listener);
        }
    }

    public void removeLifeCycleListener(LifeCycleListener listener) {
        mLifeCycleListeners.remove(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A copy, because a listener may unregister itself while being called.
        for (LifeCycleListener listener : new ArrayList<>(mLifeCycleListeners)) {
            listener.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (LifeCycleListener listener : new ArrayList<>(mLifeCycleListeners)) {
            listener.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // super runs first, so listeners hear onDestroy after the activity's own teardown.
        super.onDestroy();
        for (LifeCycleListener listener : new ArrayList<>(mLifeCycleListeners)) {
            listener.onDestroy();
        }
        // Cleared so the listeners are no longer referenced once the activity is destroyed.
        mLifeCycleListeners.clear();
    }
}
