package com.nth.android.mas;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the maker's ad library (MAS), which is not rebuilt here: a plain view that shows
 * nothing, with the two constructors the app calls.
 */
public class MASLayout extends View {

    public MASLayout(Context context, String key) {
        super(context);
        setVisibility(GONE);
    }

    public MASLayout(Context context, String key, String configUrl) {
        this(context, key);
    }
}
