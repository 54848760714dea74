// Stand-in for the wheel picker library's OnTimeSelectListener (Android-PickerView, not served),
// under the package the tree's picker/builder imports: the chosen date.
package picker.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
