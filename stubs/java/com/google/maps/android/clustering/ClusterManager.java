// Stand-in for android-maps-utils' ClusterManager: groups its items by screen distance at the map's zoom and has its renderer put them on the map.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * As the library's default algorithm does, each item not yet taken gathers the items within a
 * 100 dp square around it at the current zoom; cluster() draws the result and camera idle redraws
 * it when the zoom changed.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {
    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> itemClickListener;
    private float clusteredZoom = -1;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public boolean addItem(T item) {
        return items.add(item);
    }

    public boolean addItems(Collection<T> newItems) {
        return items.addAll(newItems);
    }

    public void setRenderer(DefaultClusterRenderer<T> newRenderer) {
        renderer.render(Collections.emptyList());
        renderer = newRenderer;
        cluster();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    /**
     * Clusters and redraws at once on the calling thread, unlike the library, which computes
     * clusters on a background thread and updates the markers later.
     */
    public void cluster() {
        clusteredZoom = map.getCameraPosition().zoom;
        double span = 100.0 / (256 * Math.pow(2, clusteredZoom));
        Set<T> taken = Collections.newSetFromMap(new IdentityHashMap<>());
        List<Cluster<T>> clusters = new ArrayList<>();
        for (T item : items) {
            if (!taken.add(item)) continue;
            double[] p = world(item.getPosition());
            List<T> group = new ArrayList<>();
            group.add(item);
            for (T other : items) {
                double[] q = world(other.getPosition());
                // An item already taken stays in the first group that took it, whereas the
                // library's distance-based algorithm moves it into a later group whose centre is
                // nearer.
                if (!taken.contains(other) && Math.abs(q[0] - p[0]) <= span / 2 && Math.abs(q[1] - p[1]) <= span / 2) {
                    taken.add(other);
                    group.add(other);
                }
            }
            clusters.add(new StaticCluster<>(item.getPosition(), group));
        }
        renderer.render(clusters);
    }

    @Override
    public void onCameraIdle() {
        if (map.getCameraPosition().zoom != clusteredZoom) cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        T item = renderer.getClusterItem(marker);
        return item != null && itemClickListener != null && itemClickListener.onClusterItemClick(item);
    }

    private static double[] world(LatLng point) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05113, Math.min(85.05113, point.latitude))));
        return new double[] {(point.longitude + 180) / 360, 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)};
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng position;
        private final List<T> items;

        StaticCluster(LatLng position, List<T> items) {
            this.position = position;
            this.items = items;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
