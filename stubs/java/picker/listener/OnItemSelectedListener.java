// Stand-in for the wheel picker library's OnItemSelectedListener (Android-PickerView, not served),
// under the package the tree's picker/builder imports: a wheel's newly selected index.
package picker.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
