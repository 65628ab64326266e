/*
 * Lets the user arrange up to six apps into fixed slots by holding and dragging them, either from
 * a grid of candidates or between slots. onCreate loads all choices and the current selection,
 * puts each selected app into the slot of its selectedPosition, and fills the other slots with
 * empty placeholders. Each AppSlot's touch listener runs the drag: after a 250 ms hold it copies
 * the app onto the floating dragSlot, tracks which slot the finger is over, and on release either
 * drops the app into a free slot or animates the floating view away. The drag state lives in
 * activity fields that every slot's listener reads and writes. saveAndFinish stores one ranking
 * row per filled slot and picks a result code from whether the set of apps changed.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.sdk.util.AppContext;

import meteor.test.and.grade.internet.connection.speed.animation.ViewAnimator;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDao;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDao_Impl;
import meteor.test.and.grade.internet.connection.speed.listeners.ChooserCallback;
import app.performance.AppChoiceLookup;
import app.performance.AppChoice;
import app.ui.rating.DialogHost;
import app.ui.rating.PopupDialog;
import speedtest.ui.BaseActivity;
import meteor.test.and.grade.internet.connection.speed.ui.ChooserReadyCallback;
import meteor.test.and.grade.internet.connection.speed.ui.ChooserTouchListener;
import meteor.test.and.grade.internet.connection.speed.ui.ChosenAnimationListener;
import meteor.test.and.grade.internet.connection.speed.ui.GridReadyRunnable;
import meteor.test.and.grade.internet.connection.speed.ui.RequestMoreAppsListener;
import meteor.test.and.grade.internet.connection.speed.ui.ResumeCallback;
import meteor.test.and.grade.internet.connection.speed.ui.ReturnAnimationListener;
import meteor.test.and.grade.internet.connection.speed.ui.TestPerformanceListener;
import speedtest.util.DensityUtils;
import meteor.test.and.grade.internet.connection.speed.utils.IconResolver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.customviews.CustomScrollView;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

public class AppChooserActivity extends BaseActivity implements ChooserCallback {
    /**
     * The selection loaded at launch; saveAndFinish compares the final slots against it to choose
     * the result code.
     */
    public List<AppChoiceLookup> originalApps = new ArrayList<>();
    public Set<AppChoiceLookup> currentApps = new HashSet<>();
    /**
     * slots and chosenApps both have six entries indexed by slot position; a null chosenApps entry
     * marks a slot that can take a drop.
     */
    public AppSlot[] slots;
    public AppChoiceLookup[] chosenApps;
    public GridLayout appGrid;
    public CustomScrollView scrollView;
    public List<AppChoiceLookup> allApps;
    /**
     * Floating copy of the dragged app that follows the finger while a drag is in progress.
     */
    public AppSlot dragSlot;
    /**
     * These touch fields belong to the activity, not to a slot, so the listener of whichever slot
     * started the gesture shares them with the others.
     */
    public float touchX;
    public float touchY;
    public boolean dragging;
    public float downX, downY;
    public int[] startLocation;
    public long startTime, elapsedTime;
    public PopupDialog dataHelper;
    public Handler handler = new Handler();
    /**
     * Index of the slot under the finger during a drag, or -1 for none; a drop goes only to this
     * slot.
     */
    public int hoveredSlot = -1;
    /**
     * Slot index a chosen app was lifted from when its drag began, or -1; it is reset after each
     * release.
     */
    public int targetSlot = -1;
    /**
     * A drop is refused while this is true.
     */
    public boolean isAnimating = false;
    public DialogHost chooser;

    /**
     * CHOOSEABLE marks a candidate in the grid, CHOSEN an app held by a slot (or by the drag
     * view), and EMPTY a placeholder that ignores touches.
     */
    public enum SlotState {CHOOSEABLE, CHOSEN, EMPTY}

    public static void finishChooser(AppChooserActivity activity, boolean keep) {
        activity.saveAndFinish(keep);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_chooser);
        ViewGroup parent = findViewById(R.id.activity_app_chooser);

        // allApps is every candidate and originalApps the apps already selected, both taken from
        // the application helper.
        allApps = Application.getHelper().loadChoices();


        originalApps = Application.getHelper().getSelectedChoices();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            AppContext.logException("AppChooserActivity", e);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.app_chooser_title);

        // The six placeholder views in slotDefinitions give each slot index its on-screen view.
        chosenApps = new AppChoiceLookup[6];
        slots = new AppSlot[6];
        int[] slotDefinitions = new int[]{R.id.appEmpty1, R.id.appEmpty2, R.id.appEmpty3, R.id.appEmpty4, R.id.appEmpty5, R.id.appEmpty6};
        int i = 0;
        // Apps are placed in chosenApps and slots at their selectedPosition, each slot on the view
        // of that position. Entries with an out-of-range position are left out.
        for (AppChoiceLookup application : originalApps) {

            if (application != null) {
                int p = application.selectedPosition;
                if (p >= 0 && p < chosenApps.length) {
                    chosenApps[p] = application;
                    slots[p] = new AppSlot(application, slotDefinitions[p]);
                }
            }
        }

        // placeholders for the slots no app took
        for (i = 0; i < 6; i++) {
            if (slots[i] == null) slots[i] = new AppSlot(slotDefinitions[i]);
        }

        scrollView = (CustomScrollView) findViewById(R.id.app_chooser_scrollview);
        appGrid = (GridLayout) findViewById(R.id.glApp_chooser);
        appGrid.setColumnCount(4);
        // Integer division: 7 candidates give (7 + 1) / 4 = 2 rows.
        int rows = (allApps.size() + 1) / 4;
        appGrid.setRowCount(rows);

        // post defers the runnable until the grid has been laid out, so a width read from it then
        // is not zero.
        appGrid.post(new GridReadyRunnable(this));

        new AppSlot(R.id.tempViewAnimation).container.setVisibility(View.GONE);

        // The drag view starts hidden and in the CHOSEN state; it is shown only once a hold turns
        // into a drag.
        dragSlot = new AppSlot(R.id.tempView);
        dragSlot.state = SlotState.CHOSEN;
        dragSlot.container.setVisibility(View.GONE);

        // This replaces the slot listener the AppSlot constructor attached, so the drag view's
        // events go to ChooserTouchListener.
        dragSlot.container.setOnTouchListener(new ChooserTouchListener(this));
        hoveredSlot = -1;

        ((Button) findViewById(R.id.btRequestMoreApps)).setOnClickListener(new RequestMoreAppsListener(this));
        ((Button) findViewById(R.id.testPerformance)).setOnClickListener(new TestPerformanceListener(this));

        // The dialog host is attached to the root view here; onPause and onResume later unbind and
        // rebind its activity and listener.
        chooser = new DialogHost();
        chooser.attach(parent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves the current choices, not cancelled, just like the toolbar's up action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndFinish(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Inflates a new CHOOSEABLE cell, adds it to the grid and sizes it to a quarter of the grid
     * width, with 15 dp of extra height and a 15 dp top margin. Example: a 1080 px grid at 3x
     * density gives a 270 px wide, 315 px tall cell.
     */
    public static void addAppView(AppChooserActivity activity, AppChoiceLookup chosenApp) {
        AppSlot slot = activity.new AppSlot(chosenApp);
        activity.appGrid.addView(slot.container);
        GridLayout.LayoutParams lp = (GridLayout.LayoutParams) slot.container.getLayoutParams();
        lp.width = activity.appGrid.getWidth() / 4;
        lp.height = lp.width + DensityUtils.dpToPx(activity, 15);
        lp.topMargin = DensityUtils.dpToPx(activity, 15);
        slot.container.setLayoutParams(lp);
        slot.container.invalidate();
    }

    /**
     * Wraps one app view with its app, its state and the touch listener that drives dragging from
     * it.
     */
    public class AppSlot {
        public LayoutInflater inflater;
        public AppChoiceLookup app;
        public SlotState state = SlotState.EMPTY;
        public LinearLayout container;
        public TextView nameView;
        public ImageView logoView, logoBackgroundView;
        public int padding = 0;

        /**
         * Grid candidate: inflates a fresh single-app layout, which the caller must add to a
         * parent.
         */
        public AppSlot(AppChoiceLookup app) {
            state = SlotState.CHOOSEABLE;
            this.app = app;
            inflater = LayoutInflater.from(AppChooserActivity.this);
            container = (LinearLayout) inflater.inflate(R.layout.activity_app_chooser_single_app, null);
            bindApp(app);
            attachTouchListener();
        }

        /**
         * Placeholder: app is still null here, so bindApp shows the empty bordered circle and sets
         * EMPTY.
         */
        public AppSlot(int resourceId) {
            state = SlotState.EMPTY;
            container = findViewById(resourceId);
            bindApp(app);
            attachTouchListener();
        }

        /**
         * Slot already filled at launch; the name label is hidden for apps placed in the six
         * slots.
         */
        public AppSlot(AppChoiceLookup app, int resourceId) {
            state = SlotState.CHOSEN;
            this.app = app;
            container = findViewById(resourceId);
            bindApp(app);
            nameView.setVisibility(View.GONE);
            attachTouchListener();
        }

        /**
         * Changes only state and app, not the views; callers pair it with bindApp to update what
         * is shown.
         */
        public final void markChosen(AppChoiceLookup app) {
            state = SlotState.CHOSEN;
            this.app = app;
        }


        /**
         * Looks up the child views again on each call. A null app clears the logo, shows a
         * bordered circle with 5 dp padding and sets state to EMPTY, so callers that need another
         * state must set it afterwards.
         */
        public final void bindApp(AppChoiceLookup app) {
            nameView = (TextView) container.findViewById(R.id.tvName);
            logoView = (ImageView) container.findViewById(R.id.ivAppLogo);
            logoBackgroundView = (ImageView) container.findViewById(R.id.ivAppLogoBackground);

            if (app == null) {
                state = SlotState.EMPTY;
                nameView.setVisibility(View.GONE);
                logoView.setImageResource(0);
                logoBackgroundView.setImageResource(R.drawable.circle_transparent_white_border);
                padding = DensityUtils.dpToPx(AppChooserActivity.this, 5);
            } else {
                nameView.setText(app.app.name);
                logoView.setImageResource(IconResolver.getResourceId(app.app.iconResourceName(), Drawable.class, AppChooserActivity.this));
                logoBackgroundView.setImageResource(R.drawable.button_app_not_chosen);
                padding = 0;
            }

            if (app != null && !app.found) {
                nameView.setText(app.app.name);
            }

            AppContext.setPaddingCompat(logoBackgroundView, padding, padding, padding, padding);

        }


        public final View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // avoid the slots that are empty
                if (state == SlotState.EMPTY) {
                    // Returning false lets the event pass through, so a drag never starts from a
                    // placeholder.
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Avoid that this gesture click when this slot is empty
                        if (app == null) {
                            return false;
                        }

                        // Returning true on DOWN is what makes the later MOVE and UP events of
                        // this gesture come to this listener.
                        dragging = false;
                        startTime = System.currentTimeMillis();
                        elapsedTime = 0;
                        downX = event.getRawX();
                        downY = event.getRawY();

                        startLocation = DensityUtils.getLocation(v);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        final View animationContainer = dragSlot.container;

                        if (animationContainer != null) {
                            touchX = event.getRawX();
                            touchY = event.getRawY();

                            elapsedTime = System.currentTimeMillis() - startTime;

                            // Drag the view when the users click the position item more than 250 milisecond
                            if (!dragging && isOverView(v, touchX, touchY) && elapsedTime > 250) {
                                hoveredSlot = -1;
                                scrollView.setEnableScrolling(false);
                                dragging = true;
                                // The drag view takes the source's size and is moved by
                                // dispatching a synthetic event at the finger minus half the size,
                                // which centres it under the finger.
                                animationContainer.setVisibility(View.VISIBLE);

                                dragSlot.bindApp(app);
                                dragSlot.markChosen(app);

                                animationContainer.getLayoutParams().width = container.getWidth();
                                animationContainer.getLayoutParams().height = container.getHeight();

                                // Example: a 200 x 240 container with the finger at (500, 800)
                                // sends the event to (400, 680).
                                MotionEvent aMotionEvent = MotionEvent.obtain(0L, 0L, 0, touchX - container.getWidth() / 2, touchY - container.getHeight() / 2, 0);
                                animationContainer.dispatchTouchEvent(aMotionEvent);

                                // A grid candidate turns INVISIBLE, keeping its cell in the grid,
                                // while the drag view carries it.
                                if (state == SlotState.CHOOSEABLE) {
                                    container.setVisibility(View.INVISIBLE);

                                } else if (state == SlotState.CHOSEN) {

                                    // For an app lifted out of a slot, the loop finds which slot
                                    // the finger is over and records it as targetSlot.
                                    for (int i = 0; i < slots.length; i++) {
                                        if (isOverView(slots[i].container, touchX, touchY)) {
                                            targetSlot = i;
                                            break;
                                        }
                                    }

                                    app = null;
                                    bindApp(null);
                                    // bindApp(null) has just set EMPTY; restoring CHOSEN keeps
                                    // this listener handling the rest of the gesture, because
                                    // EMPTY slots return false at the top.
                                    state = SlotState.CHOSEN;

                                    chosenApps[targetSlot] = null;

                                    return true;
                                }
                            } else if (dragging) {
                                // Each later move repositions the drag view and recomputes
                                // hoveredSlot; the last slot that matches wins, and leaving a slot
                                // clears it only if it was the hovered one.
                                dragSlot.nameView.setBackgroundResource(R.drawable.background_color_blue_border_transparent_with_shadow);
                                MotionEvent aMotionEvent = MotionEvent.obtain(0L, 0L, 0, touchX - container.getWidth() / 2, touchY - container.getHeight() / 2, 0);
                                animationContainer.dispatchTouchEvent(aMotionEvent);

                                for (int i = 0; i < slots.length; i++) {
                                    if (slots[i] != null && isOverView(slots[i].container, touchX, touchY)) {
                                        hoveredSlot = i;
                                    } else {
                                        if (hoveredSlot == i) hoveredSlot = -1;
                                    }
                                }
                            }

                        }

                        return true;
                    case MotionEvent.ACTION_UP:
                        final View animationContain = dragSlot.container;
                        if (animationContain != null) {
                            touchX = event.getRawX();
                            touchY = event.getRawY();

                            elapsedTime = System.currentTimeMillis() - startTime;

                            // A release within 100 px of the press and under 250 ms counts as a
                            // tap.
                            if (isOverView(v, touchX, touchY) && Math.abs(touchX - downX) < 100 && Math.abs(touchY - downY) < 100 && elapsedTime < 250) {
                                // a short tap that barely moved does nothing
                            } else if (dragging) {
                                // Drop the app into the hovered empty slot
                                if (hoveredSlot != -1 && chosenApps[hoveredSlot] == null && !isAnimating) {
                                    // The slot takes the dragged app and its picture, and the drag
                                    // view is hidden and cleared for the next gesture.
                                    chosenApps[hoveredSlot] = dragSlot.app;
                                    slots[hoveredSlot].bindApp(chosenApps[hoveredSlot]);

                                    slots[hoveredSlot].markChosen(dragSlot.app);
                                    animationContain.setVisibility(View.GONE);
                                    dragSlot.bindApp(null);

                                    if (state == SlotState.CHOOSEABLE) {
                                        // The candidate leaves the grid now that a slot holds it.
                                        appGrid.removeView(container);
                                        state = SlotState.CHOSEN;
                                    } else if (state == SlotState.CHOSEN) {
                                        if (chosenApps[hoveredSlot] != app && chosenApps[hoveredSlot] == null) {
                                            app = null;
                                        }
                                    }

                                    dragSlot.markChosen(null);
                                } else {
                                    // No valid drop target: the drag view is animated instead of
                                    // dropped.
                                    ViewAnimator animator = new ViewAnimator(AppChooserActivity.this);
                                    if (state == SlotState.CHOSEN) {
                                        int cCount = appGrid.getChildCount();
                                        if (cCount > 0) {
                                            View lastNotChosen = appGrid.getChildAt(cCount - 1);

                                            int[] location = DensityUtils.getLocation(lastNotChosen);

                                            int x = location[0];
                                            int y = location[1];

                                            ViewGroup.LayoutParams lp = lastNotChosen.getLayoutParams();

                                            animationContain.getLayoutParams().width = lp.width;
                                            animationContain.getLayoutParams().height = lp.height;
                                            // The app flies to the cell after the grid's last
                                            // child. With 4 columns and 270 px cells, 5 children
                                            // put it one cell right of the last, at x + 270; 8
                                            // children start a new row, at x - 810 and y + height.
                                            // It is then raised by 20 dp.
                                            boolean onNewLine = (cCount % appGrid.getColumnCount()) == 0;
                                            if (onNewLine) x -= lp.width * 3;
                                            else x += lp.width;
                                            if (onNewLine) y += lp.height;

                                            y -= DensityUtils.dpToPx(AppChooserActivity.this, 20);

                                            animator.animateTo(animationContain, x, y, 0, 100, new ChosenAnimationListener(AppSlot.this, animationContain), new AccelerateInterpolator());
                                        }
                                    } else {

                                        // A candidate dragged from the grid flies back to where
                                        // its press began.
                                        int x = startLocation[0];
                                        int y = startLocation[1];

                                        animator.animateTo(animationContain, x, y, 0, 100, new ReturnAnimationListener(AppSlot.this, animationContain), new AccelerateInterpolator());
                                    }

                                }

                            }

                            // This clean-up runs after every release, whatever branch was taken:
                            // scrolling comes back and all drag markers reset.
                            dragSlot.nameView.setBackgroundResource(0);
                            scrollView.setEnableScrolling(true);
                            dragging = false;
                            hoveredSlot = -1;
                            targetSlot = -1;
                        }

                        return true;
                }
                return true;
            }
        };

        public final void attachTouchListener() {
            container.setOnTouchListener(touchListener);
        }
    }

    /**
     * Tests raw touch coordinates against the view's bounds from DensityUtils.getLocation, edges
     * included. Example: a 50 x 50 view at (100, 200) contains (150, 250) but not (151, 250).
     */
    public final boolean isOverView(View targetView, float x, float y) {
        int[] location = DensityUtils.getLocation(targetView);
        if (x >= location[0]
                && x <= (location[0] + targetView.getWidth())
                && y >= location[1]
                && y <= (location[1] + targetView.getHeight())) {
            return true;
        }

        return false;
    }


    /**
     * Collects the apps still in the slots, stores the slot order, then sets the result and
     * finishes.
     */
    public final void saveAndFinish(boolean cancelled) {
        Intent intent = new Intent();

        currentApps.clear();
        for (AppSlot slot : slots) {
            if (slot != null && slot.app != null) {
                currentApps.add(slot.app);
            }
        }

        // Stored positions come from chosenApps, while currentApps is built from the slots' apps.
        AppChoiceLookup[] persisting = chosenApps;

        if (persisting != null) {
            SpeedTestDao dao = SpeedTestDatabase.getDatabase(this).getSpeedTestDao();
            // One ranking row is written per filled slot, each in its own transaction. It stores
            // the app's name together with the slot index.
            for (int i = 0; i < persisting.length; i++) {
                if (persisting[i] != null) {
                    // store the slot position of each chosen app
                    AppChoice ranking = new AppChoice(persisting[i].app.name, i);
                    // Each insert goes through the DAO implementation's database in its own
                    // transaction; endTransaction in finally leaves any row whose insert threw
                    // uncommitted.
                    SpeedTestDao_Impl daoImpl = (SpeedTestDao_Impl) dao;
                    daoImpl.database.assertNotSuspendingTransaction();
                    daoImpl.database.beginTransaction();
                    try {
                        daoImpl.insertAdapter.insert(ranking);
                        daoImpl.database.setTransactionSuccessful();
                    } finally {
                        daoImpl.database.endTransaction();
                    }
                }
            }
        }

        // Code 2 means cancelled. RESULT_CANCELED means every current app was in the original
        // list, so reordering or removing apps alone gives it. RESULT_FIRST_USER means a new app
        // was added.
        if (cancelled) {
            setResult(2, intent);
        } else if (originalApps.containsAll(currentApps)) {
            setResult(RESULT_CANCELED, intent);
        } else {
            setResult(RESULT_FIRST_USER, intent);
        }
        finish();
    }


    @Override
    public void onPause() {
        super.onPause();

        // Unbinds the dialog host from this activity while it is paused; onResume binds it again.
        if (chooser != null) {
            chooser.activity = null;
            chooser.setListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinds the host and runs the callback at once if the host is already ready.
        chooser.activity = this;
        ResumeCallback callback = new ResumeCallback(this);
        chooser.listener = callback;
        if (chooser.ready) {
            callback.onReady();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            // Drops any pending refresh and hides a visible message view when the activity stops.
            handler.removeCallbacks(refreshTask);
        }
        if (chooser != null && chooser.messageView != null && chooser.messageView.getVisibility() == View.VISIBLE) {
            chooser.hide();
        }
    }

    /**
     * Refreshes the dialog host; onStop removes it from the handler queue.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            chooser.refresh();
        }
    };

    @Override
    public boolean onSupportNavigateUp() {
        saveAndFinish(false);
        return true;
    }

    /**
     * Same pattern as onResume, but this installs ChooserReadyCallback in place of the current
     * listener.
     */
    @Override
    public void onChooserReady() {
        ChooserReadyCallback callback = new ChooserReadyCallback(this);
        chooser.listener = callback;
        if (chooser.ready) {
            callback.onReady();
        }
    }
}
