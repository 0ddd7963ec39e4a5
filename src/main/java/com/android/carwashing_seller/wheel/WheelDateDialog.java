/*
 * Centered date picker with three cyclic wheels for year (2010 through the current year), month
 * and day, all positioned at today's date. When the year or month wheel changes, the day wheel
 * gets a new adapter sized to that month's length, and February follows the leap-year rule. The
 * finish button builds a "yyyy-MM-dd" string from the three wheel indexes, passes it to the
 * optional OnDateSetListener, and dismisses the dialog.
 */
package com.android.carwashing_seller.wheel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.log.DSLog;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class WheelDateDialog extends ComDialog {
    private static final String TAG = "WheelDateDialog";

    /**
     * The year wheel holds 2010..the current year inclusive, and wheel index = year - START_YEAR,
     * e.g. 2015 -> index 5.
     */
    private static final int START_YEAR = 2010;
    /**
     * Evaluated once, when the class is initialized, so the upper bound stays fixed for the life
     * of the process.
     */
    private static final int END_YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Assigned in findViews(), which runs inside the ComDialog constructor, so these fields are
     * set before this class's constructor body runs.
     */
    private WheelView mYearWheel, mMonthWheel, mDayWheel;

    public WheelDateDialog(Context context) {
        super(context, R.style.MyWheelDateDialogStyle);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void setWindowParams() {
        setWindowParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.date_pick_layout;
    }

    @Override
    protected void findViews() {

        Calendar cal = Calendar.getInstance();

        final int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based (0 means January), so it serves directly as the month wheel
        // index; DATE is 1-based.
        final int month = cal.get(Calendar.MONTH);
        final int day = cal.get(Calendar.DATE);

        // Month numbers are held as strings and matched with String.valueOf(month + 1), so the
        // index is shifted by one before each lookup.
        String bigArray[] = {"1","3","5","7","8","10","12"};//定义大小月份天数
        String smallArray[] = {"4","6","9","11"};
        final List<String> list_big = Arrays.asList(bigArray);
        final List<String> list_small = Arrays.asList(smallArray);

        // 年数
        String[] years = getItems(START_YEAR, END_YEAR);
        mYearWheel = (WheelView) findViewById(R.id.date_pick_year);
        System.out.println("year:" + years[0]);
        CountryAdapter yearAdapter = new CountryAdapter(mContext, years, year - START_YEAR);
        mYearWheel.setViewAdapter(yearAdapter);
        mYearWheel.setShadowColor(0x00ffffff, 0x00ffffff, 0x00ffffff);// 去掉阴影
        mYearWheel.setVisibleItems(5);// 设置显示行数
        mYearWheel.setCyclic(true);
        mYearWheel.setCurrentItem(year - START_YEAR);

        // 月份
        String[] months = getItems(1, 12);
        mMonthWheel = (WheelView) findViewById(R.id.date_pick_month);
        CountryAdapter monthAdapter = new CountryAdapter(mContext, months, month);
        mMonthWheel.setViewAdapter(monthAdapter);
        mMonthWheel.setShadowColor(0x00ffffff, 0x00ffffff, 0x00ffffff);// 去掉阴影
        mMonthWheel.setVisibleItems(5);// 设置显示行数
        mMonthWheel.setCyclic(true);
        mMonthWheel.setCurrentItem(month);

        // 日期
        String[] days = {};
        // Picks the day count for the current month, for example month index 1 (February) in 2023:
        // 2023 % 4 != 0 and 2023 % 400 != 0, so 28 days.
        if (list_big.contains(String.valueOf(month + 1))) {
            days = getItems(1, 31);
        } else if (list_small.contains(String.valueOf(month + 1))) {
            days = getItems(1, 30);
        } else {
            if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
                days = getItems(1, 29);
            } else {
                days = getItems(1, 28);
            }
        }

        mDayWheel = (WheelView) findViewById(R.id.date_pick_day);
        CountryAdapter dayAdapter = new CountryAdapter(mContext, days, day);
        mDayWheel.setViewAdapter(dayAdapter);
        mDayWheel.setShadowColor(0x00ffffff, 0x00ffffff, 0x00ffffff);// 去掉阴影
        mDayWheel.setVisibleItems(5);// 设置显示行数
        mDayWheel.setCyclic(true);
        // Converts the 1-based day of the month to a 0-based index, for example day 15 becomes
        // index 14.
        mDayWheel.setCurrentItem(day - 1);

        // Rebuilds the day adapter for the month currently on the month wheel and the newly
        // selected year.
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {

            /**
             * 年若改变
             */
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // Among the month lengths, only February depends on the year.
                int mYear = newValue + START_YEAR;

                if (list_big.contains(String.valueOf(mMonthWheel.getCurrentItem() + 1))) {

                    String[] days = getItems(1, 31);
                    CountryAdapter dayAdapter = new CountryAdapter(mContext, days, day);

                    mDayWheel.setViewAdapter(dayAdapter);

                } else if (list_small.contains(String.valueOf(mMonthWheel.getCurrentItem() + 1))) {
                    String[] days = getItems(1, 30);
                    CountryAdapter dayAdapter = new CountryAdapter(mContext, days, day);
                    mDayWheel.setViewAdapter(dayAdapter);

                } else {

                    // Gregorian rule: 2024 is divisible by 4 and not by 100, so it is a leap year
                    // and February gets 29 days; 2023 gets 28.
                    if (((mYear % 4 == 0) && (mYear % 100 != 0)) || (mYear % 400 == 0)) {
                        String[] days = getItems(1, 29);
                        CountryAdapter dayAdapter = new CountryAdapter(mContext, days, day);
                        mDayWheel.setViewAdapter(dayAdapter);
                    } else {
                        String[] days = getItems(1, 28);
                        CountryAdapter dayAdapter = new CountryAdapter(mContext, days, day);
                        mDayWheel.setViewAdapter(dayAdapter);
                    }
                }
            }
        };

        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            // 月份若改变

            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // Turns the 0-based index into a month number, for example index 1 becomes 2,
                // which matches neither list and falls through to the February branch.
                int mMonth = newValue + 1;
                if (list_big.contains(String.valueOf(mMonth))) {
                    String[] days = getItems(1, 31);
                    CountryAdapter dayAdapter = new CountryAdapter(mContext, days, day);
                    mDayWheel.setViewAdapter(dayAdapter);

                } else if (list_small.contains(String.valueOf(mMonth))) {

                    String[] days = getItems(1, 30);
                    CountryAdapter dayAdapter = new CountryAdapter(mContext, days, day);
                    mDayWheel.setViewAdapter(dayAdapter);

                } else {
                    // Derives the year from the year wheel's index and START_YEAR before applying
                    // the same leap-year test.
                    if (((mYearWheel.getCurrentItem() + START_YEAR) % 4 == 0 && (mYearWheel
                            .getCurrentItem() + START_YEAR) % 100 != 0)
                            || (mYearWheel.getCurrentItem() + START_YEAR) % 400 == 0) {
                        String[] days = getItems(1, 29);
                        CountryAdapter dayAdapter = new CountryAdapter(mContext, days, day);
                        mDayWheel.setViewAdapter(dayAdapter);
                    } else {
                        String[] days = getItems(1, 28);
                        CountryAdapter dayAdapter = new CountryAdapter(mContext, days, day);
                        mDayWheel.setViewAdapter(dayAdapter);
                    }

                }
            }
        };

        // Registered only after all three setCurrentItem calls, so the initial positioning does
        // not trigger these rebuilds.
        mYearWheel.addChangingListener(wheelListener_year);
        mMonthWheel.addChangingListener(wheelListener_month);
        findViewById(R.id.date_pick_layout_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.date_pick_layout_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "00" pattern pads to two digits, so month index 2 and day index 4 give "03"
                // and "05", as in "2015-03-05"; the year is appended without padding.
                String pattern = "00";
                DecimalFormat decimal = new DecimalFormat(pattern);
                String date = "";
                date += mYearWheel.getCurrentItem() + START_YEAR;
                date += "-";
                date += decimal.format(mMonthWheel.getCurrentItem() + 1);
                date += "-";
                date += decimal.format(mDayWheel.getCurrentItem() + 1);
                DSLog.d(TAG, "data: " + date);
                // The listener is optional, and the dialog is dismissed whether or not one is set.
                if (mOnDateSetListener != null) {
                    mOnDateSetListener.onDateSet(date);
                }
                dismiss();
            }
        });
    }

    /**
     * Array adapter that shows 20dp grey sans-serif text. currentSet stores the constructor's
     * index, and currentGet stores the index most recently rendered.
     */
    private class CountryAdapter extends ArrayWheelAdapter<String> {
        int currentGet = 0;
        int currentSet = 0;

        /**
         * Constructor
         */
        public CountryAdapter(Context context, String[] data, int current) {
            super(context, data);
            currentSet = current;
            setTextSize(20);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            // Applied after super.configureTextView, so these settings are the last ones made on
            // the view.
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            view.setTextColor(Color.parseColor("#7c7c7c"));
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Overwritten on every item render, so it holds the index of the last view built and
            // not the wheel's selection.
            currentGet = index;
            return super.getItem(index, cachedView, parent);
        }

    }

    public void setOnTimeClickListener(OnTimeClickListener l) {

    }

    /**
     * Returns a number array with values from 'start' to 'end'
     * 
     * @param start the start number
     * @param end the end number
     * @return the string array
     */
    private String[] getItems(int start, int end) {
        // Inclusive range: getItems(1, 12) gives size 12 and the strings "1" to "12". If end ==
        // start - 1 the array is empty, and any smaller end makes the size negative and the
        // allocation throws.
        int size = end - start + 1;
        String[] array = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = Integer.toString(start + i);
        }
        return array;
    }

    private String getDate() {
        return null;
    }

    /**
     * Receives the "yyyy-MM-dd" string built by the finish button.
     */
    public interface OnDateSetListener {
        public void onDateSet(String date);
    }

    public OnDateSetListener mOnDateSetListener;

    /**
     * Holds one listener at a time and replaces any earlier one. Null is accepted because the
     * finish handler checks for it.
     */
    public void setOnDateSetListener(OnDateSetListener onDateSetListener) {
        mOnDateSetListener = onDateSetListener;
    }

    public interface OnTimeClickListener {
        public void onTimeBtnClick(String dateStr, String timeStr);
    }

}
