// Stand-in for the missing part of the mobplate ad SDK: drawn icon shapes for NavIconFactory.
package com.calralor.mobplate.ads.inner;

import android.graphics.Path;

final class IconPaths {
    /** A closed arrow filling a size x size box, pointing right with its tip at (size, size/2). */
    static Path createArrowPath(float size) {
        float u = size / 6;
        Path path = new Path();
        path.moveTo(0, 2 * u);
        path.lineTo(3 * u, 2 * u);
        path.lineTo(3 * u, u);
        path.lineTo(size, size / 2);
        path.lineTo(3 * u, 5 * u);
        path.lineTo(3 * u, 4 * u);
        path.lineTo(0, 4 * u);
        path.close();
        return path;
    }
}
