package com.valrirel.view_tag_group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrirel.R;

/**
 * Tag whose label points to the left of its pointer.
 */
public class TagViewLeft extends TagView {
    public TagViewLeft(Context paramContext) {
        // No attributes, as when created in code.
        this(paramContext, null);
    }

    public TagViewLeft(Context paramContext, AttributeSet paramAttributeSet) {
        // TagView's listeners are set here, before the layout is inflated; the icon fields stay
        // null until below.
        super(paramContext, paramAttributeSet);

        // Inflates the left-pointing tag layout, with the same ids as the top and bottom ones.
        LayoutInflater.from(paramContext).inflate(R.layout.view_tag_left, this);
        // The label must be found before its background alpha is set, and that background must not
        // be null.
        textview = (TextView) findViewById(R.id.text);
        // 178 of 255 keeps the label background about 70% opaque.
        textview.getBackground().setAlpha(178);
        textview.setVisibility(VISIBLE);
        blackIcon1 = (ImageView) findViewById(R.id.blackIcon1);
        blackIcon2 = (ImageView) findViewById(R.id.blackIcon2);
        brandIcon = (ImageView) findViewById(R.id.brandIcon);
        geoIcon = (ImageView) findViewById(R.id.geoIcon);
        // The brand icon is the default pointer, assigned before setVisible() in TagView uses it.
        viewPointer = brandIcon;
        setVisible();
    }
}
