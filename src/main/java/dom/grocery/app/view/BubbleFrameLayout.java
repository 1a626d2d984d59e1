/*
 * Hosts its children inside an inflated frame that carries an optional title. The constructor
 * inflates the frame into this layout and then reads the title attribute. After that, addView,
 * removeView and removeAllViews are redirected into the frame's content container, so children
 * declared in XML end up under the title.
 */
package dom.grocery.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import dom.grocery.app.R;
import dom.grocery.app.databinding.LayoutBubbleFrameBinding;

public class BubbleFrameLayout extends FrameLayout {

    private final LayoutBubbleFrameBinding binding;

    public BubbleFrameLayout(Context context) {
        this(context, null);
    }

    public BubbleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attaching during inflate runs addView before binding is assigned, so the frame's root
        // goes onto this layout itself.
        binding = LayoutBubbleFrameBinding.inflate(
            LayoutInflater.from(context),
            this,
            true);

        try (TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.BubbleFrameLayout, 0, 0)) {
            setTitle(a.getString(R.styleable.BubbleFrameLayout_title));
        }
    }

    public void setTitle(String title) {
        // Null hides the title with GONE so it takes no space; an empty string keeps it visible
        // but blank.
        if (title == null) {
            binding.title.setText("");
            binding.title.setVisibility(GONE);
        } else {
            binding.title.setText(title);
            binding.title.setVisibility(VISIBLE);
        }
    }

    // The binding is still null while the super constructor adds views.
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (binding == null) super.addView(child, index, params);
        else binding.content.addView(child, index , params);
    }

    @Override
    public void removeView(View view) {
        if (binding == null) super.removeView(view);
        else binding.content.removeView(view);
    }

    @Override
    public void removeAllViews() {
        // Clears only the content container; the frame and its title stay.
        if (binding == null) super.removeAllViews();
        else binding.content.removeAllViews();
    }

}
