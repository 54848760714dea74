// Stand-in for the wheel picker library's TimePickerView (Android-PickerView, not served): year,
// month, day, hour, minute and second wheels (those the type flags show), kept within the start and
// end dates, each number followed by its label.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

import picker.config.PickerConfig;

public class TimePickerView extends BasePickerView {
    private final WheelView[] wheels = new WheelView[6];
    private final int[] lowest = new int[6];
    private final String[] labels;
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(PickerConfig config) {
        super(config);
        labels = new String[]{config.timeLabel1, config.timeLabel2, config.timeLabel3,
                config.timeLabel4, config.timeLabel5, config.timeLabel6};
        start = config.startDate != null ? config.startDate : dayOf(1900, 0, 1);
        end = config.endDate != null ? config.endDate : dayOf(2100, 11, 31);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = addWheel();
            wheels[i].setVisibility(config.type == null || config.type[i] ? View.VISIBLE : View.GONE);
        }
        wheels[0].setOnItemSelectedListener(index -> fitMonthAndDay(value(1), value(2)));
        wheels[1].setOnItemSelectedListener(index -> fitMonthAndDay(value(1), value(2)));
        Calendar date = config.date != null ? config.date : Calendar.getInstance();
        if (date.before(start)) {
            date = start;
        } else if (date.after(end)) {
            date = end;
        }
        setRange(0, start.get(Calendar.YEAR), end.get(Calendar.YEAR), date.get(Calendar.YEAR));
        fitMonthAndDay(date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
        setRange(3, 0, 23, date.get(Calendar.HOUR_OF_DAY));
        setRange(4, 0, 59, date.get(Calendar.MINUTE));
        setRange(5, 0, 59, date.get(Calendar.SECOND));
    }

    private static Calendar dayOf(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c;
    }

    private int value(int wheel) {
        return lowest[wheel] + wheels[wheel].getCurrentItem();
    }

    /** Months and days shown for the selected year (and month), cut at the start and end dates. */
    private void fitMonthAndDay(int month, int day) {
        int year = value(0);
        boolean startYear = year == start.get(Calendar.YEAR);
        boolean endYear = year == end.get(Calendar.YEAR);
        setRange(1, startYear ? start.get(Calendar.MONTH) + 1 : 1, endYear ? end.get(Calendar.MONTH) + 1 : 12, month);
        int m = value(1);
        boolean startMonth = startYear && m == start.get(Calendar.MONTH) + 1;
        boolean endMonth = endYear && m == end.get(Calendar.MONTH) + 1;
        int days = dayOf(year, m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(2, startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1, endMonth ? end.get(Calendar.DAY_OF_MONTH) : days, day);
    }

    private void setRange(int wheel, int from, int to, int selected) {
        lowest[wheel] = from;
        // A label left null shows no text here, unlike Android-PickerView, which falls back to its
        // own string resources for year, month, day, hour, minute and second.
        String label = labels[wheel] != null ? labels[wheel] : "";
        wheels[wheel].setAdapter(new WheelAdapter<String>() {
            @Override
            public int getItemsCount() {
                return to - from + 1;
            }

            @Override
            public String getItem(int index) {
                return (from + index) + label;
            }

            @Override
            public int indexOf(String o) {
                for (int i = 0; i < getItemsCount(); i++) {
                    if (getItem(i).equals(o)) {
                        return i;
                    }
                }
                return -1;
            }
        });
        wheels[wheel].setWrapSelectorWheel(config.cyclic);
        wheels[wheel].setCurrentItem(Math.max(from, Math.min(to, selected)) - from);
    }

    @Override
    public void returnData() {
        if (config.timeSelectListener != null) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(value(0), value(1) - 1, value(2), value(3), value(4), value(5));
            // The View passed on is always null in this stub, unlike Android-PickerView, which
            // passes the view that was clicked to confirm the time.
            config.timeSelectListener.onTimeSelect(c.getTime(), null);
        }
    }
}
