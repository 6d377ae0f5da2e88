// Stand-in for the Baidu map SDK's OverlayOptions (com.baidu.mapapi.map, not served by Maven Central): what
// BaiduMap.addOverlay turns into an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
