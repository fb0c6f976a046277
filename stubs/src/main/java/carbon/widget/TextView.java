// Stand-in for carbon.widget.TextView of the Carbon material widget library (not served by any Maven
// registry): a plain android.widget.TextView, inflatable from layouts.
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TextView extends android.widget.TextView {

    public TextView(Context context) {
        super(context);
    }

    /**
     * Carbon's ripple and elevation attributes are ignored here.
     */
    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
