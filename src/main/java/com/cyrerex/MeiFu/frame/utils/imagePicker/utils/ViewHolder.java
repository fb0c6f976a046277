/*
 * Reuses inflated list rows. get either inflates a new row and stores the holder in the row's tag,
 * or takes the holder back out of a recycled row and updates its position. getView caches each
 * child lookup for the row in a SparseArray. The setters return this, so a caller can chain them
 * while binding one row.
 */
package com.cyrerex.MeiFu.frame.utils.imagePicker.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 通用的ViewHolder
 * Holds one inflated row of a CommonAdapter and the views already looked up in it. It is kept as
 * the row's tag, so a recycled row reuses it.
 */
public class ViewHolder {

    private static final int THREAD_COUNT = 3;

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mPosition = position;
        // attachToRoot is false because the adapter, not the inflater, adds the row to parent;
        // parent only supplies the layout params.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the row comes back as convertView.
        mConvertView.setTag(this);
    }

    /**
     * The holder of convertView, or a new row when there is none to reuse.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // The cast assumes convertView was created by this class. layoutId is ignored on this
        // path, so a reused row keeps the layout it was first inflated with.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * The view of this row with the id, looked up once.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A null lookup result is stored as null, so an id that is absent from the row is searched
        // again on every call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * Loads the local image file at url into the ImageView with the id.
     */
    public ViewHolder setImageByUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        // The same thread count and LIFO type are passed to ImageLoader.getInstance on every call.
        ImageLoader.getInstance(THREAD_COUNT, ImageLoader.Type.LIFO).loadImage(url, view);
        return this;
    }
}
