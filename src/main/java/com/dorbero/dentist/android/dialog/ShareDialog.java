/*
 * Shows a single Share button. On click it reads the host activity's tv_title and tv_content
 * TextViews and the url extra of its intent, builds a plain-text ACTION_SEND intent and opens the
 * system chooser, so the activity's layout must contain both views.
 */
package com.dorbero.dentist.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbero.dentist.android.R;

/**
 * 分享对话框：把页面上帖子的标题、内容和链接（extra "url"）交给系统的分享
 */
public class ShareDialog extends Dialog {

	public ShareDialog(final Activity activity) {
		super(activity, R.style.my_dialog_style);
		Button share = new Button(activity);
		share.setText("分享");
		setContentView(share);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CharSequence title = ((TextView) activity.findViewById(R.id.tv_title)).getText();
				String url = activity.getIntent().getStringExtra("url");
				// The link is added on a new line only when the extra is present and non-empty;
				// e.g. content Hi with url u gives Hi, newline, u, and EXTRA_TEXT then puts the
				// title and a newline before that.
				String text = ((TextView) activity.findViewById(R.id.tv_content)).getText()
						+ (url == null || url.length() == 0 ? "" : "\n" + url);
				Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
						.putExtra(Intent.EXTRA_SUBJECT, title.toString()).putExtra(Intent.EXTRA_TEXT, title + "\n" + text);
				dismiss();
				activity.startActivity(Intent.createChooser(send, "分享"));
			}
		});
	}
}
