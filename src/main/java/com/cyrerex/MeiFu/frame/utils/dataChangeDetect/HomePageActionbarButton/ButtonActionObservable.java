/*
 * Registration and notification contract for action bar button click observers, implemented by a
 * singleton subject.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.HomePageActionbarButton;

public interface ButtonActionObservable {
    public void setChanged();
    public void addObserver(ButtonActionObserver dataObserver);
    public void deleteObserver(ButtonActionObserver dataObserver);
    public void notifyObservers();
}
