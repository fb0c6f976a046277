// Stand-in for carbon.widget.RelativeLayout of the Carbon material widget library (not served by any Maven
// registry): a plain android.widget.RelativeLayout, inflatable from layouts.
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RelativeLayout extends android.widget.RelativeLayout {

    public RelativeLayout(Context context) {
        super(context);
    }

    /**
     * Carbon's ripple and elevation attributes are ignored here.
     */
    public RelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
