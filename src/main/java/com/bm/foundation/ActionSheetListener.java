/*
 * Callback from ActionSheet, given the sheet and the zero-based position of the tapped label.
 */
package com.bm.foundation;

public interface ActionSheetListener {
	void didClickButtonAtIndex(ActionSheet sheet, int index);
}
