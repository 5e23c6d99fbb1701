/*
 * Runnable that writes its message into the tipTextView of the static DialogUtils.progressDialog.
 * It reads that field only when it runs, so the dialog must exist and contain that view by then.
 */
package com.pelvavik.fanscat.utils;

import android.widget.TextView;

import com.pelvavik.fanscat.R;

final class TipTextRunnable implements Runnable {
    final String message;

    TipTextRunnable(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        TextView textView = (TextView) DialogUtils.progressDialog.findViewById(R.id.tipTextView);
        textView.setText(message);
    }
}
