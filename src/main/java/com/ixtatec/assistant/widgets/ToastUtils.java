/*
 * Posts each toast through a main-looper Handler with the application context, so it appears only
 * after the caller returns, even on the main thread; the resId form looks the string up first.
 */
package com.ixtatec.assistant.widgets;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixtatec.assistant.sdk.BoxApplication;

/* Shows a toast on the main thread, whatever thread calls it. */
public class ToastUtils {

    public static void show(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BoxApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(int resId) {
        show(BoxApplication.getInstance().getString(resId));
    }
}
