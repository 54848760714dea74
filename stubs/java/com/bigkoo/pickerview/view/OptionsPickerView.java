// Stand-in for the wheel picker library's OptionsPickerView (Android-PickerView, not served): up to
// three linked wheels (the second shows the first's sub-list, the third the second's).
package com.bigkoo.pickerview.view;

import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.Collections;
import java.util.List;

import picker.config.PickerConfig;

public class OptionsPickerView<T> extends BasePickerView {
    private final WheelView[] wheels = new WheelView[3];
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(PickerConfig config) {
        super(config);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = addWheel();
        }
        wheels[0].setOnItemSelectedListener(index -> showSecond(0, 0));
        wheels[1].setOnItemSelectedListener(index -> showThird(0));
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options2 = options2;
        this.options3 = options3;
        show(wheels[0], options1, config.option1);
        showSecond(config.option2, config.option3);
    }

    private void showSecond(int selected, int selectedThird) {
        int first = wheels[0].getCurrentItem();
        show(wheels[1], options2 == null ? null : item(options2, first), selected);
        showThird(selectedThird);
    }

    private void showThird(int selected) {
        List<List<T>> ofFirst = options3 == null ? null : item(options3, wheels[0].getCurrentItem());
        show(wheels[2], options3 == null ? null : item(ofFirst, wheels[1].getCurrentItem()), selected);
    }

    private static <E> List<E> item(List<List<E>> lists, int index) {
        return lists != null && index < lists.size() ? lists.get(index) : Collections.emptyList();
    }

    private void show(WheelView wheel, List<T> items, int selected) {
        wheel.setVisibility(items == null ? View.GONE : View.VISIBLE);
        List<T> shown = items == null ? Collections.emptyList() : items;
        wheel.setAdapter(new WheelAdapter<T>() {
            @Override
            public int getItemsCount() {
                return shown.size();
            }

            @Override
            public T getItem(int index) {
                return shown.get(index);
            }

            @Override
            public int indexOf(T o) {
                return shown.indexOf(o);
            }
        });
        wheel.setWrapSelectorWheel(config.cyclic);
        wheel.setCurrentItem(selected);
    }

    @Override
    public void returnData() {
        if (config.optionsSelectListener != null) {
            // The last argument is always null in this stub, unlike Android-PickerView, which
            // passes the view that was clicked to confirm the choice.
            config.optionsSelectListener.onOptionsSelect(wheels[0].getCurrentItem(), wheels[1].getCurrentItem(),
                    wheels[2].getCurrentItem(), null);
        }
    }
}
