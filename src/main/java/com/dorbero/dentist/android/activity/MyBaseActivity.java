/*
 * Base activity whose onCreate registers the screen with AppManager, sets up shared helpers
 * (AQuery, application context, handler, resources, inflater) and then calls the subclass hooks
 * initUI and regUIEvent, in that order. Messages posted through the handler reach the subclass's
 * undateUI only while the activity is still reachable. It also keeps one lazily built
 * ProgressDialog and one reused Toast, and offers typed findViewById wrappers, null-tolerant
 * visibility and enable helpers, and activity launches that catch ActivityNotFoundException.
 */
package com.dorbero.dentist.android.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.dorbero.dentist.android.util.AppManager;

import java.lang.ref.WeakReference;

/**
 * 
 * @Title:MyBaseActivity
 * @Description:Activity基类
 */
public abstract class MyBaseActivity extends FragmentActivity {
	/**
	 * Bound to this activity in onCreate, so it is available to subclasses from initUI onward.
	 */
	public AQuery aq;
	/**
	 * Built on first use by createProgressDialog; showProgressDialog, setMessageForProgessDialog
	 * and dimissProgressDialog all act on this one instance.
	 */
	private ProgressDialog pd;
	/** Toast提示，为了让Toast提示不排队END **/
	private Toast toast;
	/**
	 * Created in onCreate with the no-argument Handler constructor, so it uses the looper of the
	 * thread running onCreate, the main thread.
	 */
	public MyHandler handler;
	public Message msg;
	public Context context;
	/**
	 * Holds the concrete subclass's full class name, so the log helpers tag entries with the real
	 * screen.
	 */
	private String TAG;
	public LayoutInflater inflater;
	public Resources res;

	/** 初始化顺序不可以更改 **/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helpers are assigned before initUI so subclasses can use aq, context, res and
		// inflater while building views. initUI runs before regUIEvent so listeners are attached
		// to views that already exist.
		TAG = this.getClass().getName();
		AppManager.getAppManager().addActivity(this);
		aq = new AQuery(this);
		context = this.getApplicationContext();
		handler = new MyHandler(this);
		msg = handler.obtainMessage();
		res = getResources();
		inflater = getLayoutInflater();
		initUI();
		regUIEvent();
	}

	// 创建dialog
	private void createProgressDialog() {
		// Only the first call builds the dialog; later calls reuse it and only its message and
		// cancelable flag change.
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setCanceledOnTouchOutside(false);
			pd.getWindow().setGravity(Gravity.CENTER);
		}
	}

	public abstract void regUIEvent();

	public abstract void initUI();

	/** UI事件 **/
	public void back(View v) {
		// Takes a View so it can be named as an onClick handler in layout XML.
		MyBaseActivity.this.finish();
	}
	
	public Intent getIntent(Class<?> c) {
		return new Intent(getApplicationContext(), c);
	}

	/**
	 * Static and holding only a weak reference, so queued messages do not keep a finished activity
	 * in memory. Once the activity is collected, incoming messages are silently dropped.
	 */
	public static class MyHandler extends Handler {
		WeakReference<MyBaseActivity> mActivity;

		MyHandler(MyBaseActivity activity) {
			mActivity = new WeakReference<MyBaseActivity>(activity);
		}

		public void handleMessage(Message msg) {
			MyBaseActivity theActivity = mActivity.get();
			if (theActivity != null)
				theActivity.undateUI(msg);
		}
	}

	/**
	 * Called on the handler's thread for every message that arrives while the activity is still
	 * referenced.
	 */
	public abstract void undateUI(Message msg);

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(getApplicationContext(), cls));
	}

	/**
	 * Null messages are skipped, so callers may pass results that might be missing without
	 * checking them.
	 */
	public void printErrorLogs(String Message) {
		if (Message != null) {
			Log.e(TAG, Message);
		}
	}

	public void printInfoLogs(String Message) {
		if (Message != null) {
			Log.i(TAG, Message);
		}
	}

	public String getResStr(int id) {
		// If the id is not found, the stack trace is printed and "" is returned, so callers never
		// get null.
		String str = "";
		try {
			str = getResources().getString(id);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return str;
	}

	public int getResColor(int colorId) {
		// The fallback is -1, which as an ARGB int is 0xFFFFFFFF (opaque white), the same as a
		// real white resource.
		int color = -1;
		try {
			color = this.getResources().getColor(colorId);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return color;
	}

	/**
	 * This and the other typed getters return null when the id is not in the current layout. They
	 * throw ClassCastException when the view found has a different type.
	 */
	public ExpandableListView getExpandableListView(int id) {
		return (ExpandableListView) this.findViewById(id);
	}

	public TextView getTextView(int id) {
		return (TextView) this.findViewById(id);
	}

	public RadioButton getRadioButton(int id) {
		return (RadioButton) this.findViewById(id);
	}

	public RadioGroup getRadioGroup(int id) {
		return (RadioGroup) this.findViewById(id);
	}

	public EditText getEditText(int id) {
		return (EditText) this.findViewById(id);
	}

	public Button getButton(int id) {
		return (Button) this.findViewById(id);
	}

	public WebView getWebView(int id) {
		return (WebView) this.findViewById(id);
	}

	/**
	 * startActivity封装,包含异常捕获处理
	 * 
	 * @param class1
	 */
	public void startActivityByClass(Class<?> class1) {
		// An unresolvable target is reported as a short toast of the exception message instead of
		// crashing.
		try {
			startActivity(getIntent(class1));
		} catch (ActivityNotFoundException e) {
			showToatWithShort(e.getMessage());
		}
	}

	/**
	 * startActivity封装,包含异常捕获处理
	 * 
	 * @param intent
	 */
	public void startActivityByIntent(Intent intent) {
		// A null intent does nothing.
		if (intent != null) {
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				showToatWithShort(e.getMessage());
			}
		}
	}

	public void showProgressDialog(String message, boolean isCancelable) {
		createProgressDialog();
		pd.setCancelable(isCancelable);
		pd.setMessage(message);
		pd.show();
	}

	public void dimissProgressDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	/**
	 * Sets the text without showing the dialog; the caller shows it through the returned instance.
	 */
	public ProgressDialog setMessageForProgessDialog(String message) {
		createProgressDialog();
		pd.setMessage(message);
		return pd;
	}

	public ImageButton getImageButton(int id) {
		return (ImageButton) this.findViewById(id);
	}

	public ImageView getImageView(int id) {
		return (ImageView) this.findViewById(id);
	}

	public ListView getListView(int id) {
		return (ListView) this.findViewById(id);
	}

	public ViewPager getViewPager(int id) {
		return (ViewPager) this.findViewById(id);
	}

	public LinearLayout getLinearLayout(int id) {
		return (LinearLayout) this.findViewById(id);
	}

	public RelativeLayout getRelativeLayout(int id) {
		return (RelativeLayout) this.findViewById(id);
	}

	/**
	 * 获取EditText控件的String，并去掉空格
	 * 
	 * @param e
	 * @return 返回String
	 */
	public String getEditTextString(EditText e) {
		String str = "";
		if (e == null) {
			str = "";
		} else {
			// Leading and trailing whitespace is removed, so an input of "  abc " gives "abc". A
			// null widget gives "".
			str = e.getText().toString().trim();
		}
		return str;
	}

	// 让传入的控件隐藏
	public void hideView(View v) {
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}

	// 让View还占用着空间但是不显示
	public void hideViewHasSpace(View v) {
		// Unlike hideView's GONE, INVISIBLE keeps the view's layout space.
		if (v != null) {
			v.setVisibility(View.INVISIBLE);
		}
	}

	// 显示控件
	public void showView(View v) {
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}

	// 将控件设为不可用
	public void disableView(View v) {
		if (v != null) {
			v.setEnabled(false);
		}
	}

	// 将控件设为可用
	public void enableView(View v) {
		if (v != null) {
			v.setEnabled(true);
		}
	}

	/**
	 * 解决toast排队问题，如果有新的toast输出 ,则覆盖前一个的内容 时间设为较短
	 * 
	 * @param s
	 */
	public void showToatWithShort(String s) {
		// The single Toast replaces the previous text instead of queuing a new toast. Its duration
		// is set only when it is first created, so whichever of the short and long helpers runs
		// first fixes the duration for both.
		if (toast == null) {
			toast = Toast.makeText(this.getApplicationContext(), "",
					Toast.LENGTH_SHORT);
		}
		toast.setText(s);
		toast.show();
	}

	/**
	 * 解决toast排队问题，如果有新的toast输出 ,则覆盖前一个的内容 时间设为较长
	 * 
	 * @param s
	 */
	public void showToatWithLong(String s) {
		if (toast == null) {
			toast = Toast.makeText(this.getApplicationContext(), "",
					Toast.LENGTH_LONG);
		}
		toast.setText(s);
		toast.show();
	}
}
