/*
 * Receives the intType, seed and type values each broadcast carries.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.redpointObserver;

public interface RedPointObserver {
    void updateDate(int intType, int seed, String type);
}
