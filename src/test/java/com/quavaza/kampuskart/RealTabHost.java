package com.quavaza.kampuskart;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost and TabSpec shadows keep tabs in a list and never show a tab's
 * content. These implement nothing, so both run their real code, as on a device.
 * robolectric.properties installs them.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * TabSpec is not a View, so this shadow extends nothing.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
