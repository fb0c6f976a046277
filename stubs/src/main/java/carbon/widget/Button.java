// Stand-in for carbon.widget.Button of the Carbon material widget library (not served by any Maven
// registry): a plain android.widget.Button, inflatable from layouts.
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Button extends android.widget.Button {

    public Button(Context context) {
        super(context);
    }

    /**
     * Carbon's ripple and elevation attributes are ignored here.
     */
    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
