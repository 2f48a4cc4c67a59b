/*
 * Stand-in for the unserved library SpeedView (com.github.anastr.speedviewlib): told each time
 * a gauge's shown speed changes.
 */
package com.github.anastr.speedviewlib.util;

import com.github.anastr.speedviewlib.Gauge;

public interface OnSpeedChangeListener {
    void onSpeedChange(Gauge gauge, boolean isSpeedUp, boolean isByTremble);
}
