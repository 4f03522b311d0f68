/*
 * Callback that TimerView invokes each time its stop method runs.
 */
package com.zenvebex.agsm.ui.widget;

public interface TimerListener {

    void onRefresh();

}
