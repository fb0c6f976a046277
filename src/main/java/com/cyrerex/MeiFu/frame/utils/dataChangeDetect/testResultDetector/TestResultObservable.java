/*
 * Declares the calls a subject offers so test-result observers can register, unregister and be
 * notified.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.testResultDetector;

public interface TestResultObservable {
    public void addObserver(TestResultObserver dataObserver);

    public void deleteObserver(TestResultObserver dataObserver);

    public void notifyObservers();

    public void setChanged();
}
