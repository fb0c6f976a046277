/*
 * Callback through which UserProductUpdateObservable delivers an action and a ProductListItem.
 * PRODUCT_DELETE is 0 and PRODUCT_ADD is 1.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.userProductUpdateDetector;

import com.cyrerex.MeiFu.frame.entity.partProduct.ProductListItem;

public interface UserProductObserver {
    public static final int PRODUCT_DELETE = 0;
    public static final int PRODUCT_ADD = 1;

    public void updateData(int action, ProductListItem productListItem);
}
