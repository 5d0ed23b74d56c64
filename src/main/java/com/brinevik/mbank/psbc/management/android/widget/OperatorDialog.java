package com.brinevik.mbank.psbc.management.android.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

/**
 * 底部操作列表，列出每一项的名称，点击一项或取消后回调
 */
public class OperatorDialog {

    /**
     * 页面给出的一项操作：名称和点击后执行的js函数
     */
    public static class WebOperatorVo {
        private final String name;
        private final String func;

        public WebOperatorVo(String name, String func) {
            this.name = name;
            this.func = func;
        }

        public String getFunc() {
            return func;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static class Builder<T> {
        public interface OperatorListener<T> {
            void onItemSelected(T item);

            void onCancel();
        }

        private final Activity activity;
        private final List<T> items;
        private final OperatorListener<T> listener;

        public Builder(Activity activity, List<T> items, OperatorListener<T> listener) {
            this.activity = activity;
            this.items = items;
            this.listener = listener;
        }

        public AlertDialog show() {
            String[] names = new String[items.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = String.valueOf(items.get(i));
            }
            return new AlertDialog.Builder(activity)
                    .setItems(names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onItemSelected(items.get(which));
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onCancel();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            listener.onCancel();
                        }
                    })
                    .show();
        }
    }
}
