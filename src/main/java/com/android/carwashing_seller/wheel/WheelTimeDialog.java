/*
 * Bottom-anchored time picker with three cyclic wheels for day, hour and minute, filled from
 * string-array resources. The day wheel starts at its first item, and the hour and minute wheels
 * start at their middle item. When the day wheel changes while no drag is in progress, or when a
 * drag ends, the hour wheel gets a new adapter and is moved back to its middle. A scrolling flag
 * shared by the two day-wheel listeners holds back rebuilds while the wheel is being dragged.
 * Cancel and finish both dismiss the dialog.
 */
package com.android.carwashing_seller.wheel;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.carwashing_seller.R;

/**
 * 上下架时间设置dialog
 * 
 */
public class WheelTimeDialog extends ComDialog {
        /**
         * Assigned in findViews() while the ComDialog constructor is running.
         */
        private WheelView mDayWheel, mHourWheel, mMinuteWheel;
    /**
     * Set through setOnTimeClickListener.
     */
    private OnTimeClickListener mOnComfirmClickListener;
    public WheelTimeDialog(Context context) {
        super(context, R.style.no_dim_dialog);
    }
    
    public WheelTimeDialog(Context context, int theme) {
        super(context, theme);
    }

    public WheelTimeDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

       

    @Override
    protected void setWindowParams() {
        // Full width, height fitted to content, anchored to the bottom of the screen.
        setWindowParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.set_onsale_layout;
    }

    @Override
    protected void findViews() {
        
        // Each string array is wrapped as a single row of a 2D array, because updateWheel picks a
        // row by index. Only row 0 exists.
        final String days[][] = {mContext.getResources().getStringArray(R.array.day)};
        
        final String hours[][] = {mContext.getResources().getStringArray(R.array.hour)};
        
        final String minutes[][] = {mContext.getResources().getStringArray(R.array.minute)};
        
        // These lookups work here because ComDialog sets the content view just before it calls
        // findViews().
        mDayWheel = (WheelView) findViewById(R.id.wv_day);
        mHourWheel = (WheelView) findViewById(R.id.wv_hour);
        mMinuteWheel = (WheelView) findViewById(R.id.wv_minute);
        
        mDayWheel.setShadowColor(0x00ffffff, 0x00ffffff, 0x00ffffff);//去掉阴影
        mDayWheel.setWheelBackground(android.R.color.transparent);
        mDayWheel.setWheelForeground(android.R.color.transparent);
        mDayWheel.setVisibleItems(5);//设置显示行数
        mDayWheel.setCyclic(true);
        
        mHourWheel.setShadowColor(0x00ffffff, 0x00ffffff, 0x00ffffff);//去掉阴影
        mHourWheel.setWheelBackground(android.R.color.transparent);
        mHourWheel.setWheelForeground(android.R.color.transparent);
        mHourWheel.setVisibleItems(5);//设置显示行数
        mHourWheel.setCyclic(true);
        
        mMinuteWheel.setShadowColor(0x00ffffff, 0x00ffffff, 0x00ffffff);//去掉阴影
        mMinuteWheel.setWheelBackground(android.R.color.transparent);
        mMinuteWheel.setWheelForeground(android.R.color.transparent);
        mMinuteWheel.setVisibleItems(5);//设置显示行数
        mMinuteWheel.setCyclic(true);
        
        // Does nothing while a drag is in progress, so the wheel is not rebuilt on every item
        // passed; the scroll-finished callback does a single rebuild at the end.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    updateWheel(mHourWheel, hours, 0);
                }
            }
        };
        
        mDayWheel.addChangingListener(listener);
        
        // Shares the scrolling flag with the change listener: it sets the flag on start, and on
        // finish clears it and rebuilds the hour wheel once.
        OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }
            
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                updateWheel(mHourWheel, hours, 0);
             
            }
        };
        
        mDayWheel.addScrollingListener(scrolledListener);
        
        
        // Given its adapter directly rather than through updateWheel, so the day wheel starts at
        // index 0 instead of its middle.
        CountryAdapter dayAdapter = new CountryAdapter(mContext,days[0],1);
        mDayWheel.setViewAdapter(dayAdapter);
        mDayWheel.setCurrentItem(0);
        // Starts the hour and minute wheels at the middle item; by integer division, 5 items give
        // index 2 and 4 items also give index 2.
        updateWheel(mHourWheel, hours, 0);
        updateWheel(mMinuteWheel, minutes, 0);
        findViewById(R.id.cancle).setOnClickListener(
                new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        
        findViewById(R.id.finish).setOnClickListener(
                new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                     dismiss();   
                    }
                });
    }
    
    /**
     * This initializer runs after the ComDialog constructor, and so after findViews(), has
     * returned. The listeners read the flag only later, on UI events.
     */
    private boolean scrolling = false;
    /**
     * Replaces the wheel's adapter with a new one over row index of items, then centers the
     * selection at length / 2. index must be a valid row, and only row 0 exists in this class.
     */
    private void updateWheel(WheelView wheel, String items[][], int index) {
        CountryAdapter adapter = new CountryAdapter(mContext,items[index],1);
        adapter.setTextSize(18);
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(items[index].length / 2);
    }
    /**
     * Same shape as the date dialog's adapter but with 16dp text. currentGet tracks the last
     * rendered index, and currentSet keeps the constructor argument.
     */
    private class CountryAdapter extends ArrayWheelAdapter<String>
    {
            int currentGet=0;
            int currentSet=0;
            /**
             * Constructor
             */
            public CountryAdapter(Context context,String[] data,int current)
            {
                    super(context, data);
                    currentSet=current;
                    setTextSize(16);
            }
            
            @Override
            protected void configureTextView(TextView view)
            {
                    super.configureTextView(view);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    view.setTextColor(Color.parseColor("#7c7c7c"));
                    view.setTypeface(Typeface.SANS_SERIF);
            }
            
            @Override
            public View getItem(int index, View cachedView, ViewGroup parent)
            {
                    // Overwritten on every render, so it follows drawing order rather than the
                    // selected item.
                    currentGet=index;
                    return super.getItem(index, cachedView, parent);
            }
            
    }
    
    /**
     * Replaces any listener stored earlier.
     */
    public void setOnTimeClickListener(OnTimeClickListener l) {
        mOnComfirmClickListener = l;
    }
    
    /**
     * Callback shape that carries a date string and a time string.
     */
    public interface OnTimeClickListener {
        public void onTimeBtnClick(String dateStr, String timeStr);
     }

}
