/*
 * Rounds floats to a given number of decimals and compares rectangle width-to-height ratios within
 * 0.01.
 */
package com.app.simoselitulu.onswazilineweatherapp;

import android.graphics.RectF;

public final class MathUtils {

    protected static float truncate(float value, int decimalPoints) {
        float d = (float)Math.pow(10, decimalPoints);
        // Rounds to nearest: 1.777 at 2 places gives round(177.7) = 178, then 1.78.
        return (float)Math.round(value * d) / d;
    }

    protected static boolean haveSameAspectRatio(RectF rect1, RectF rect2) {
        return Math.abs(truncate(getRectRatio(rect1), 2)
                - truncate(getRectRatio(rect2), 2)) <= 0.01f;
    }

    protected static float getRectRatio(RectF rect) {
        return rect.width() / rect.height();
    }
}
