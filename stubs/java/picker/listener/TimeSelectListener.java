// Stand-in for the wheel picker library's OnTimeSelectChangeListener (Android-PickerView, not served),
// under the name the tree's picker/builder uses: the date while the wheels turn.
package picker.listener;

import java.util.Date;

public interface TimeSelectListener {
    void onTimeSelectChanged(Date date);
}
