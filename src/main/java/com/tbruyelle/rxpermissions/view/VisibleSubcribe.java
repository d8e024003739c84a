package com.tbruyelle.rxpermissions.view;

import rx.Observable;
import rx.Subscriber;

/**
 * The trigger of a permission request: emits once, then completes.
 */
public class VisibleSubcribe implements Observable.OnSubscribe<Void> {

    @Override
    public void call(Subscriber<? super Void> subscriber) {
        subscriber.onNext(null);
        subscriber.onCompleted();
    }
}
