package com.quarirex.video;

import c.a.c.b_2;
import c.a.c.c_2;

class DisposableHolder {
  private b_2 disposables;
  public void add(c_2 disposable){
    if (disposables == null){
      disposables = new b_2();
    }
    disposables.a(disposable);
  }

  public void dispose(){
    if (disposables != null){
      disposables.c();
    }
  }
}
