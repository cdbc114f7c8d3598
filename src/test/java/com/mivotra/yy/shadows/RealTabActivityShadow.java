package com.mivotra.yy.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** The real TabActivity (see RealActivityGroupShadow). */
@Implements(TabActivity.class)
public class RealTabActivityShadow extends RealActivityGroupShadow {
}
