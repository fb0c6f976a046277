/*
 * Lazily created singleton that relays a tag and a User to each registered FriendsDataObserver.
 * Observers join with addObserver and leave with deleteObserver; notifyObservers(tag, user) passes
 * both values unchanged to each one in registration order.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.friendsUpadteDetector;

import com.cyrerex.MeiFu.frame.entity.partUser.User;

import java.util.ArrayList;

public class FriendsUpdateObservable implements FriendsDataObservable{

    private static FriendsUpdateObservable strategyUpdateObserver;
    private ArrayList<FriendsDataObserver> dataObserverArrayList;

    private FriendsUpdateObservable(){
        dataObserverArrayList = new ArrayList<FriendsDataObserver>();
    }

    public static FriendsUpdateObservable getInstance(){
        if(strategyUpdateObserver == null){
            strategyUpdateObserver = new FriendsUpdateObservable();
        }
        return strategyUpdateObserver;
    }

    @Override
    public void setChanged(){

    }

    @Override
    public void addObserver(FriendsDataObserver dataObserver) {
        // Duplicates are skipped, so an observer registered twice still gets one call.
        if(!dataObserverArrayList.contains(dataObserver)){
            dataObserverArrayList.add(dataObserver);
        }
    }

    @Override
    public void deleteObserver(FriendsDataObserver dataObserver) {
        if(dataObserverArrayList.contains(dataObserver)){
            dataObserverArrayList.remove(dataObserver);
        }
    }

    @Override
    public void notifyObservers() {

    }

    public void notifyObservers(int tag, User user){
        // The list is iterated directly, so an observer that adds or removes observers during
        // updateData can trigger ConcurrentModificationException.
        for(FriendsDataObserver dataObserver : dataObserverArrayList){
            dataObserver.updateData(tag, user);
        }
    }
}
