/*
 * Callback that the skin-info subject invokes with a list of strings.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.skinInfoUpdateDetector;

import java.util.List;

public interface SkinInfoObserver {
    public void updateData(List<String> testResult);
}
