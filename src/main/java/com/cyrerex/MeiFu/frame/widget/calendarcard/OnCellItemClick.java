/*
 * Callback for a tapped day cell, receiving the view and its CardGridItem tag.
 */
package com.cyrerex.MeiFu.frame.widget.calendarcard;

import android.view.View;

public interface OnCellItemClick {

	void onCellClick(View v, CardGridItem item);

}
