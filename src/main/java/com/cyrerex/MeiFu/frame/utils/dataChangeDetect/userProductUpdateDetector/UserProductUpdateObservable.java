/*
 * Keeps a single, lazily created list of UserProductObserver instances and forwards product-list
 * actions with their ProductListItem to each one. getInstance, addObserver and deleteObserver
 * manage the list. setChanged and the no-argument notifyObservers are empty, and
 * notifyObservers(int, ProductListItem) does the delivery.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.userProductUpdateDetector;

import com.cyrerex.MeiFu.frame.entity.partProduct.ProductListItem;

import java.util.ArrayList;

public class UserProductUpdateObservable implements UserProductObservable {
    private ArrayList<UserProductObserver> dataObserverArrayList;

    private static UserProductUpdateObservable strategyUpdateObserver;

    private UserProductUpdateObservable() {
        dataObserverArrayList = new ArrayList<>();
    }

    public static UserProductUpdateObservable getInstance() {
        if (strategyUpdateObserver == null) {
            strategyUpdateObserver = new UserProductUpdateObservable();
        }
        return strategyUpdateObserver;
    }

    @Override
    public void addObserver(UserProductObserver dataObserver) {
        if (!dataObserverArrayList.contains(dataObserver)) {
            dataObserverArrayList.add(dataObserver);
        }
    }

    @Override
    public void deleteObserver(UserProductObserver dataObserver) {
        if (dataObserverArrayList.contains(dataObserver)) {
            dataObserverArrayList.remove(dataObserver);
        }
    }

    @Override
    public void setChanged() {

    }

    @Override
    public void notifyObservers() {

    }

    /**
     * Forwards action unchanged, without checking it against PRODUCT_DELETE or PRODUCT_ADD, so
     * observers receive whatever int the caller passes.
     */
    public void notifyObservers(int action, ProductListItem productListItem) {
        for (UserProductObserver dataObserver : dataObserverArrayList) {
            dataObserver.updateData(action, productListItem);
        }
    }
}
