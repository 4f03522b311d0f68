/*
 * A compound view that inflates a layout holding a number label and a title label and fills them
 * from the numberText and titleText XML attributes. The getters and setters pass through to those
 * two TextViews; when the layout lacks either id, the setters do nothing and the getters return
 * null.
 */
package com.zenvebex.agsm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvebex.agsm.R;

public final class NumberedTextView extends FrameLayout {

    /**
     * This is the only constructor, so the view can be inflated from XML but cannot be built from
     * a Context alone.
     */
    public NumberedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // With attachToRoot set to true, the inflated views become children of this FrameLayout,
        // so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_numbered_textview, this, true);

        numberView = findViewById(R.id.view_numbered_textview_number_view);
        titleView = findViewById(R.id.view_numbered_textview_title_view);

        // numberText and titleText of R.styleable.NumberedTextView. An unset attribute gives null
        // and shows empty text. Recycling in finally returns the array even if setText throws.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NumberedTextView, 0, 0);
        try {
            if (numberView != null) {
                numberView.setText(attributes.getString(R.styleable.NumberedTextView_numberText));
            }

            if (titleView != null) {
                titleView.setText(attributes.getString(R.styleable.NumberedTextView_titleText));
            }
        } finally {
            attributes.recycle();
        }
    }

    public CharSequence getNumber() {
        return (numberView != null) ? numberView.getText() : null;
    }

    public CharSequence getTitle() {
        return (titleView != null) ? titleView.getText() : null;
    }

    public void setNumber(CharSequence text) {
        if (numberView != null) {
            numberView.setText(text);
        }
    }

    /**
     * res must be a string resource id that exists; TextView looks it up and throws for an id it
     * cannot resolve.
     */
    public void setNumber(int res) {
        if (numberView != null) {
            numberView.setText(res);
        }
    }

    public void setTitle(CharSequence text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setTitle(int res) {
        if (titleView != null) {
            titleView.setText(res);
        }
    }

    private TextView numberView;
    private TextView titleView;

}
