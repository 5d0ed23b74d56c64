package com.belnoro.global.devtools.tools;

import android.widget.Toast;

import com.belnoro.global.devtools.DevToolsManager;

/**
 * Short toasts, shown on the main thread from any thread.
 */
public final class DevToastTool {
    private DevToastTool() {
    }

    public static void show(String text, Object... args) {
        final String message = (args == null || args.length == 0 || text == null) ? text : String.format(text, args);
        if (DevToolsManager.getContext() == null) {
            DevLoggerTool.eTag("DevToastTool", "no context: " + message);
            return;
        }
        DevThreadTool.executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DevToolsManager.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
