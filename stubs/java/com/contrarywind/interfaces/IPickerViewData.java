// Replacement for Android-PickerView's com.contrarywind.interfaces.IPickerViewData (not served
// here): the text a picker shows for an item.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
