/*
 * Wraps a list so a wheel can ask for its size and for each row's text as a CharSequence.
 */
package com.cyrerex.MeiFu.frame.widget.wheel.adapters;

import android.content.Context;

import java.util.List;

/**
 * Items of a {@link com.cyrerex.MeiFu.frame.widget.wheel.WheelView}, taken from a list; each row
 * shows its item's text.
 *
 * @param <T> the item type; CharSequences are shown as they are, other items by toString().
 */
public class ArrayWheelAdapter<T> {

    private final List<T> items;

    public ArrayWheelAdapter(Context context, List<T> items) {
        // The list is kept, not copied, so later changes to it show on the next measure or draw.
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The text of the item at index, or null when the index is outside the list.
     */
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = items.get(index);
        if (item instanceof CharSequence) {
            return (CharSequence) item;
        }
        // A null item shows as an empty row instead of being skipped.
        return item == null ? "" : item.toString();
    }
}
