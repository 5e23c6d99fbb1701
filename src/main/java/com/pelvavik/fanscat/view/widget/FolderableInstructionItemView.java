/*
 * Shows one instruction entry that switches between a collapsed row holding only the title and an
 * expanded block holding the title and the content. The single flag folded decides which of the
 * two is visible, and updateVisibility applies it. The constructor calls updateVisibility once, so
 * the item starts collapsed. By default a tap on either title flips the flag, but setListener can
 * hand the collapsed row's taps to outside code, which then drives the state with setFolderStatus.
 */
package com.pelvavik.fanscat.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.utils.Utils;

import java.util.ArrayList;

public class FolderableInstructionItemView extends LinearLayout {
	boolean folded = true;

	private View titleLayout;
	private View contentLayout;

	public FolderableInstructionItemView(Context context, String title, ArrayList<String> keywords, String content) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.item_instruction_folderable, null);
		addView(view);
		titleLayout = view.findViewById(R.id.layout_folderable_title);
		contentLayout = view.findViewById(R.id.layout_folderable_content);

		((TextView) titleLayout.findViewById(R.id.item_instruction_close_title)).setText(title);
		TextView titleTextView = (TextView) contentLayout.findViewById(R.id.item_instruction_title);
		titleTextView.setText(title);
		titleTextView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				folded = !folded;
				updateVisibility();
			}
		});
		TextView contentTextView = (TextView) contentLayout.findViewById(R.id.item_instruction_content);
		// The content text, keywords and colour are passed to Utils.highlight to fill the content
		// view.
		Utils.highlight(contentTextView, content, keywords, Color.parseColor("#259b24"));
		titleLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				folded = !folded;
				updateVisibility();
			}
		});

		updateVisibility();
	}

	/**
	 * Replaces the built-in toggle on the collapsed row, so a tap there no longer expands it by
	 * itself. The index tag lets one shared listener tell items apart and call setFolderStatus.
	 */
	public void setListener(android.view.View.OnClickListener btnListener, int index) {
		titleLayout.setTag(index);
		titleLayout.setOnClickListener(btnListener);
	}

	public void setFolderStatus(boolean folder) {
		folded = folder;
		updateVisibility();
	}

	/**
	 * Exactly one of the two layouts is visible at a time, and GONE on the other keeps it out of
	 * the measured height.
	 */
	final void updateVisibility() {
		if (folded) {
			titleLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		} else {
			titleLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}
	}
}
