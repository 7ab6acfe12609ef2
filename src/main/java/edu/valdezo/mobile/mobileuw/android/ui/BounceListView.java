package edu.valdezo.mobile.mobileuw.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that bounces: it may be pulled past its ends by up to MAX_BOUNCE_DP before it
 * springs back.
 */
public class BounceListView extends ListView {

    private static final int MAX_BOUNCE_DP = 100;

    private final int maxBounceDistance;

    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxBounceDistance = (int) (MAX_BOUNCE_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxBounceDistance, isTouchEvent);
    }
}
