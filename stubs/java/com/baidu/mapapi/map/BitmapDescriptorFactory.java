// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (com.baidu.mapapi.map, not served by Maven Central):
// marker pictures from a drawable resource or from a view drawn into a bitmap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class BitmapDescriptorFactory {

    /** The context of the last MapView made; resources are read through it. */
    static Context context;

    private BitmapDescriptorFactory() {
    }

    /** Null when no MapView exists yet or the resource is not a drawable. */
    public static BitmapDescriptor fromResource(int resourceId) {
        if (context == null) {
            return null;
        }
        try {
            Drawable d = context.getResources().getDrawable(resourceId);
            int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 1;
            int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 1;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, w, h);
            d.draw(new Canvas(bitmap));
            return new BitmapDescriptor(bitmap);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The view measured at its wrapped size and drawn; null when it has no size. */
    public static BitmapDescriptor fromView(View view) {
        if (view == null) {
            return null;
        }
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDescriptor(bitmap);
    }
}
