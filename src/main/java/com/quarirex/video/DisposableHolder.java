/*
 * Gathers RxJava disposables in a CompositeDisposable created on the first add and disposes them
 * together; dispose before any add does nothing.
 */
package com.quarirex.video;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

class DisposableHolder {
  private CompositeDisposable disposables;
  public void add(Disposable disposable){
    if (disposables == null){
      disposables = new CompositeDisposable();
    }
    disposables.add(disposable);
  }

  public void dispose(){
    if (disposables != null){
      disposables.dispose();
    }
  }
}
