package com.mivotra.yy.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** The real TabHost.TabSpec (see RealActivityGroupShadow). */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}
