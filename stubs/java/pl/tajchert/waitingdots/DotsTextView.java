/*
 * Stand-in for the waiting-dots TextView library, which no registry here serves: shows one to
 * three dots in turn. a() starts it, b() stops it.
 */
package pl.tajchert.waitingdots;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DotsTextView extends TextView {

    private static final long STEP_MILLIS = 500;
    private int dots;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            dots = dots % 3 + 1;
            setText("...".substring(0, dots));
            postDelayed(this, STEP_MILLIS);
        }
    };

    public DotsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a() {
        removeCallbacks(step);
        post(step);
    }

    public void b() {
        removeCallbacks(step);
    }
}
