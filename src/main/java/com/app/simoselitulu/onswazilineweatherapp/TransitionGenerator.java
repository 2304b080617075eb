/*
 * Contract for producing the next KenBurnsView pan-and-zoom transition from the drawable bounds
 * and viewport.
 */
package com.app.simoselitulu.onswazilineweatherapp;

import android.graphics.RectF;

import com.flaviofaria.kenburnsview.Transition;

public interface TransitionGenerator {

    public Transition generateNextTransition(RectF drawableBounds, RectF viewport);
}
