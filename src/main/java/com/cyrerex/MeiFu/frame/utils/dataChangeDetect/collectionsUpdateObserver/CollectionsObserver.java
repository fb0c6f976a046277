/*
 * Collection-change callback: updateData gets a PRODUCT or ARTICLE type code and an ACTION_ADD or
 * ACTION_DELETE action.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.collectionsUpdateObserver;

import com.cyrerex.MeiFu.frame.entity.partUser.UserCollections;

public interface CollectionsObserver {
    int ACTION_ADD = 1;
    int ACTION_DELETE = 0;
    int PRODUCT = 1;
    int ARTICLE = 2;
    void updateData(int type, int action, UserCollections userCollections);
}
