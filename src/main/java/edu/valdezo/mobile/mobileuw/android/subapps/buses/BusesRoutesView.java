package edu.valdezo.mobile.mobileuw.android.subapps.buses;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.squareup.phrase.Phrase;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.TransitRoute;
import edu.valdezo.mobile.mobileuw.android.util.FormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Manages the board of recently selected bus routes.
 * The puller bar also needs to handle its own window resizing (on open/close)
 * and needs to intercept touch events, thus we need to create a custom view with
 * everything in its own box.
 */
public class BusesRoutesView extends RelativeLayout {

    //---------------------- CLASS VARIABLES --------------------

    private static final String TAG = BusesRoutesView.class.getSimpleName();


    // Names of shared preferences for managing the recent routes buttons
    private static final String routesPrefsName = "RecentRoutes";

    // Vertical release speed beyond which the panel settles in the direction of the motion
    private final double AUTO_OPEN_SPEED_LIMIT = 800.0;


    //---------------------- INSTANCE VARIABLES --------------------

    // routes management entities
    private RelativeLayout dragContainer;
    private ImageButton dragHandle;     // the "slider" handle
    private Button[] recentRouteButtons;    // buttons for the recent routes
    /**
     * Parallel to recentRouteButtons: index i names the route on button i, and index 0 is the most
     * recent. An empty string marks an empty slot.
     */
    private String[] recentRouteShortNames;      // short names for all of the recent routes

    // this is the parent activity (stored in order to call methods about loading routes
    private BusesScreenActivity busesScreenActivity;


    // Drag controller for the panel
    private ViewDragHelper dragHelper;

    // Used to calculate draw height range
    private int verticalRange;
    /**
     * Last state reported by onViewDragStateChanged.
     */
    private int draggingState = ViewDragHelper.STATE_IDLE;
    /**
     * Latest top of the dragged container. 0 is fully open and verticalRange is fully closed.
     */
    private int draggingBorder;




    // ------------------- CONSTRUCTORS --------------------------

    public BusesRoutesView(Context context)
    {
        // All wiring happens in onFinishInflate. A view built in code without inflation has no
        // drag helper, handle or buttons.
        this(context, null, 0);
    }

    public BusesRoutesView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BusesRoutesView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

    }

    /**
     * Defines the functions that are called when re-opening / re-closing the routes view by sliding by dragging an opening at the bottom
     */
    public class DragHelperCallback extends ViewDragHelper.Callback
    {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the routes container can be dragged. Other children keep normal touch handling.
            return child.getId() == R.id.routesContainer;
        }


        @Override
        public int getViewVerticalDragRange(View child)
        {
            // Must be positive for the helper to treat the container as vertically draggable. It
            // also scales settle durations.
            return verticalRange;
        }


        /**
         * Controls the bounds(min/max) of view position.
         *
         * @return the new clamped position for child.
         */
        @Override
        public int clampViewPositionVertical(View child, int top, int dy)
        {
            final int topBound = getPaddingTop();
            final int bottomBound = verticalRange;

            // Clamps top between the padding (open) and verticalRange (closed). With padding 0 and
            // range 900, a top of -20 becomes 0 and 950 becomes 900.
            return Math.min(Math.max(top, topBound), bottomBound);
        }


        /**
         * When view's position changed, this method will be called and
         * we can get parameters left,top,dx,dy.
         */
        @Override
        public void onViewPositionChanged(View changedView, int l, int t, int dx, int dy)
        {
            // save new border
            draggingBorder = t;
        }


        /**
         * When a dragging event stops, this method will be called.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel)
        {
            // get top position and drag range
            final int range = verticalRange;

            // already fully open or fully closed
            if (draggingBorder == 0 || draggingBorder == range)
                return;

            // A release faster than 800 px/s downward closes the panel, and one faster than 800
            // px/s upward opens it. Slower releases close only past the halfway point. With range
            // 900, 500 closes to 900, while 300 and exactly 450 open to 0. Values -1 and 0 both
            // mean open.
            int settleDestination = 0;              // allow auto-assignment

            // if moving downward,
            if (yvel > AUTO_OPEN_SPEED_LIMIT)
                settleDestination = 1;
            // upward
            else if (yvel < -AUTO_OPEN_SPEED_LIMIT)
                settleDestination = 0;

            // further towards the bottom
            else if(draggingBorder > (float)range/2.0f)
                settleDestination = 1;
            // further towards the top
            else if(draggingBorder < (float)range/2.0f)
                settleDestination = -1;
            // exactly at the middle?  We shouldn't be here...
            else if(draggingBorder == (float)range/2.0f)
                settleDestination = 0;

            // close all the way or open all the way
            int settleToTop = (settleDestination == 1) ? range : 0;

            // True while motion remains. The invalidation keeps computeScroll stepping the settle.
            if (dragHelper.settleCapturedViewAt(0, settleToTop))
            {
                ViewCompat.postInvalidateOnAnimation(BusesRoutesView.this);
            }

        }


        /**
         * Called when the drag state of the panel changes.
         */
        @Override
        public void onViewDragStateChanged(int state)
        {
            // Repeated reports of the same state are ignored, so the transitions below fire once
            // each.
            if(state == draggingState) return;      // do nothing


            // Fires only when a drag or settle ends with the container's top at 0.
            if((state == ViewDragHelper.STATE_IDLE) &&
               ((draggingState == ViewDragHelper.STATE_DRAGGING) || (draggingState == ViewDragHelper.STATE_SETTLING)))
            {
                // when the panel is fully dragged (opened)
                if(draggingBorder == 0)
                {
                    onStopDraggingToOpen();
                }
            }

            if(state == ViewDragHelper.STATE_DRAGGING)
            {
                onStartDragging();
            }

            // in all cases, just set the state
            draggingState = state;

        }

    }


    /**
     * Must be called before loadRecentRoutes or updateRecentRoutes. Both read preferences and
     * routes through this activity.
     */
    public void setParentActivity(BusesScreenActivity activity) {
        busesScreenActivity = activity;
    }


    //-------------------- UI CONSTRUCTION CALLBACKS --------------------

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // create a drag helper for the pop-up panel
        dragHelper = ViewDragHelper.create(this, 1f, new DragHelperCallback());

        dragContainer = (RelativeLayout) findViewById(R.id.routesContainer);
        dragHandle = (ImageButton) findViewById(R.id.routesDragHandle);


        dragHandle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Top 0 means fully open, so a tap toggles between the two ends.
                boolean isOpen = (dragContainer.getTop() == 0);

                if(isOpen)
                    BusesRoutesView.this.smoothSlideToClose();
                else
                    BusesRoutesView.this.smoothSlideToOpen();

            }

        });


        // get the recent routes buttons
        recentRouteButtons = new Button[3];
        // Exactly three slots. The name array and the preference keys Route0 to Route2 assume this
        // count.
        recentRouteButtons[0] = (Button) findViewById(R.id.routesRecent1);
        recentRouteButtons[1] = (Button) findViewById(R.id.routesRecent2);
        recentRouteButtons[2] = (Button) findViewById(R.id.routesRecent3);

        // hide all recent routes buttons to start with
        for(int b = 0; b < recentRouteButtons.length; b++)
        {
            // Stay hidden until recreateRecentButtonsFromShortNames finds a route for their slot.
            recentRouteButtons[b].setVisibility(View.INVISIBLE);
        }


        // prepare the short name array for storing sprefs info about recent codes
        recentRouteShortNames = new String[3];
        for(int sn = 0; sn < recentRouteShortNames.length; sn++)
        {
            // Empty rather than null, so the list handling and preference writes never see null.
            recentRouteShortNames[sn] = "";         // nothing stored at initialization
        }


        // set up the panels as closed by default
        close();

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Intercepts only when the touch is on the handle and the helper wants a drag. Touches
        // elsewhere reach the route buttons.
        final boolean dragHandleTarget = isDragHandleTarget(ev);

        final boolean interceptTap = dragHelper.shouldInterceptTouchEvent(ev);

        return (dragHandleTarget && interceptTap);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // intercept the event only if it's the drag handler target
        // or currently moving
        if (!isDragHandleTarget(ev) && !isMoving()) {
            return super.onTouchEvent(ev);
        }

        // The exception is only logged, and the event still counts as consumed.
        try {
            dragHelper.processTouchEvent(ev);
        } catch (IllegalArgumentException iae) {
            Log.d(TAG, "onTouchEvent | Successfully caught IllegalArgumentException: " + iae.getMessage());
        }

        return true;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // top position of capture view is drag range
        verticalRange = h - dragHandle.getMeasuredHeight();

        // proceed
        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    public void computeScroll()
    {
        // Advances the settle one frame at a time until the helper reports it has finished.
        if (dragHelper.continueSettling(true))
        {
            ViewCompat.postInvalidateOnAnimation(this);
        }

    }


    /**
     * Update the location for new recent entries and save the shared prefs
     * Newly added entries one slide to the first position (+ new position)
     */
    public void updateRecentRoutes(final TransitRoute route) {

        // first create a list from the array
        List<String> list =  new ArrayList<String>(Arrays.asList(recentRouteShortNames));

        // remove the new item if that exists in list
        list.remove(route.getShortName());

        // add the new item the beginning
        list.add(0, route.getShortName());

        // for every recent route in the button rack,
        for(int idx = 0; idx < recentRouteShortNames.length; idx++)
        {
            // set the internal short names
            recentRouteShortNames[idx] = list.get(idx);
        }

        // save recents in the shared prefs
        SharedPreferences prefs = busesScreenActivity.getSharedPreferences(routesPrefsName,0);
        // Names are now deduplicated and moved to the front. With [B, A, C], choosing A gives [A,
        // B, C]. Choosing D gives [D, B, A, C], and C drops because only three are kept. Keys
        // Route0 to Route2 are what loadRecentRoutes reads back.
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("Route0",recentRouteShortNames[0]);
        prefsEditor.putString("Route1",recentRouteShortNames[1]);
        prefsEditor.putString("Route2",recentRouteShortNames[2]);
        // apply writes in the background instead of blocking like commit.
        prefsEditor.apply();            // less intrusive and performant

        // true slides the buttons in and then loads the newest route.
        recreateRecentButtonsFromShortNames(true);

    }


    /**
     * Load recent routes from the shared preferences
     */
    public void loadRecentRoutes() {

        SharedPreferences prefs = busesScreenActivity.getSharedPreferences(routesPrefsName,0);
        // Missing keys read as empty. A name that matches no route leaves its button hidden.
        recentRouteShortNames[0] = prefs.getString("Route0","");
        recentRouteShortNames[1] = prefs.getString("Route1","");
        recentRouteShortNames[2] = prefs.getString("Route2","");

        // false shows the buttons without sliding them and loads no route.
        recreateRecentButtonsFromShortNames(false);
    }


    /**
     * Determine if pop-up panel is open
     */
    public boolean isOpen() {
        // Same test as the handle's tap toggle.
        return (dragContainer.getTop() == 0);
    }


    /**
     * Determine if the pop-up panel is being dragged or settling.
     */
    public boolean isMoving() {

        return (draggingState == ViewDragHelper.STATE_DRAGGING ||
                draggingState == ViewDragHelper.STATE_SETTLING);
    }


    /**
     * Minimize the current pop-up panel
     */
    public void minimize() {
        smoothSlideToClose();
    }

    /**
     * Maximize the current pop-up panel
     */
    public void maximize() {
        smoothSlideToOpen();
    }


    /**
     * Close the panel (w/o animation)
     */
    public void close() {
        dragContainer.offsetTopAndBottom(verticalRange);
    }


    //--------------------- HELPER METHODS -----------------------

    /**
     * Check if the touch even is in the drag view
     */
    private boolean isDragHandleTarget(MotionEvent ev)
    {
        // Compares raw screen coordinates with the handle's on-screen position. The right and
        // bottom edges are excluded.
        final int[] dragHandleCoords = new int[2];
        dragHandle.getLocationOnScreen(dragHandleCoords);
        final int targetX = (int) ev.getRawX();
        final int targetY = (int) ev.getRawY();

        return (targetX >= dragHandleCoords[0]
                && targetX < dragHandleCoords[0] + dragHandle.getMeasuredWidth()) &&
                (targetY >= dragHandleCoords[1]
                        && targetY < (dragHandleCoords[1] + dragHandle.getMeasuredHeight()));
    }


    /**
     * Open the panel with a smooth animation
     */
    private void smoothSlideToOpen()
    {
        // True when motion is needed. The invalidation starts the computeScroll loop.
        if (dragHelper.smoothSlideViewTo(dragContainer, 0, 0))
        {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


    /**
     * Close the panel with a smooth animation
     */
    private void smoothSlideToClose()
    {
        // Slides to verticalRange, the closed position, driven the same way as opening.
        if (dragHelper.smoothSlideViewTo(dragContainer, 0, verticalRange))
        {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


    /**
     * Recreate the recent button presses following a trigger, or when created at opening of the screen.
     * The most recent selected (leftmost) should animate and trigger the route to be displayed
     */
    private void recreateRecentButtonsFromShortNames(boolean triggerLoadLastRoute) {

        // get all the routes
        final TransitRoute[] allRoutes = new TransitRoute[3];
        // If no stored name resolves to a route, the buttons are left untouched and nothing loads.
        boolean allNull = true;
        for(int idx = 0; idx < recentRouteShortNames.length; idx++)
        {
            allRoutes[idx] = busesScreenActivity.getTransitRoute(recentRouteShortNames[idx]);

            // if a non null route, set flag
            if(allRoutes[idx] != null)
            {
                allNull = false;
            }
        }

        // cannot do the rest if all of them are null
        if(allNull)
        {
            return;
        }

        // index of the first existing route, which is the one to load
        int animLastRouteIdx = allRoutes.length-1;

        // Scanning downward leaves the lowest index holding a route, which is the most recent
        // existing one. The allNull return guarantees at least one index matches.
        for(int idx = allRoutes.length-1; idx >= 0; idx--)
        {
            if(allRoutes[idx] != null)
            {
                animLastRouteIdx = idx;
            }
        }


        for(int idx = allRoutes.length-1; idx >= 0; idx--)
        {
            // display the route if it exists
            if(allRoutes[idx] != null)
            {

                // set up the button from the route
                final TransitRoute route = allRoutes[idx];

                final Button button = recentRouteButtons[idx];
                // Route colours pass through hexColorStringCheck before parsing. Color.parseColor
                // throws IllegalArgumentException on strings it cannot read.
                final int colorBackground = Color.parseColor(FormatUtils.hexColorStringCheck(route.getColor()));
                final int colorText = Color.parseColor(FormatUtils.hexColorStringCheck(route.getRouteTextColor()));

                final String colorString = FormatUtils.androidColorsToHex(colorBackground);

                // set the color of the button
                Drawable btnDrawable = button.getBackground();
                // SRC_ATOP tints the background's existing shape with the route colour.
                btnDrawable.setColorFilter(colorBackground, PorterDuff.Mode.SRC_ATOP );
                button.setTextColor(colorText);

                // update the text
                button.setText(route.getShortName());

                // show the button
                button.setVisibility(View.VISIBLE);

                // reset selection so that there are never multiple selected routes
                button.setSelected(false);
                // Clears any leftover state so no button stays lit from an earlier selection.
                button.setPressed(false);

                button.setHighlightColor(colorBackground);

                // set up the load / reload of the route when clicking on the recent routes button
                button.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.i("BUSES_ROUTE_RECENT_BTN", Phrase.from("Recent route button '{routeid}' clicked, with color string = '{cs}'")
                                .put("routeid", route.getShortName())
                                .put("cs", colorString)
                                .format().toString());


                        // reset any buttons that might be lit up from selected or pressed events
                        v.setSelected(false);
                        v.setPressed(false);


                        // Just navigate there
                        updateRecentRoutes(route);

                    }
                });


                if(triggerLoadLastRoute)
                {

                    // add animation to the display (moved semi-off-screen at first then return back to its space
                    button.setTranslationX(-button.getMeasuredWidth());
                    // Starts one button width to the left and slides back over 501 ms. A button
                    // not yet measured has width 0 and does not visibly move.
                    button.animate().translationX(0).setDuration(500+1).start();

                }


                // Add a short alpha animation so that the route loads after the buttons scroll
                AlphaAnimation animLoad = new AlphaAnimation(1.0f, 1.0f);
                // Alpha stays at 1.0, so nothing fades. This serves as an 801 ms timer that loads
                // the route 300 ms after the 501 ms slide.
                animLoad.setDuration(500+300+1);

                final int routeIdx = idx;
                // Copied into finals so the listener sees this iteration's values.
                final int lastRouteIdx = animLastRouteIdx;

                animLoad.setAnimationListener(new AlphaAnimation.AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // only load the recent route if it's the last one
                        if(triggerLoadLastRoute && (routeIdx == lastRouteIdx))
                        {
                            // Only the most recent existing route loads, and only on a triggered
                            // rebuild. The panel then closes so the route is visible.
                            busesScreenActivity.loadSelectedRoute(route.getShortName(), colorString, colorBackground);
                            minimize();         // slide the panel closed so that the route view is visible
                        }


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                });

                // Runs even when triggerLoadLastRoute is false, but the listener then does
                // nothing.
                button.startAnimation(animLoad);

            }


        }

    }


    /**********************************************************
     * Event handlers
     */
    private void onStartDragging()
    {
        // do something when drag started
    }


    /**
     * New state is the "open" state, where dragging is complete
     */
    private void onStopDraggingToOpen()
    {
    }


}
