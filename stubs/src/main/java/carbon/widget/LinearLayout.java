// Stand-in for carbon.widget.LinearLayout of the Carbon material widget library (not served by any Maven
// registry): a plain android.widget.LinearLayout, inflatable from layouts.
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LinearLayout extends android.widget.LinearLayout {

    public LinearLayout(Context context) {
        super(context);
    }

    /**
     * Carbon's ripple and elevation attributes are ignored here.
     */
    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
