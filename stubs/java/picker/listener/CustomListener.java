// Stand-in for the wheel picker library's CustomListener (Android-PickerView, not served), under the
// package the tree's picker/builder imports: handed the picker's custom top layout once inflated.
package picker.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
