// Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map, not served by Maven Central): the map of a
// MapView. It keeps the map type, zoom limits, status and overlays as objects that can be read
// back; MapView draws them (Web Mercator projection, no tiles) and reports marker taps.
package com.baidu.mapapi.map;

import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    /** Zoom levels the map supports. */
    private static final float ZOOM_MIN = 4f;
    private static final float ZOOM_MAX = 21f;
    /** Pixels across the world at zoom 0. */
    private static final double TILE_SIZE = 256;

    public interface OnMapRenderCallback {
        /** The map has been drawn with its current status and overlays. */
        void onMapRenderFinished();
    }

    public interface OnMarkerClickListener {
        /** True when the tap is consumed. */
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private int mapType = MAP_TYPE_NORMAL;
    private float maxZoom = ZOOM_MAX;
    private float minZoom = ZOOM_MIN;
    /** Starts on Beijing at zoom 12, as the real map does. */
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private final List<Overlay> overlays = new ArrayList<>();
    private OnMapRenderCallback renderCallback;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapType(int type) {
        if (type == MAP_TYPE_NORMAL || type == MAP_TYPE_SATELLITE || type == MAP_TYPE_NONE) {
            mapType = type;
            invalidate();
        }
    }

    public int getMapType() {
        return mapType;
    }

    /** Levels outside 4..21, or max below min, are ignored. */
    public void setMaxAndMinZoomLevel(float max, float min) {
        if (max < ZOOM_MIN || max > ZOOM_MAX || min < ZOOM_MIN || min > ZOOM_MAX || max < min) {
            return;
        }
        maxZoom = max;
        minZoom = min;
        setStatus(status);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update != null) {
            setStatus(update.applyTo(status));
        }
    }

    /** Moves to the new status at once; there is no animation to watch. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    private void setStatus(MapStatus s) {
        float zoom = Math.max(minZoom, Math.min(maxZoom, s.zoom));
        status = new MapStatus(s.target, zoom);
        invalidate();
    }

    /** Adds the marker or polyline the options describe and returns it. */
    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        synchronized (overlays) {
            overlays.add(overlay);
        }
        invalidate();
        return overlay;
    }

    /** The overlays on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        synchronized (overlays) {
            return Collections.unmodifiableList(new ArrayList<>(overlays));
        }
    }

    void removeOverlay(Overlay overlay) {
        synchronized (overlays) {
            overlays.remove(overlay);
        }
        invalidate();
    }

    /** Removes every overlay. */
    public void clear() {
        synchronized (overlays) {
            for (Overlay o : overlays) {
                o.map = null;
            }
            overlays.clear();
        }
        invalidate();
    }

    /** The name keeps the real SDK's spelling. */
    public void setOnMapRenderCallbadk(OnMapRenderCallback callback) {
        renderCallback = callback;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    void invalidate() {
        mapView.invalidateMap();
    }

    void renderFinished() {
        if (renderCallback != null) {
            renderCallback.onMapRenderFinished();
        }
    }

    /** Screen point of a position in a map area of width x height, the status target centred. */
    PointF toScreen(LatLng p, int width, int height) {
        double scale = TILE_SIZE * Math.pow(2, status.zoom);
        double[] c = project(status.target);
        double[] q = project(p);
        return new PointF((float) ((q[0] - c[0]) * scale + width / 2.0),
                (float) ((q[1] - c[1]) * scale + height / 2.0));
    }

    /** Web Mercator, both coordinates in 0..1. */
    private static double[] project(LatLng p) {
        double lat = Math.max(-85.0511, Math.min(85.0511, p.latitude));
        double x = (p.longitude + 180.0) / 360.0;
        double s = Math.sin(Math.toRadians(lat));
        double y = 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
        return new double[]{x, y};
    }

    /** Tells the listener about the topmost marker whose picture holds the point. */
    boolean tap(float x, float y, int width, int height) {
        if (markerClickListener == null) {
            return false;
        }
        List<Overlay> list = getOverlays();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!(list.get(i) instanceof Marker)) {
                continue;
            }
            Marker m = (Marker) list.get(i);
            if (m.getIcon() == null || m.getIcon().getBitmap() == null) {
                continue;
            }
            PointF at = toScreen(m.getPosition(), width, height);
            float w = m.getIcon().getBitmap().getWidth();
            float h = m.getIcon().getBitmap().getHeight();
            float left = at.x - w * m.getAnchorX();
            float top = at.y - h * m.getAnchorY();
            if (x >= left && x <= left + w && y >= top && y <= top + h) {
                return markerClickListener.onMarkerClick(m);
            }
        }
        return false;
    }
}
