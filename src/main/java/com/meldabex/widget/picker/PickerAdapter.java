/*
 * Supplies a text label for each value and receives the value a picker changes to.
 */
package com.meldabex.widget.picker;

public interface PickerAdapter<T> {
	String getText(T t);
	void onValueChange(T t);
}
