/*
 * Base Fragment for screens: a subclass passes its layout id to the constructor, onCreateView
 * inflates it, and onActivityCreated sets the shared fields before calling initUI and then
 * regUIEvent. The view helpers search rootView, so they work only from initUI onward. Messages
 * sent through handler reach undateUI, and the toast and progress-dialog helpers each reuse one
 * instance.
 */
package com.dorbero.dentist.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;

import java.lang.ref.WeakReference;

public abstract class BaseFragmentActivity extends Fragment {

	public View rootView;
	public ProgressDialog pd;
	public Context context;
	public Resources res;
	public Dialog loadingDialog;
	private Toast toast;
	public AQuery aq;
	/**
	 * A single Message obtained from handler in onActivityCreated for subclasses to fill and send.
	 */
	public Message msg;
	public Activity activity;
	public MyHandler handler;
	private String TAG;
	/**
	 * Layout from the constructor, inflated with attachToRoot false because the fragment manager
	 * adds the returned view itself.
	 */
	int layoutId;

	public abstract void initUI();

	public abstract void regUIEvent();

	public abstract void undateUI(Message msg);

	public void showProgressDialog(String message, boolean isCancelable) {
		// The dialog is built once on the activity, since a dialog needs an activity window; the
		// cancelable flag and message are updated on every call.
		if (pd == null) {
			pd = new ProgressDialog(activity);
			pd.setCanceledOnTouchOutside(false);
		}
		pd.setCancelable(isCancelable);
		pd.setMessage(message);
		pd.show();
	}

	public void dimissProgressDialog() {
		if (pd != null && pd.isShowing())
			pd.dismiss();
	}

	/**
	 * Unlike dismiss, cancel also fires any cancel listener set on the dialog.
	 */
	public void cancelProgressDialog() {
		if (pd != null && pd.isShowing())
			pd.cancel();
	}

	public BaseFragmentActivity(int layoutId) {
		this.layoutId = layoutId;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(layoutId, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// context is the application context, used for toasts; activity is kept for dialogs and
		// AQuery.
		context = getActivity().getApplicationContext();
		activity = getActivity();
		rootView = getView();
		TAG = getClass().getSimpleName();
		handler = new MyHandler(this);
		msg = handler.obtainMessage();
		aq = new AQuery(activity);
		res = this.getResources();
		// initUI runs before regUIEvent, so listeners can be attached to views that initUI has
		// looked up.
		initUI();
		regUIEvent();
	}

	public void printError(String Message) {
		if (Message != null)
			Log.e(TAG, Message);
	}
	
	/**
	 * Returns "" when the resource id is not found.
	 */
	public String getResStr(int id) {
		String str = "";
		try {
			str = getResources().getString(id);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Searches the fragment's root view, which is null until onActivityCreated, so calls made
	 * before that throw.
	 */
	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	public ExpandableListView getExpandableListView(int id) {
		return (ExpandableListView) findViewById(id);
	}

	public TextView getTextView(int id) {
		return (TextView) findViewById(id);
	}

	public RadioButton getRadioButton(int id) {
		return (RadioButton) findViewById(id);
	}

	public RadioGroup getRadioGroup(int id) {
		return (RadioGroup) findViewById(id);
	}

	public EditText getEditText(int id) {
		return (EditText) findViewById(id);
	}

	public Button getButton(int id) {
		return (Button) findViewById(id);
	}

	public WebView getWebView(int id) {
		return (WebView) findViewById(id);
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(context, cls));
	}

	public ImageButton getImageButton(int id) {
		return (ImageButton) findViewById(id);
	}

	public ImageView getImageView(int id) {
		return (ImageView) findViewById(id);
	}

	public ListView getListView(int id) {
		return (ListView) findViewById(id);
	}

	public ViewPager getViewPager(int id) {
		return (ViewPager) findViewById(id);
	}

	public LinearLayout getLinearLayout(int id) {
		return (LinearLayout) findViewById(id);
	}

	public RelativeLayout getRelativeLayout(int id) {
		return (RelativeLayout) findViewById(id);
	}

	public String getEditTextString(EditText e) {
		return e == null ? "" : e.getText().toString().trim();
	}

	public void hideView(View v) {
		if (v != null)
			v.setVisibility(View.GONE);
	}

	public void hideViewHasSpace(View v) {
		if (v != null)
			v.setVisibility(View.INVISIBLE);
	}

	public void showView(View v) {
		if (v != null)
			v.setVisibility(View.VISIBLE);

	}

	public void enableView(View v) {
		if (v != null)
			v.setEnabled(true);

	}

	public void disableView(View v) {
		if (v != null)
			v.setEnabled(false);

	}

	/**
	 * One Toast is reused so a new message replaces the one showing; its duration is fixed when it
	 * is first created, so it keeps whichever length, short or long, created it first.
	 */
	public void showToatWithShort(String s) {
		if (toast == null)
			toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		toast.setText(s);
		toast.show();
	}

	public void showToatWithLong(String s) {
		if (toast == null)
			toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
		toast.setText(s);
		toast.show();
	}

	/**
	 * True for null or for text that is empty after trimming; for example "  " counts as empty.
	 */
	public boolean checkEditContentIsNull(EditText et) {
		if (et == null) {
			return true;
		} else if (getEditTextString(et).equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Holds the fragment weakly so pending messages do not keep it reachable; once it is
	 * collected, incoming messages are dropped.
	 */
	static class MyHandler extends Handler {
		WeakReference<BaseFragmentActivity> mActivity;

		MyHandler(BaseFragmentActivity activity) {
			mActivity = new WeakReference<BaseFragmentActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseFragmentActivity theActivity = mActivity.get();
			if (theActivity != null)
				theActivity.undateUI(msg);
		}
	}

}
