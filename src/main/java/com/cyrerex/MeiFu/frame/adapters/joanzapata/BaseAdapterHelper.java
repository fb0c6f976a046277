/*
 * Caches the child views of one inflated row so repeated binds skip findViewById. get() decides
 * whether a recycled row's helper can be reused by comparing layout ids, and updates its position
 * when it can. The multi-layout get first maps a type string to a layout id. Every typed setter
 * goes through retrieveView, which fills a SparseArray on first lookup and casts to the view type
 * the setter needs.
 */
package com.cyrerex.MeiFu.frame.adapters.joanzapata;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * View holder of one list row, after joanzapata's base-adapter-helper. The row view is inflated
 * once and keeps this helper in its tag; child views are looked up once and cached by id. Setters
 * return the helper so calls can be chained.
 */
public class BaseAdapterHelper {

    /**
     * Child views by id, filled lazily by retrieveView; a failed lookup stores null, which reads
     * as a miss and leads to a new search next time.
     */
    private final SparseArray<View> views;
    private final Context context;
    /**
     * Compared in get() so a row inflated from another layout is never reused.
     */
    private final int layoutId;
    /**
     * Updated on reuse, so it names the item the row currently shows.
     */
    private int position;
    private View convertView;

    protected BaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.layoutId = layoutId;
        this.position = position;
        this.views = new SparseArray<View>();
        // With attachToRoot false the row gets the parent's layout params, but the adapter view
        // adds the row itself.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get() finds this helper again when the row comes back as convertView.
        convertView.setTag(this);
    }

    /**
     * Reuses the helper kept in convertView when that row was inflated from the same layout,
     * otherwise inflates a new row.
     */
    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // Three cases inflate a new row: no recycled row, a row whose tag is not a helper, or a
        // helper built for another layout. A row of layout A offered for layout B is dropped and B
        // is inflated.
        if (convertView == null || !(convertView.getTag() instanceof BaseAdapterHelper)
                || ((BaseAdapterHelper) convertView.getTag()).layoutId != layoutId) {
            return new BaseAdapterHelper(context, parent, layoutId, position);
        }
        BaseAdapterHelper existing = (BaseAdapterHelper) convertView.getTag();
        // The cached child views stay valid because the view tree is the same; only the position
        // changes.
        existing.position = position;
        return existing;
    }

    /**
     * Multi-layout form: the row layout is the one layoutIds maps itemTitle to.
     */
    public static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent,
                                        Map<String, Integer> layoutIds, String itemTitle, int position) {
        Integer layoutId = layoutIds.get(itemTitle);
        // A type with no mapping throws IllegalArgumentException naming that type.
        if (layoutId == null) {
            throw new IllegalArgumentException("no layout for item type " + itemTitle);
        }
        return get(context, convertView, parent, layoutId, position);
    }

    /**
     * The child view with this id, cast to whatever type the caller assigns it to.
     */
    public <T extends View> T getView(int viewId) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment.
        return retrieveView(viewId);
    }

    /**
     * The whole row view.
     */
    public View getView() {
        return convertView;
    }

    /**
     * Adapter position of the item this row currently shows.
     */
    public int getPosition() {
        return position;
    }

    public BaseAdapterHelper setText(int viewId, CharSequence value) {
        TextView view = retrieveView(viewId);
        view.setText(value);
        return this;
    }

    public BaseAdapterHelper setTextColor(int viewId, int textColor) {
        TextView view = retrieveView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public BaseAdapterHelper setTextColorRes(int viewId, int textColorRes) {
        TextView view = retrieveView(viewId);
        // Resolves the color resource through the helper's context on every call.
        view.setTextColor(context.getResources().getColor(textColorRes));
        return this;
    }

    /**
     * Size in sp, as TextView.setTextSize(float) takes it.
     */
    public BaseAdapterHelper setTextSize(int viewId, int size) {
        TextView view = retrieveView(viewId);
        view.setTextSize(size);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
        ImageView view = retrieveView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    /**
     * Loads the url into the image view: through Fresco for a SimpleDraweeView, through
     * universal-image-loader for any other ImageView. A null url clears the image.
     */
    public BaseAdapterHelper setImageUrl(int viewId, String imageUrl) {
        ImageView view = retrieveView(viewId);
        // The check is on the runtime view class, so the row layout decides which library loads
        // the image.
        if (view instanceof SimpleDraweeView) {
            ((SimpleDraweeView) view).setImageURI(imageUrl == null ? null : Uri.parse(imageUrl));
        } else {
            ImageLoader.getInstance().displayImage(imageUrl, view);
        }
        return this;
    }

    public BaseAdapterHelper setBackgroundColor(int viewId, int color) {
        View view = retrieveView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public BaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
        View view = retrieveView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * true shows the view, false hides it with GONE.
     */
    public BaseAdapterHelper setVisible(int viewId, boolean visible) {
        View view = retrieveView(viewId);
        // GONE also removes the view's space, so neighbouring views close the gap.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseAdapterHelper setRating(int viewId, float rating) {
        RatingBar view = retrieveView(viewId);
        view.setRating(rating);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = retrieveView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T retrieveView(int viewId) {
        // Only the first lookup of an id searches the row; later ones hit the cache. The unchecked
        // cast means a setter throws ClassCastException when the id belongs to another view type,
        // such as setText on an ImageView id.
        View view = views.get(viewId);
        if (view == null) {
            // An id missing from the row yields null, so the calling setter then throws
            // NullPointerException.
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
