/*
 * Lazily created singleton that relays a post id and an action value to each registered
 * MainCommentLikeCountObserver, in registration order. Observers join with addObserver and leave
 * with deleteObserver; notifyObservers(mianPostId, action) passes both ints through unchanged, so
 * for example (12, 7) reaches every observer as updateData(12, 7).
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.mainCommentLikeCountUpdateDetector;

import java.util.ArrayList;

public class MainCommentLikeCountUpdateObservable implements MainCommentLikeCountObservable {

    private static MainCommentLikeCountUpdateObservable postUpdateObserver;
    private ArrayList<MainCommentLikeCountObserver> dataObserverArrayList;

    private MainCommentLikeCountUpdateObservable(){
        dataObserverArrayList = new ArrayList<MainCommentLikeCountObserver>();
    }

    public static MainCommentLikeCountUpdateObservable getInstance(){
        if(postUpdateObserver == null){
            postUpdateObserver = new MainCommentLikeCountUpdateObservable();
        }
        return postUpdateObserver;
    }

    @Override
    public void setChanged(){

    }

    @Override
    public void addObserver(MainCommentLikeCountObserver dataObserver) {
        // Duplicate registrations are ignored.
        if(!dataObserverArrayList.contains(dataObserver)){
            dataObserverArrayList.add(dataObserver);
        }
    }

    @Override
    public void deleteObserver(MainCommentLikeCountObserver dataObserver) {
        if(dataObserverArrayList.contains(dataObserver)){
            dataObserverArrayList.remove(dataObserver);
        }
    }

    @Override
    public void notifyObservers() {

    }

    public void notifyObservers(int mianPostId, int action){
        // Observers must not change the list during updateData, as the for-each over the ArrayList
        // can throw ConcurrentModificationException.
        for(MainCommentLikeCountObserver dataObserver : dataObserverArrayList){
            dataObserver.updateData(mianPostId, action);
        }
    }
}
