/*
 * Shows a status icon beside a text label, the icon chosen by one of four status codes, with
 * LOADING spinning it. setStatus swaps the drawable and starts or clears the rotation. onMeasure
 * squares the icon to the view's measured height and, while loading, rebuilds the animation around
 * that new center. The constructor takes text and status from XML attributes, using SUCCESS when
 * no status is given.
 */
package dom.grocery.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;

import dom.grocery.app.R;
import dom.grocery.app.databinding.ViewStatusIconBinding;

public class StatusIconView extends LinearLayout {

    /**
     * The range check in setStatus relies on these running from 0 to 3 without gaps.
     */
    public static final int LOADING = 0;
    public static final int SUCCESS = 1;
    public static final int ALERT = 2;
    public static final int FAIL = 3;

    /**
     * No status before the first setStatus, so that it sets even LOADING.
     */
    private int status = -1;
    /**
     * Shared between setStatus and onMeasure; onMeasure replaces it while loading and drops it
     * otherwise.
     */
    private RotateAnimation animation;

    private final ViewStatusIconBinding binding;

    public StatusIconView(Context context) {
        this(context, null);
    }

    public StatusIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        binding = ViewStatusIconBinding.inflate(
            LayoutInflater.from(context),
            this,
            true);

        try (TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.StatusIconView, 0, 0)) {
            String text = a.getString(R.styleable.StatusIconView_text);
            // A missing text attribute shows as empty rather than null.
            setText(text != null ? text : "");
            setStatus(a.getInt(R.styleable.StatusIconView_status, SUCCESS));
        }
    }

    public void set(int status, String text) {
        // Status is set first, so an out-of-range value throws before the text changes.
        setStatus(status);
        setText(text);
    }

    public void setStatus(int status) {
        if (status < LOADING || status > FAIL)
            throw new IllegalArgumentException("Out of range status value: " + status);

        // Repeating the current status does nothing, which also keeps a running spin from
        // restarting.
        if (status == this.status) return;

        switch (status) {
            case LOADING:
                binding.icon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_loading));
                if (animation == null) {
                    // The pivot uses the icon's current size, which is still 0 before the first
                    // layout; onMeasure builds a new animation around the measured center.
                    animation = new RotateAnimation(
                        0f, 360f,
                        binding.icon.getWidth() / 2f,
                        binding.icon.getHeight() / 2f);
                    // One full turn per second at constant speed, repeating until cleared.
                    animation.setDuration(1000);
                    animation.setRepeatCount(Animation.INFINITE);
                    animation.setInterpolator(new LinearInterpolator());
                }
                binding.icon.startAnimation(animation);
                break;
            case SUCCESS:
                binding.icon.clearAnimation();
                binding.icon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_check));
                break;
            case ALERT:
                binding.icon.clearAnimation();
                binding.icon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_alert));
                break;
            case FAIL:
                binding.icon.clearAnimation();
                binding.icon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_x));
                break;
        }

        invalidate();
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setText(String text) {
        binding.text.setText(text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredHeight = getMeasuredHeight();

        // The icon becomes a square whose side equals this view's measured height.
        binding.icon.getLayoutParams().width = measuredHeight;
        binding.icon.getLayoutParams().height = measuredHeight;

        if (status == LOADING) {
            animation = new RotateAnimation(
                0f, 360f,
                measuredHeight / 2f,
                measuredHeight / 2f);
            animation.setDuration(1000);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setInterpolator(new LinearInterpolator());
            binding.icon.startAnimation(animation);
        } else animation = null;
    }

}
