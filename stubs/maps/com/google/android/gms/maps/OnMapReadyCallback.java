// Stand-in for the Google Maps SDK's OnMapReadyCallback (not served by any registry here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
