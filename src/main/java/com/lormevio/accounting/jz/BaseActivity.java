/*
 * Subclasses call showPage() from onCreate() to show one view of the shared page layout, and pass
 * each Rx subscription to addDisposable(). onDestroy() disposes them, so callbacks do not reach a
 * finished screen. The loading dialog is built on first use and reused by every later
 * showLoading().
 */
package com.lormevio.accounting.jz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lormevio.accounting.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** The app's screens: their subscriptions end with them; toasts, a loading dialog and a log. */
public class BaseActivity extends AppCompatActivity {
    /**
     * Tagged with the runtime subclass's simple name, so each screen logs under its own tag.
     */
    protected final Logger log = new Logger(getClass().getSimpleName());
    /**
     * After onDestroy() has disposed it, anything added is disposed at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ProgressDialog loading;

    /** Whether a screen may be closed by a swipe; no swipe-back is built in, so nothing reads it yet. */
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        // One dialog per screen, created on first use; later calls only show it again.
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setMessage(getString(R.string.jz_loading));
        }
        loading.show();
    }

    public void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    /** Shows the plain page layout with the title and returns its view of the given id, made visible. */
    protected <T extends View> T showPage(CharSequence title, int viewId) {
        // Replaces the whole content view on each call. viewId must exist in jz_activity_page, or
        // setVisibility throws NullPointerException, and T must match the view's class, or the
        // caller gets a ClassCastException.
        setContentView(R.layout.jz_activity_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        T view = findViewById(viewId);
        view.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    protected void onDestroy() {
        // Disposing and dismissing before super.onDestroy() stops results arriving after teardown
        // and keeps the dialog's window from leaking.
        disposables.dispose();
        dismissLoading();
        super.onDestroy();
    }

    /**
     * Writes debug-level android.util.Log entries under one fixed tag.
     */
    public static class Logger {
        private final String tag;

        Logger(String tag) {
            this.tag = tag;
        }

        public void d(String message, Throwable e) {
            Log.d(tag, message, e);
        }
    }
}
