// Part of the Maps SDK stand-in (the real map library can't be used here): the view of a
// stand-in GoogleMap. It draws a plain background, the circles and the markers (web-mercator
// projection around the camera), shows the open info window, and turns taps into marker or
// map clicks.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Paints a flat background instead of the Maps SDK's map tiles, then each circle (filled, then
 * stroked) and each marker as a coloured dot on a short stem, placed by a web-mercator projection
 * around the camera.
 */
class MapSurface extends FrameLayout {

    private static final int BACKGROUND = 0xffe3e8df;
    private static final double EARTH_CIRCUMFERENCE = 40075016.686;

    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private FrameLayout window;

    MapSurface(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        density = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setBackgroundColor(BACKGROUND);
    }

    /** 0 at the north edge of the world, 1 at the south edge. */
    static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
    }

    private double worldSize() {
        return 256 * density * Math.pow(2, map.getCameraZoom());
    }

    private PointF toScreen(LatLng latLng) {
        LatLng target = map.getCameraTarget();
        double scale = worldSize();
        float x = (float) (getWidth() / 2.0 + (latLng.longitude - target.longitude) / 360 * scale);
        float y = (float) (getHeight() / 2.0 + (mercatorY(latLng.latitude) - mercatorY(target.latitude)) * scale);
        return new PointF(x, y);
    }

    private LatLng fromScreen(float x, float y) {
        LatLng target = map.getCameraTarget();
        double scale = worldSize();
        double longitude = target.longitude + (x - getWidth() / 2.0) / scale * 360;
        double mercY = mercatorY(target.latitude) + (y - getHeight() / 2.0) / scale;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercY))));
        return new LatLng(latitude, longitude);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Circle circle : map.getCircles()) {
            PointF center = toScreen(circle.getCenter());
            double metersPerPixel = EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(circle.getCenter().latitude)) / worldSize();
            float radius = (float) (circle.getRadius() / metersPerPixel);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(center.x, center.y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getStrokeWidth());
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle(center.x, center.y, radius, paint);
        }
        for (Marker marker : map.getMarkers()) {
            PointF point = toScreen(marker.getPosition());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.HSVToColor(new float[]{marker.getHue(), 0.9f, 0.9f}));
            canvas.drawCircle(point.x, point.y - 12 * density, 8 * density, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setColor(Color.DKGRAY);
            canvas.drawCircle(point.x, point.y - 12 * density, 8 * density, paint);
            canvas.drawLine(point.x, point.y - 4 * density, point.x, point.y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() != MotionEvent.ACTION_UP) return super.onTouchEvent(event);
        for (Marker marker : map.getMarkers()) {
            PointF point = toScreen(marker.getPosition());
            // A tap within 16 dp of a dot only opens that marker's info window; the Maps SDK's
            // default marker tap also centres the camera on the marker.
            if (Math.hypot(point.x - event.getX(), point.y - 12 * density - event.getY()) < 16 * density) {
                marker.showInfoWindow();
                return true;
            }
        }
        map.performClick(fromScreen(event.getX(), event.getY()));
        return true;
    }

    /** The window shown for a titled marker when no adapter gives one. */
    View defaultWindow(Marker marker) {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.BLACK);
        text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
        return text;
    }

    /** Shows view near the top of the map (framed in white when it is only the contents), or nothing when null. */
    void showWindow(View view, boolean framed) {
        if (window != null) {
            window.removeAllViews();
            removeView(window);
            window = null;
        }
        if (view == null) return;
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        window = new FrameLayout(getContext());
        if (framed) {
            int pad = (int) (8 * density);
            window.setBackgroundColor(Color.WHITE);
            window.setPadding(pad, pad, pad, pad);
        }
        window.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        window.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.clickInfoWindow(map.getInfoWindowMarker());
            }
        });
        // The window sits at the top centre of the map as a live view, while the Maps SDK anchors
        // it above its marker and draws it as an image.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = (int) (16 * density);
        addView(window, params);
    }
}
