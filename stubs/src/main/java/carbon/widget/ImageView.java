// Stand-in for carbon.widget.ImageView of the Carbon material widget library (not served by any Maven
// registry): a plain android.widget.ImageView, inflatable from layouts.
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ImageView extends android.widget.ImageView {

    public ImageView(Context context) {
        super(context);
    }

    /**
     * Carbon's ripple and elevation attributes are ignored here.
     */
    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
