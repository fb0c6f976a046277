/*
 * Callback that draws a CardGridItem's content into its CheckableLayout cell.
 */
package com.cyrerex.MeiFu.frame.widget.calendarcard;

public interface OnItemRender {

	void onRender(CheckableLayout v, CardGridItem item);

}
