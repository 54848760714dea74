// Stand-in for the wheel picker library's OnOptionsSelectListener (Android-PickerView, not served),
// under the package the tree's picker/builder imports: the chosen index of each options wheel.
package picker.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
