// Stand-in for Android-PickerView's wheel item interface (com.contrarywind, not served): an option
// object that gives the text its picker row shows.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
