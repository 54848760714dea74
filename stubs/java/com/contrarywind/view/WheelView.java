// Stand-in for the wheel picker library's WheelView (Android-PickerView, not served): one wheel, here
// the platform's NumberPicker showing an adapter's items.
package com.contrarywind.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.contrarywind.adapter.WheelAdapter;

import picker.PickerViewData;
import picker.listener.OnItemSelectedListener;

public class WheelView extends NumberPicker {
    /** The line style under the selected row (the platform wheel draws its own). */
    public enum DividerType {
    }

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /** Shows the adapter's items (an empty wheel shows one blank row). */
    public void setAdapter(WheelAdapter<?> adapter) {
        int count = adapter.getItemsCount();
        String[] labels = new String[Math.max(1, count)];
        for (int i = 0; i < labels.length; i++) {
            Object item = i < count ? adapter.getItem(i) : "";
            labels[i] = item instanceof PickerViewData ? ((PickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        setOnValueChangedListener((picker, oldIndex, newIndex) -> listener.onItemSelected(newIndex));
    }
}
