/*
 * Draws a ring of eight prize tiles and runs a moving highlight over them, while two background
 * images swap every 250 ms for as long as the view is attached. startSpin starts a worker thread
 * that sleeps a varying interval and then posts one step to the UI thread; each step moves the
 * focus to the next tile in items. The interval shrinks from 150 ms toward 50 ms once a full lap
 * has passed. stopAt makes the interval grow back to 150 ms, and the spin ends on the first step
 * that lands on the target at that speed. The volatile flags tell the worker threads when to leave
 * their loops.
 */
package com.common.tool.gift;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.smart.edge_screen_song.R;

public class LuckyMonkeyPanelView extends FrameLayout {
    private ImageView backgroundOne;
    private ImageView backgroundTwo;

    private PanelItemView item1;
    private PanelItemView item2;
    private PanelItemView item3;
    private PanelItemView item4;
    private PanelItemView item6;
    private PanelItemView item7;
    private PanelItemView item8;
    private PanelItemView item9;

    /**
     * Tiles in the order the highlight visits them; focusIndex and targetIndex hold positions in
     * this array, not item numbers.
     */
    private FocusablePanelItem[] items = new FocusablePanelItem[8];

    private int focusIndex = 0;
    /**
     * Steps timed so far. startSpin does not reset it, so once eight steps have passed in the
     * view's life, every later spin speeds up from its first step.
     */
    private int tickCount = 0;

    private int targetIndex = 0;

    private volatile boolean attached = false;
    private volatile boolean spinning = false;
    private volatile boolean stopRequested = false;
    /**
     * Counts the spins started; a worker thread ticks only while its own spin is the latest.
     */
    private volatile int spinCount = 0;

    /**
     * Sleep before the next step, kept between 50 and 150 ms. The spin thread writes it in
     * getInterruptTime, and the UI step reads it to test for the stop.
     */
    private int intervalMillis = 150;

    public LuckyMonkeyPanelView(@NonNull Context context) {
        this(context,null);
    }

    public LuckyMonkeyPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LuckyMonkeyPanelView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Adds the layout's children to this FrameLayout so initViews can find them by id.
        inflate(context, R.layout.view_lucky_mokey_panel, this);
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startBlinking();
    }

    @Override
    protected void onDetachedFromWindow() {
        resetState();
        super.onDetachedFromWindow();
    }

    private void initViews() {
        try {
            backgroundOne = findViewById(R.id.bg_1);
            backgroundTwo = findViewById(R.id.bg_2);

            item1 = findViewById(R.id.item1);
            item2 = findViewById(R.id.item2);
            item3 = findViewById(R.id.item3);
            item4 = findViewById(R.id.item4);
            item6 = findViewById(R.id.item6);
            item7 = findViewById(R.id.item7);
            item8 = findViewById(R.id.item8);
            item9 = findViewById(R.id.item9);

            // item5 has no field, so the array holds the eight tiles 4,1,2,3,6,9,8,7 in that
            // order; a step from index 7 wraps back to index 0, tile 4.
            items[0] = item4;
            items[1] = item1;
            items[2] = item2;
            items[3] = item3;
            items[4] = item6;
            items[5] = item9;
            items[6] = item8;
            items[7] = item7;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void resetState(){
        try {
            // Clearing attached ends the blink loop, and clearing spinning ends the spin loop,
            // each after its current sleep.
            attached = false;
            spinning = false;
            stopRequested = false;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void startBlinking() {
        attached = true;
        // The sleep runs off the UI thread so drawing is not blocked; each toggle is posted back
        // because views are changed on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    while (attached) {
                        // blinking
                        try {
                            Thread.sleep(250);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // After the first toggle exactly one of the two backgrounds is
                                // visible, whatever their starting state in the layout.
                                if(backgroundOne!=null && backgroundTwo!=null) {
                                    if (backgroundOne.getVisibility() == View.VISIBLE) {
                                        backgroundOne.setVisibility(View.GONE);
                                        backgroundTwo.setVisibility(View.VISIBLE);
                                    } else {
                                        backgroundOne.setVisibility(View.VISIBLE);
                                        backgroundTwo.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Called once per step by the spin thread before it sleeps. Example from a fresh view: steps 1
     * to 7 sleep 150 ms, step 8 sleeps 140, and step 17 reaches the 50 ms floor. After stopAt each
     * step adds 10, so it takes ten steps to climb from 50 back to 150.
     */
    private long getInterruptTime() {
        try {
            tickCount++;
            if (stopRequested) {
                intervalMillis += 10;
                if (intervalMillis > 150) {
                    intervalMillis = 150;
                }
            } else {
                // Integer division: true only once tickCount reaches items.length, that is after
                // one full lap at the starting speed.
                if (tickCount / items.length > 0){
                    intervalMillis -= 10;
                }
                if (intervalMillis < 50) {
                    intervalMillis = 50;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return intervalMillis;
    }

    public boolean isSpinning(){
        return spinning;
    }

    public void startSpin(){
        // Resets the speed and clears any pending stop; focusIndex is kept, so the highlight
        // continues from where the last spin ended.
        spinning = true;
        stopRequested = false;
        intervalMillis = 150;
        final int spin = ++spinCount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (spinning && spin == spinCount) {
                        try {
                            // The sleep comes before the step, so the first move happens about 150
                            // ms after the call.
                            Thread.sleep(getInterruptTime());
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // Steps posted before the spin ended still run on the UI thread;
                                // this check keeps them from moving the highlight past the target.
                                if (!spinning) return;
                                int oldIndex = focusIndex;
                                focusIndex++;
                                if (focusIndex >= items.length) {
                                    focusIndex = 0;
                                }
                                // Unfocusing the old tile first leaves one tile highlighted at a
                                // time.
                                items[oldIndex].setFocus(false);
                                items[focusIndex].setFocus(true);

                                // Both full slow speed and the target are needed. For example, if
                                // stopAt(3) is called while at 50 ms, ten steps bring the interval
                                // back to 150, and the spin then runs on until focusIndex is 3:
                                // that is 10 to 17 more tiles.
                                if (stopRequested && intervalMillis == 150 && targetIndex == focusIndex){
                                    spinning = false;
                                }
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void stopAt(int itemId){
        // Compared with focusIndex, so the value is a position in items from 0 to 7; any other
        // value never matches, and the spin keeps running at 150 ms.
        targetIndex = itemId;
        stopRequested = true;
    }
}
