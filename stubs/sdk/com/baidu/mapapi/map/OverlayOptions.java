/* Stand-in for the Baidu map SDK (a renderer: draws nothing), called members only. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
