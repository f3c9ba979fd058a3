package com.common.tool.message;

import android.content.Context;
import android.text.Html;
import android.widget.Toast;

/**
 * Shows a short HTML message to the user. It may be created on any thread; showMessage runs on the
 * main thread.
 */
public class MessageSender {
    /**
     * Held for the lifetime of this sender.
     */
    private final Context context;

    public MessageSender(Context context) {
        this.context = context;
    }

    public void showMessage(String html) {
        // The text is parsed as HTML, so its markup is rendered, not shown literally.
        Toast.makeText(context, Html.fromHtml(html), Toast.LENGTH_LONG).show();
    }
}
