/*
 * Shared broadcaster of collection changes. One lazily created instance holds the observer list.
 * The three-argument notifyObservers passes a type code, an action code and the affected
 * UserCollections to each registered observer in the order of registration.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.collectionsUpdateObserver;

import com.cyrerex.MeiFu.frame.entity.partUser.UserCollections;

import java.util.ArrayList;

public class CollectionsUpdateObservable implements CollectionsObservable {
    private static CollectionsUpdateObservable dataUpdateObserver;
    private ArrayList<CollectionsObserver> dataObserverArrayList;
    private CollectionsUpdateObservable() {
        dataObserverArrayList = new ArrayList<>();
    }

    public static CollectionsUpdateObservable getInstance() {
        if (dataUpdateObserver==null){
            dataUpdateObserver=new CollectionsUpdateObservable();
        }
        return dataUpdateObserver;
    }

    @Override
    public void addObserver(CollectionsObserver dataObserver) {
        // The check uses equals through contains, so registering the same observer twice still
        // yields one callback per notification.
        if (!dataObserverArrayList.contains(dataObserver)){
            dataObserverArrayList.add(dataObserver);
        }
    }

    @Override
    public void deleteObserver(CollectionsObserver dataObserver) {
        if (dataObserverArrayList.contains(dataObserver)){
            dataObserverArrayList.remove(dataObserver);
        }
    }

    @Override
    public void notifyObservers() {

    }
    /**
     * Each observer gets the same arguments: for example, (PRODUCT, ACTION_ADD, item) arrives as
     * updateData(1, 1, item).
     */
    public void notifyObservers(int type,int action,UserCollections userCollections){
        for (CollectionsObserver dataObserver :
                dataObserverArrayList) {
            dataObserver.updateData(type,action,userCollections);
        }
    }

    @Override
    public void setChanged() {

    }
}
