// Stand-in for MediaRouter of the v7 media-router library (mediarouter-v7), which no registry serves. No route
// provider is present, so no route is ever found and no callback is ever called.
package android.support.v7.media;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MediaRouter {
    private static MediaRouter instance;

    private final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();

    private MediaRouter() {}

    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null) {
            instance = new MediaRouter();
        }
        return instance;
    }

    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        callbacks.addIfAbsent(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public List<RouteInfo> getRoutes() {
        return new ArrayList<>();
    }

    public static class RouteInfo {
        RouteInfo() {}

        public boolean isEnabled() {
            return false;
        }

        public int getPlaybackType() {
            return 0;
        }

        public int getDeviceType() {
            return 0;
        }
    }

    public static final class ProviderInfo {
        ProviderInfo() {}
    }

    public abstract static class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {}

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {}

        public void onRouteChanged(MediaRouter router, RouteInfo route) {}

        public void onProviderAdded(MediaRouter router, ProviderInfo provider) {}

        public void onProviderRemoved(MediaRouter router, ProviderInfo provider) {}

        public void onProviderChanged(MediaRouter router, ProviderInfo provider) {}
    }
}
