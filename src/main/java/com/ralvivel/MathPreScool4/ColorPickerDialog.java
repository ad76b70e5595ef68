/*
 * Only a nested listener interface; the outer class has no members of its own.
 */
package com.ralvivel.MathPreScool4;

/**
 * Holds the callback through which a chosen stroke colour is handed to the board's owner.
 */
public class ColorPickerDialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}
}
