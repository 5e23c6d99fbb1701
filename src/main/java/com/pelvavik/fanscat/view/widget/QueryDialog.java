/*
 * A prompt dialog that shows a title and a message, closes from its close icon, and lets the
 * caller supply the action for its single confirm button.
 */
package com.pelvavik.fanscat.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelvavik.fanscat.R;

public class QueryDialog extends Dialog implements android.view.View.OnClickListener {
	private View confirmButton;

	public QueryDialog(Context context, String title, String content) {
		super(context, R.style.DialogStyle);
		setContentView(R.layout.dialog_query);
		TextView querytitle = (TextView) this.findViewById(R.id.dialog_query_title);
		TextView querycontent = (TextView) this.findViewById(R.id.dialog_query_content);
		// Until setBtnListener is called this button has no click handler, and the dialog does not
		// close itself when the listener runs.
		confirmButton = this.findViewById(R.id.dialog_query_btn);
		this.findViewById(R.id.dialog_query_quit_logo).setOnClickListener(this);
		querytitle.setText(title);
		querycontent.setText(content);
	}

	public void setBtnListener(View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the close icon is routed here; the confirm button uses the listener given to
		// setBtnListener.
		case R.id.dialog_query_quit_logo:
			this.dismiss();
			break;

		default:
			break;
		}
	}
}
