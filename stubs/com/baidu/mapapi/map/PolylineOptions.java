// Stand-in for the Baidu map SDK, which is not served: describes a line through points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Options are only stored here: createOverlay gives a bare Polyline without them, unlike the
 * SDK's, which keeps points and width.
 */
public class PolylineOptions extends OverlayOptions {
    List<Integer> textureIndex;
    List<BitmapDescriptor> textures;
    boolean visible = true, dottedLine;
    int width = 5;
    List<LatLng> points;

    public PolylineOptions textureIndex(List<Integer> textureIndex) {
        this.textureIndex = textureIndex;
        return this;
    }

    public PolylineOptions customTextureList(List<BitmapDescriptor> textures) {
        this.textures = textures;
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public PolylineOptions dottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Polyline();
    }
}
