/*
 * Every static starter fills one Intent, and start() points it at this class; onCreate() reads it
 * back. EXTRA_KIND carries a string resource id that becomes the title when no EXTRA_TITLE is
 * given. A URL selects the page's web view; without one, the text view shows the task id.
 */
package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lormevio.accounting.R;

/** A points task's screen: a web task (or a web page) shows its URL, any other task its kind and id. */
public class WebAdIntegralActivity extends BaseActivity {
    public static final String EXTRA_KIND = "kind";
    public static final String EXTRA_TASK_ID = "taskId";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_PLATFORM = "platform";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_TASK_TYPE = "taskType";

    public static void startVideoTask(Context context, String platform, String taskId, String from) {
        // The kind is stored as an int resource id, so onCreate() reads it with getIntExtra and
        // resolves it with getString.
        start(context, new Intent().putExtra(EXTRA_KIND, R.string.jz_task_video).putExtra(EXTRA_PLATFORM, platform)
                .putExtra(EXTRA_TASK_ID, taskId).putExtra(EXTRA_FROM, from));
    }

    public static void startSdkTask(Context context, String platform, String taskId) {
        start(context, new Intent().putExtra(EXTRA_KIND, R.string.jz_task_sdk).putExtra(EXTRA_PLATFORM, platform)
                .putExtra(EXTRA_TASK_ID, taskId));
    }

    public static void startYoutouVideoTask(Context context, String taskId) {
        start(context, new Intent().putExtra(EXTRA_KIND, R.string.jz_task_youtou).putExtra(EXTRA_TASK_ID, taskId));
    }

    public static void startGameTask(Context context, String taskId) {
        start(context, new Intent().putExtra(EXTRA_KIND, R.string.jz_task_game).putExtra(EXTRA_TASK_ID, taskId));
    }

    /**
     * The only task starter that passes a URL, so among tasks only web tasks open in the WebView.
     */
    public static void startWebTask(Context context, String url, String taskId, int taskType) {
        start(context, new Intent().putExtra(EXTRA_KIND, R.string.jz_task_web).putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TASK_ID, taskId).putExtra(EXTRA_TASK_TYPE, taskType));
    }

    /**
     * Stores no kind, so the given title is shown as it is.
     */
    public static void startWebPage(Context context, String title, String url) {
        start(context, new Intent().putExtra(EXTRA_TITLE, title).putExtra(EXTRA_URL, url));
    }

    private static void start(Context context, Intent intent) {
        // Names this class explicitly, so the intents built above need no component of their own.
        context.startActivity(intent.setClass(context, WebAdIntegralActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A title extra wins whenever it is present, even if it is null, since hasExtra only
        // checks for the key; otherwise the kind names the screen, with jz_task_web when no kind
        // was given.
        String title = intent.hasExtra(EXTRA_TITLE) ? intent.getStringExtra(EXTRA_TITLE)
                : getString(intent.getIntExtra(EXTRA_KIND, R.string.jz_task_web));
        String url = intent.getStringExtra(EXTRA_URL);
        // The URL, not the kind, decides the layout, so a web task and a plain web page both load
        // here.
        if (url != null) {
            WebView web = showPage(title, R.id.page_web);
            // With a plain WebViewClient set, the WebView follows links itself instead of handing
            // them to another app.
            web.setWebViewClient(new WebViewClient());
            web.loadUrl(url);
        } else {
            TextView text = showPage(title, R.id.page_text);
            // A task without a URL shows only its id, formatted into jz_task_id.
            text.setText(getString(R.string.jz_task_id, intent.getStringExtra(EXTRA_TASK_ID)));
        }
    }
}
