// Stand-in for the Google Maps SDK's GoogleMap: keeps its markers, camera, settings and listeners, draws the markers in its fragment's view and calls the listeners back.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each marker is an ImageView in the map's view, placed by a Web Mercator projection of the
 * camera; clicking it runs the marker-click listener, and when that does not consume the click,
 * opens the marker's info window (a view too, whose click runs the info-window listener) and
 * centres the camera on it. Camera moves end with the camera-idle listener, and the map counts as
 * loaded once its view has been laid out with a size.
 */
public final class GoogleMap {
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final Context context;
    final FrameLayout view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Marker, View> markers = new LinkedHashMap<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2f);
    private boolean myLocationEnabled;
    private boolean loaded;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnCameraIdleListener cameraIdleListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindow;
    private Marker infoWindowMarker;

    GoogleMap(Context context) {
        this.context = context;
        view = new FrameLayout(context) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                placeViews();
                if (!loaded && getWidth() > 0 && getHeight() > 0) {
                    loaded = true;
                    if (mapLoadedCallback != null) main.post(mapLoadedCallback::onMapLoaded);
                }
            }
        };
        view.setBackgroundColor(0xFFE8E4DA);
    }

    /**
     * The Maps SDK throws IllegalStateException when its map methods run off the main thread; this
     * stub does not check the thread.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::removeMarker);
        ImageView icon = new ImageView(context);
        BitmapDescriptor descriptor = options.getIcon();
        if (descriptor != null) {
            icon.setImageBitmap(descriptor.decode(context.getResources()));
        } else {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFFEA4335);
            dot.setSize(dp(16), dp(16));
            icon.setImageDrawable(dot);
        }
        icon.setContentDescription(options.getTitle());
        icon.setOnClickListener(v -> clickMarker(marker));
        view.addView(icon, wrap());
        markers.put(marker, icon);
        return marker;
    }

    public void clear() {
        for (Marker marker : new ArrayList<>(markers.keySet())) removeMarker(marker);
    }

    /** Stand-in only, for tests: the markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers.keySet());
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.move.apply(this);
        view.requestLayout();
        main.post(() -> {
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    public void animateCamera(CameraUpdate update) {
        // Unlike the Maps SDK, which animates the move over time, this stub jumps at once and then
        // posts the idle callback, just as moveCamera does.
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled
            && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        // Only the flag changes: unlike the Maps SDK, this stub draws no location dot or
        // my-location button.
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (loaded && callback != null) main.post(callback::onMapLoaded);
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    private void removeMarker(Marker marker) {
        View icon = markers.remove(marker);
        if (icon != null) view.removeView(icon);
        if (marker == infoWindowMarker) hideInfoWindow();
    }

    private void clickMarker(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return;
        showInfoWindow(marker);
        moveCamera(new CameraUpdate(map -> CameraPosition.fromLatLngZoom(marker.getPosition(), camera.zoom)));
    }

    private void showInfoWindow(Marker marker) {
        hideInfoWindow();
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (window == null) {
            View contents = infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
            if (contents == null) {
                if (marker.getTitle() == null) return;
                TextView text = new TextView(context);
                text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
                contents = text;
            }
            FrameLayout frame = new FrameLayout(context);
            frame.setBackgroundColor(Color.WHITE);
            frame.setPadding(dp(8), dp(8), dp(8), dp(8));
            frame.addView(contents);
            window = frame;
        }
        window.setOnClickListener(v -> {
            if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
        });
        infoWindow = window;
        infoWindowMarker = marker;
        view.addView(window, wrap());
    }

    private void hideInfoWindow() {
        if (infoWindow != null) view.removeView(infoWindow);
        infoWindow = null;
        infoWindowMarker = null;
    }

    float density() {
        return context.getResources().getDisplayMetrics().density;
    }

    private int dp(int value) {
        return Math.round(value * density());
    }

    private static FrameLayout.LayoutParams wrap() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Web Mercator position of a point, both coordinates in [0, 1). */
    static double[] world(LatLng point) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05113, Math.min(85.05113, point.latitude))));
        return new double[] {(point.longitude + 180) / 360, 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)};
    }

    private void placeViews() {
        double scale = 256 * density() * Math.pow(2, camera.zoom);
        double[] centre = world(camera.target);
        for (Map.Entry<Marker, View> e : markers.entrySet()) place(e.getValue(), e.getKey().getPosition(), 0, scale, centre);
        View icon = infoWindowMarker == null ? null : markers.get(infoWindowMarker);
        if (icon != null) place(infoWindow, infoWindowMarker.getPosition(), icon.getHeight(), scale, centre);
    }

    /** Puts the view's bottom centre on the point, raised by {@code above} pixels. */
    private void place(View v, LatLng point, int above, double scale, double[] centre) {
        double[] w = world(point);
        v.setTranslationX((float) ((w[0] - centre[0]) * scale + (view.getWidth() - v.getWidth()) / 2.0));
        v.setTranslationY((float) ((w[1] - centre[1]) * scale + view.getHeight() / 2.0 - v.getHeight() - above));
    }
}
