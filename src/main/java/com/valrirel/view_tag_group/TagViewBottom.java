/*
 * Tag view variant that inflates the bottom tag layout into itself and binds the inherited TagView
 * text and icon fields to its children, with the brand icon as the initial pointer, before calling
 * setVisible.
 */
package com.valrirel.view_tag_group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrirel.R;

public class TagViewBottom extends TagView {
    public TagViewBottom(Context paramContext) {
        this(paramContext, null);
    }

    public TagViewBottom(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);

        LayoutInflater.from(paramContext).inflate(R.layout.view_tag_bottom, this);
        textview = (TextView) findViewById(R.id.text);
        // Alpha 178 of 255 leaves the text background about 70% opaque.
        textview.getBackground().setAlpha(178);
        textview.setVisibility(VISIBLE);
        blackIcon1 = (ImageView) findViewById(R.id.blackIcon1);
        blackIcon2 = (ImageView) findViewById(R.id.blackIcon2);
        brandIcon = (ImageView) findViewById(R.id.brandIcon);
        geoIcon = (ImageView) findViewById(R.id.geoIcon);
        viewPointer = brandIcon;
        setVisible();
    }
}
