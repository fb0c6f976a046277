/*
 * Backs a ListView from a private ArrayList of T. getView asks the subclass for a row helper, lets
 * convert bind the item at that position, and returns the helper's view. Every mutator edits the
 * list and then calls notifyDataSetChanged. The list and the ListView stay in step as long as
 * changes go through these methods, or are followed by that call.
 */
package com.cyrerex.MeiFu.frame.adapters.joanzapata;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of T, after joanzapata's base-adapter-helper. Subclasses make the row
 * helper (getAdapterHelper) and bind an item to it (convert). The adapter keeps its own copy of
 * the list it is given; getData() returns that live list, so changes to it show after
 * notifyDataSetChanged().
 */
public abstract class BaseQuickAdapter<T, H extends BaseAdapterHelper> extends BaseAdapter {

    protected final Context context;

    protected final int layoutResId;

    /**
     * Never null: the constructor always builds a fresh ArrayList, so the list passed in is not
     * shared with the adapter.
     */
    protected final List<T> data;

    public BaseQuickAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    public BaseQuickAdapter(Context context, int layoutResId, List<T> data) {
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
        this.context = context;
        this.layoutResId = layoutResId;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id shifts when items are added or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The helper comes first and convert always runs, also on recycled rows, so convert must
        // set every field of the row it uses.
        final H helper = getAdapterHelper(position, convertView, parent);
        convert(helper, getItem(position));
        return helper.getView();
    }

    /**
     * The adapter's live list.
     */
    public List<T> getData() {
        return data;
    }

    public void add(T elem) {
        data.add(elem);
        notifyDataSetChanged();
    }

    public void addAll(List<T> elem) {
        // elem must not be null, since ArrayList.addAll throws NullPointerException on a null
        // collection.
        data.addAll(elem);
        notifyDataSetChanged();
    }

    /**
     * Replaces the first occurrence of oldElem by newElem.
     */
    public void set(T oldElem, T newElem) {
        // oldElem must be in the list, matched with equals(); if indexOf finds nothing it gives -1
        // and List.set throws IndexOutOfBoundsException.
        data.set(data.indexOf(oldElem), newElem);
        notifyDataSetChanged();
    }

    public void remove(T elem) {
        // When T is Integer, a call such as remove(5) picks remove(int index), because an int
        // matches that overload without boxing.
        data.remove(elem);
        notifyDataSetChanged();
    }

    public void remove(int index) {
        data.remove(index);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> elem) {
        // Clear and refill send a single notifyDataSetChanged; passing getData() itself would
        // empty the list before copying it, leaving it empty.
        data.clear();
        data.addAll(elem);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Binds item to the row held by helper.
     */
    protected abstract void convert(H helper, T item);

    /**
     * The helper of the row at position, reusing convertView where possible.
     */
    protected abstract H getAdapterHelper(int position, View convertView, ViewGroup parent);
}
