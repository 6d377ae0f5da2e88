// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map, not served by Maven Central): a plain view
// holding a BaiduMap. Like the real one it is a ViewGroup: child 0 draws the map (a plain
// background, the polylines and the markers), child 1 is the logo, then the scale and the zoom
// buttons.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {

    private final BaiduMap map;
    private final MapSurface surface;
    private final TextView scaleControl;
    private final LinearLayout zoomControls;
    private boolean paused;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BitmapDescriptorFactory.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        map = new BaiduMap(this);

        surface = new MapSurface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView logo = new TextView(context);
        logo.setText("Map");
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT));

        scaleControl = new TextView(context);
        addView(scaleControl, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        zoomControls = new LinearLayout(context);
        zoomControls.setOrientation(LinearLayout.VERTICAL);
        zoomControls.addView(zoomButton(context, "+", 1));
        zoomControls.addView(zoomButton(context, "-", -1));
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        updateScale();
    }

    private Button zoomButton(Context context, String text, final int step) {
        Button b = new Button(context);
        b.setText(text);
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MapStatus s = map.getMapStatus();
                map.setMapStatus(MapStatusUpdateFactory.newMapStatus(
                        new MapStatus.Builder(s).zoom(s.zoom + step).build()));
            }
        });
        return b;
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
        scaleControl.setVisibility(show ? VISIBLE : GONE);
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    /** Drawing stops until onResume. */
    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        invalidateMap();
    }

    /** Frees the overlays; the map is not drawn any more. */
    public void onDestroy() {
        destroyed = true;
        map.clear();
    }

    /** Overlays may change on any thread (the track player moves its marker on its own); the scale, a view, on the UI thread. */
    void invalidateMap() {
        post(new Runnable() {
            @Override
            public void run() {
                updateScale();
            }
        });
        surface.postInvalidate();
    }

    private void updateScale() {
        scaleControl.setText("zoom " + map.getMapStatus().zoom);
    }

    /** Draws the map status and overlays. */
    private class MapSurface extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float downX;
        private float downY;

        MapSurface(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (paused || destroyed) {
                return;
            }
            canvas.drawColor(map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE
                    ? Color.rgb(60, 80, 60) : Color.rgb(242, 239, 233));
            int w = getWidth();
            int h = getHeight();
            for (Overlay o : map.getOverlays()) {
                if (o instanceof Polyline) {
                    Polyline line = (Polyline) o;
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(line.getColor());
                    paint.setStrokeWidth(line.getWidth());
                    List<LatLng> pts = line.getPoints();
                    PointF prev = map.toScreen(pts.get(0), w, h);
                    for (int i = 1; i < pts.size(); i++) {
                        PointF next = map.toScreen(pts.get(i), w, h);
                        canvas.drawLine(prev.x, prev.y, next.x, next.y, paint);
                        prev = next;
                    }
                }
            }
            for (Overlay o : map.getOverlays()) {
                if (o instanceof Marker) {
                    Marker m = (Marker) o;
                    Bitmap icon = m.getIcon() == null ? null : m.getIcon().getBitmap();
                    if (icon == null || icon.isRecycled()) {
                        continue;
                    }
                    PointF at = map.toScreen(m.getPosition(), w, h);
                    canvas.save();
                    canvas.rotate(-m.getRotate(), at.x, at.y);
                    canvas.drawBitmap(icon, at.x - icon.getWidth() * m.getAnchorX(),
                            at.y - icon.getHeight() * m.getAnchorY(), null);
                    canvas.restore();
                }
            }
            // tell the app once this frame is on screen
            post(new Runnable() {
                @Override
                public void run() {
                    map.renderFinished();
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    float slop = 10 * getResources().getDisplayMetrics().density;
                    if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                        map.tap(event.getX(), event.getY(), getWidth(), getHeight());
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
