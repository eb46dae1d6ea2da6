/*
 * Stand-in for the wearable support library's WatchViewStub, which no registry serves. See README.
 */
package android.support.wearable.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Inflates its roundLayout on a round screen, else its rectLayout, once it is attached to a window,
 * then tells its OnLayoutInflatedListener.
 */
public class WatchViewStub extends FrameLayout {

    public interface OnLayoutInflatedListener {

        void onLayoutInflated(WatchViewStub stub);
    }

    private final int rectLayout;
    private final int roundLayout;
    private OnLayoutInflatedListener listener;
    private boolean inflated;

    public WatchViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes are the app's own resources, so they are looked up in its package.
        String packageName = context.getPackageName();
        int[] styleable = {
                getResources().getIdentifier("rectLayout", "attr", packageName),
                getResources().getIdentifier("roundLayout", "attr", packageName)};
        TypedArray a = context.obtainStyledAttributes(attrs, styleable);
        rectLayout = a.getResourceId(0, 0);
        roundLayout = a.getResourceId(1, 0);
        a.recycle();
    }

    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!inflated) {
            inflated = true;
            boolean round = getResources().getConfiguration().isScreenRound();
            LayoutInflater.from(getContext()).inflate(round ? roundLayout : rectLayout, this);
            if (listener != null) {
                listener.onLayoutInflated(this);
            }
        }
    }
}
