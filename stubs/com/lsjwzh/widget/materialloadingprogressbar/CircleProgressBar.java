package com.lsjwzh.widget.materialloadingprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the material loading-spinner library (not served by any registry): the platform's
 * indeterminate spinning ProgressBar, inflated from the loading rows' layouts.
 */
public class CircleProgressBar extends ProgressBar {

    public CircleProgressBar(Context context, AttributeSet attrs) {
        // The library's own styling attributes in attrs are ignored here, while the library's view
        // reads them.
        super(context, attrs);
    }
}
