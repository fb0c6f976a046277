/*
 * Lazily created singleton that forwards action bar button clicks to every registered observer.
 * Callers register with addObserver, then call notifyObservers(buttonId, view): id 0 calls
 * leftButtonOnClicked on each observer, and any other id calls rightButtonOnClicked.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.HomePageActionbarButton;

import android.view.View;

import java.util.ArrayList;

public class ActionUpdateObservable implements ButtonActionObservable{

    private static ActionUpdateObservable buttonObserver;
    private ArrayList<ButtonActionObserver> buttonObserverArrayList;

    private ActionUpdateObservable(){
        buttonObserverArrayList = new ArrayList<ButtonActionObserver>();
    }

    public static ActionUpdateObservable getInstance(){
        if(buttonObserver == null){
            buttonObserver = new ActionUpdateObservable();
        }
        return buttonObserver;
    }

    @Override
    public void setChanged(){

    }

    @Override
    public void addObserver(ButtonActionObserver dataObserver) {
        // Registering the same observer twice is ignored, so each observer gets one call per
        // click.
        if(!buttonObserverArrayList.contains(dataObserver)){
            buttonObserverArrayList.add(dataObserver);
        }
    }

    @Override
    public void deleteObserver(ButtonActionObserver dataObserver) {
        if(buttonObserverArrayList.contains(dataObserver)){
            buttonObserverArrayList.remove(dataObserver);
        }
    }

    @Override
    public void notifyObservers() {

    }

    public void notifyObservers(int buttonId, View button){
        if (buttonId == 0) {
            // Observers must not add or remove observers here; changing the list mid-loop can make
            // the for-each throw ConcurrentModificationException.
            for(ButtonActionObserver dataObserver : buttonObserverArrayList) {
                dataObserver.leftButtonOnClicked(button);
            }
        } else {
            for(ButtonActionObserver dataObserver : buttonObserverArrayList) {
                dataObserver.rightButtonOnClicked(button);
            }
        }

    }
}
