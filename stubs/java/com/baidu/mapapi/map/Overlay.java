// Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi.map, not served by Maven Central): an object drawn
// on the map (a Marker or a Polyline).
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap map;

    /** Takes the overlay off its map. */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }

    void changed() {
        if (map != null) {
            map.invalidate();
        }
    }
}
