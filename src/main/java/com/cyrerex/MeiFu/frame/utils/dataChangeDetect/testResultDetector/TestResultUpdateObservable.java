/*
 * Holds one shared list of test-result observers behind a lazily created instance and passes a
 * completion flag and a ResultItem to each registered observer, in the order they were added,
 * through the two-argument notifyObservers.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.testResultDetector;

import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.ResultItem;

import java.util.ArrayList;

public class TestResultUpdateObservable implements TestResultObservable {
    private static TestResultUpdateObservable strategyUpdateObserver;
    private ArrayList<TestResultObserver> dataObserverArrayList = new ArrayList<TestResultObserver>();

    private TestResultUpdateObservable() {
    }

    /**
     * The first call creates the instance and later calls return that same object, so every caller
     * registers with and notifies one list.
     */
    public static TestResultUpdateObservable getInstance() {
        if (strategyUpdateObserver == null) {
            strategyUpdateObserver = new TestResultUpdateObservable();
        }
        return strategyUpdateObserver;
    }

    @Override
    public void addObserver(TestResultObserver dataObserver) {
        // An observer already present by equals is not added again, so it never receives the same
        // notification twice.
        if (!dataObserverArrayList.contains(dataObserver)) {
            dataObserverArrayList.add(dataObserver);
        }
    }

    @Override
    public void deleteObserver(TestResultObserver dataObserver) {
        // Deleting an observer that was never registered does nothing.
        if (dataObserverArrayList.contains(dataObserver)) {
            dataObserverArrayList.remove(dataObserver);
        }
    }

    @Override
    public void notifyObservers() {
    }

    /**
     * Every observer gets the same flag and the same ResultItem reference; adding or removing
     * observers inside updateData would modify the list during iteration and throw
     * ConcurrentModificationException.
     */
    public void notifyObservers(boolean isFinished, ResultItem result) {
        for (TestResultObserver dataObserver : dataObserverArrayList) {
            dataObserver.updateData(isFinished, result);
        }
    }

    @Override
    public void setChanged() {
    }
}
