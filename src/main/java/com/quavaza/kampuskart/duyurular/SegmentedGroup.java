package com.quavaza.kampuskart.duyurular;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The RadioGroup that holds the announcement and notification segment buttons.
 */
public class SegmentedGroup extends RadioGroup {

    /**
     * Adds no behaviour. The two constructors let it be created in code and inflated from layouts.
     */
    public SegmentedGroup(Context context) {
        super(context);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
