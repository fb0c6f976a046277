/*
 * Holds one shared registry of post change observers and passes each post change on to all of
 * them. getInstance creates the registry the first time it is called and returns the same object
 * after that. Observers register with addObserver, and the two-argument notifyObservers passes the
 * post item and action code to each observer's updateData in the order they were registered.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.postDataChangeDetector;

import com.cyrerex.MeiFu.frame.entity.partPosts.PostListItem;

import java.util.ArrayList;

public class PostDataChangeUpdateObservable implements PostDataChangeObservable {

    private static PostDataChangeUpdateObservable postUpdateObserver;
    private ArrayList<PostDataChangeObserver> dataObserverArrayList;

    private PostDataChangeUpdateObservable() {
        this.dataObserverArrayList = new ArrayList<>();
    }

    public static PostDataChangeUpdateObservable getInstance() {
        if (postUpdateObserver == null)
            postUpdateObserver = new PostDataChangeUpdateObservable();
        return postUpdateObserver;
    }

    @Override
    public void addObserver(PostDataChangeObserver dataObserver) {
        // Because of the equals-based contains check, each observer appears in the list at most
        // once.
        if (!dataObserverArrayList.contains(dataObserver))
            this.dataObserverArrayList.add(dataObserver);
    }

    @Override
    public void deleteObserver(PostDataChangeObserver dataObserver) {
        if (dataObserverArrayList.contains(dataObserver))
            this.dataObserverArrayList.remove(dataObserver);
    }

    @Override
    public void notifyObservers() {
    }

    /**
     * Changing the observer list from inside updateData can throw ConcurrentModificationException,
     * because this for-each loop iterates directly over the ArrayList.
     */
    public void notifyObservers(PostListItem postListItem, int action) {
        for (PostDataChangeObserver dataObserver : dataObserverArrayList) {
            dataObserver.updateData(postListItem, action);
        }
    }

    @Override
    public void setChanged() {

    }
}
