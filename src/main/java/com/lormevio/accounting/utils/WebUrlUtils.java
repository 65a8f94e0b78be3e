/*
 * Formatting and view helpers for the points pages: money text, coloured inline values, colour
 * parsing, dp-to-pixel conversion, and opening a page in WebAdIntegralActivity.
 */
package com.lormevio.accounting.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.lormevio.accounting.jz.WebAdIntegralActivity;

import java.text.DecimalFormat;

public class WebUrlUtils {
    /** Yuan with at most two decimals: 20, 5.5, 1.23. */
    public static String formatMoney(double money) {
        return new DecimalFormat("0.##").format(money);
    }

    /** The format with its %s filled by the value, which is drawn in the given colour. */
    public static CharSequence formatColorText(String format, int color, String value) {
        // The span starts where %s sits in the format, so it lands on the value only when nothing
        // before %s changes length once formatted.
        int start = format.indexOf("%s");
        SpannableString text = new SpannableString(String.format(format, value));
        text.setSpan(new ForegroundColorSpan(color), start, start + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which truncates to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void openWebPage(Context context, String title, String url) {
        WebAdIntegralActivity.startWebPage(context, title, url);
    }
}
