// Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi.map, not served by Maven Central): a change
// of the map status, applied by BaiduMap.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    private final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }

    /** The status after this update, from the current one. */
    MapStatus applyTo(MapStatus current) {
        MapStatus.Builder b = new MapStatus.Builder(current);
        if (status.target != null) {
            b.target(status.target);
        }
        if (!Float.isNaN(status.zoom)) {
            b.zoom(status.zoom);
        }
        return b.build();
    }
}
