package com.bm;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost run, so its TabWidget holds the tab indicators. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
