/*
 * Lazily created singleton that relays a post id and a count to each registered
 * MainCommentCommentCountObserver. Observers register with addObserver, remove themselves with
 * deleteObserver, and receive notifyObservers(mianPostId, count) calls in registration order; both
 * values are passed on unchanged.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.mainCommentCommentCountUpdateDetector;

import android.util.Log;

import java.util.ArrayList;

public class MainCommentCommentCountUpdateObservable implements MainCommentCommentCountObservable{

    private static MainCommentCommentCountUpdateObservable postUpdateObserver;
    private ArrayList<MainCommentCommentCountObserver> dataObserverArrayList;

    private MainCommentCommentCountUpdateObservable(){
        dataObserverArrayList = new ArrayList<MainCommentCommentCountObserver>();
    }

    public static MainCommentCommentCountUpdateObservable getInstance(){
        if(postUpdateObserver == null){
            postUpdateObserver = new MainCommentCommentCountUpdateObservable();
        }
        return postUpdateObserver;
    }

    @Override
    public void setChanged(){

    }

    @Override
    public void addObserver(MainCommentCommentCountObserver dataObserver) {
        // Duplicate registrations are ignored, so one observer gets one updateData per
        // notification.
        if(!dataObserverArrayList.contains(dataObserver)){
            dataObserverArrayList.add(dataObserver);
        }
    }

    @Override
    public void deleteObserver(MainCommentCommentCountObserver dataObserver) {
        if(dataObserverArrayList.contains(dataObserver)){
            dataObserverArrayList.remove(dataObserver);
        }
    }

    @Override
    public void notifyObservers() {

    }

    public void notifyObservers(int mianPostId, int count){
        // Logs each notification at debug level under tag Msg with the post id.
        Log.d("Msg", "deleteCOmment" +mianPostId);
        // Changing the observer list inside updateData can make this loop throw
        // ConcurrentModificationException.
        for(MainCommentCommentCountObserver dataObserver : dataObserverArrayList){
            dataObserver.updateData(mianPostId, count);
        }
    }
}
