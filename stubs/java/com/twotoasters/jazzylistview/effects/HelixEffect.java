package com.twotoasters.jazzylistview.effects;

import android.view.View;

/**
 * Stand-in for the JazzyListView library's helix effect: a row turns in about its vertical axis,
 * from the side it scrolls in from.
 */
public class HelixEffect {

    public void animate(View item, int scrollDirection) {
        item.setRotationY(scrollDirection * 180);
        item.animate().rotationY(0).setDuration(600).start();
    }
}
