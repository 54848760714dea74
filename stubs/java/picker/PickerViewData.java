// Stand-in for the wheel picker library's IPickerViewData (Android-PickerView, not served), under the
// name the tree's copy of the picker (picker/builder) uses: an item that gives its own wheel text.
package picker;

public interface PickerViewData {
    String getPickerViewText();
}
