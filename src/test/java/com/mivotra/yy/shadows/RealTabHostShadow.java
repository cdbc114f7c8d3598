package com.mivotra.yy.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** The real TabHost (see RealActivityGroupShadow). */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}
