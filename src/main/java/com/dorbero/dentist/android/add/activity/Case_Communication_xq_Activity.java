/*
 * Shows one discussion post in detail. On start it fetches the post by the intent's "uid" extra,
 * then fills the author header, view count, time, content, a photo grid and a comment list, and
 * lets the viewer like the post or reply to it. Replies go through comment, showDialog and submit,
 * and a successful submit appends the new comment through addView. The field split comes from the
 * response and separates the two names in a nested comment's "nick", so it must be set before
 * nested comments are drawn or answered. Every request sends the stored "sid" as "hid" when the
 * stored login value is 2, and as "did" otherwise.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.add.utils.RoundImageView;
import com.dorbero.dentist.android.add.view.ZhuiWen_Dialog;
import com.dorbero.dentist.android.add.view.ZhuiWen_Dialog.Callback;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.ShowSelectSingleImageActivity;
import com.dorbero.dentist.android.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Case_Communication_xq_Activity extends BaseActivity implements
		OnClickListener {
	private ImageButton ib_pinglun;
	private ImageButton ib_zan;
	private RoundImageView img_userimg;
	private TextView tv_name_ccxq;
	private TextView tv_zan_ccxq;
	private TextView tv_content_ccxq;
	private TextView tv_visited_ccxq;
	private LinearLayout ll_image;
	private LinearLayout ll_pinglun;
	private ScrollView sv_tutu;
	private TextView tv_time;
	/**
	 * Screen width in pixels, read in initUI and used to size the photo cells.
	 */
	private int width;
	/**
	 * Side length of a photo cell in the grid: one third of the width left after a 100dp margin.
	 */
	private int default_image_width = 0;
	private int default_image_width_1 = 0;
	private int default_text_width = 0;
	/**
	 * The "image" array of the detail response; size holds its length and selects the layout in
	 * loadImages.
	 */
	JSONArray photos = null;
	JSONArray text = null;
	int size = 0;
	int textsize = 0;

	/**
	 * Filled from the "zan" array of the detail response; the shown code only ever appends to it.
	 */
	private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
	/**
	 * Taken from the response's "cai" value and passed to String.split, so it is read as a regular
	 * expression.
	 */
	private String split;
	/**
	 * The current user's id; comment() compares a comment's "uid" with it so users do not reply to
	 * their own comments.
	 */
	private String userid;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_case_communication_xq);
		userid=PreferenceUtil.getStringValue(context, "userid");
		setTitle("交流详情");
		findid();
		// The intent's time is shown at once and is replaced by the server's time when the detail
		// request succeeds.
		tv_time.setText(getIntent().getStringExtra("time"));
		inflater = LayoutInflater.from(context);
		width = this.getWindowManager().getDefaultDisplay().getWidth();
		// Example: a 1080px-wide screen at density 3 gives convertDIP2PX(100) = 300, so each cell
		// is (1080 - 300) / 3 = 260 px square.
		default_image_width = (width - convertDIP2PX(100)) / 3;
		default_image_width_1 = (width - convertDIP2PX(100)) / 3;
		// Must run after findid and the width calculation, because the response callback writes to
		// those views and loadImages reads the cell size.
		GetjlxqData();
	}

	private void findid() {
		img_userimg = (RoundImageView) findViewById(R.id.img_userimg);
		tv_name_ccxq = getTextView(R.id.tv_name_ccxq);
		tv_visited_ccxq = getTextView(R.id.tv_visited_ccxq);
		tv_zan_ccxq = getTextView(R.id.tv_zan_ccxq);
		tv_content_ccxq = getTextView(R.id.tv_content_ccxq);
		ib_pinglun = getImageButton(R.id.ib_pinglun);
		ib_zan = getImageButton(R.id.ib_zan);
		ll_image = getLinearLayout(R.id.ll_image);
		ll_pinglun=getLinearLayout(R.id.ll_pinglun);
		sv_tutu = (ScrollView) findViewById(R.id.sv_tutu);
		tv_time = getTextView(R.id.tv_time);
	}

	@Override
	public void regUIEvent() {
		ib_pinglun.setOnClickListener(this);
		ib_zan.setOnClickListener(this);
	}

	private void GetjlxqData() {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://clinic-api.example:88/index.php/app/question/tie_details";
		params.put("id", getIntent().getStringExtra("uid"));
		if (PreferenceUtil.getIntValue(context, "login") == 2) {
			params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		} else {
			params.put("did", PreferenceUtil.getStringValue(context, "sid"));
		}
		// The progress dialog is closed as the first step of the callback, whatever the result.
		showProgressDialog(StrUtil.jiazai, true, "交流详情");
		Log.e("json--------", url + params.toString());
		aq.ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {

						Log.e("json--------", String.valueOf(json));
						dimissProgressDialog();
						try {
							// Only status "1" fills the views. Any other status, a null response
							// or an exception thrown below (for example a missing "info") leaves
							// the views as the layout set them, because the catch block does
							// nothing.
							if (json != null
									&& json.getString("status").trim()
											.equals("1")) {
								// one map shared by every entry of the list
								HashMap<String, String> hashMap = new HashMap<String, String>();
								JSONObject jsonObjecta = json
										.getJSONObject("info");

								// optJSONArray returns null when "zan" is absent, which selects
								// the "暂没人评论" branch.
								JSONArray array = jsonObjecta
										.optJSONArray("zan");
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject usernameobject = array
												.optJSONObject(i);
										hashMap.put("username", usernameobject
												.optString("username"));
										Log.e("aaa", usernameobject
												.optString("username"));
										arrayList.add(hashMap);
									}
									if (arrayList.size() > 0) {
										StringBuffer sbZan = new StringBuffer();
										for (int arrayi = 0; arrayi < arrayList
												.size(); arrayi++) {
											if (arrayi == 0) {
												sbZan.append(arrayList.get(arrayi)
														.get("username"));
											} else {
												sbZan.append(",")
														.append(arrayList.get(arrayi)
																.get("username"));
											}
										}
										// When at least one like entry exists, the label shows the
										// "zan" extra passed in by the launching intent.
										tv_zan_ccxq
												.setText(getIntent()
														.getStringExtra("zan"));
									}
								} else {
									tv_zan_ccxq.setText("暂没人评论");
								}
								jsonObjecta.optString("userimg");
								tv_name_ccxq.setText(jsonObjecta
										.optString("username"));
								tv_visited_ccxq.setText(jsonObjecta
										.optString("views") + "浏览");
								tv_content_ccxq.setText(jsonObjecta
										.optString("content"));
								tv_time.setText(jsonObjecta.optString("time"));
								ImageUtil.loadImageByURL(
										jsonObjecta.optString("userimg"),
										img_userimg, R.drawable.hear_ico,
										R.drawable.hear_ico, 200, 200,
										Case_Communication_xq_Activity.this);
								// If "image" is missing, photos is null and length() throws. The
								// outer catch then stops the callback, so the comment list is not
								// drawn.
								photos = jsonObjecta.optJSONArray("image");
								size = photos.length();
								if (size > 0) {
									ll_image.setVisibility(View.VISIBLE);
									// loadImages reads the size field rather than photos.length(),
									// so size must be set first, as it is just above.
									loadImages(aq, ll_image, photos);
								} else {
									ll_image.setVisibility(View.GONE);
									ll_image.removeAllViews();

								}
								JSONObject object = jsonObjecta
										.optJSONObject("comlist");
								// split is stored here, before loadtext and any later reply need
								// it to separate nested nicknames.
								split = object.optString("cai");
								// After this loop, text holds the "lists" array of comlist, or
								// null when comlist has no such key.
								for (int i = 0; i < object.length(); i++) {
									text = object.optJSONArray("lists");
									Log.e("text", text.toString());
								}
								if (text != null && text.length() > 0) {
									ll_pinglun.setVisibility(View.VISIBLE);
									loadtext(ll_pinglun, text);
								} else {
									ll_pinglun.setVisibility(View.GONE);
									ll_pinglun.removeAllViews();
								}
							}
						} catch (Exception e) {
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this handler. The like button posts a like, and the comment button
		// opens a reply dialog with no parent comment.
		switch (v.getId()) {
		case R.id.ib_zan:
			zan();
			break;
		case R.id.ib_pinglun:
			comment(v);
			break;
		default:
			break;
		}

	}

	/**
	 * Posts a like for the current post. The server's "info" text is shown as a toast for status
	 * "1" or "-2", and nothing is shown for any other status. The like label is not refreshed.
	 */
	private void zan() {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://clinic-api.example:88/index.php/app/question/likes";
		params.put("id", getIntent().getStringExtra("uid"));
		if (PreferenceUtil.getIntValue(context, "login") == 2) {
			params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		} else {
			params.put("did", PreferenceUtil.getStringValue(context, "sid"));
		}

		showProgressDialog(StrUtil.jiazai, true, "交流详情");
		aq.ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						dimissProgressDialog();
						try {
							if (json != null) {
								if (json.getString("status").trim()
										.equals("1")) {
									showToatWithShort(json.getString("info"));

								} else if (json.getString("status").trim()
										.equals("-2")) {
									showToatWithShort(json.getString("info"));
								}
							}
						} catch (Exception e) {
						}
					}
				});
	}

	// 加载图片
	private void loadImages(AQuery aq, LinearLayout linearLayout,
			JSONArray photos) {
		// Clearing first keeps images from an earlier call from piling up.
		linearLayout.removeAllViews();
		// Any count other than one is laid out as rows of three cells. Exactly one image uses the
		// single-cell branch.
		if (size != 1) {
			LayoutParams rowStyle = new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			LayoutParams itemStyle = new LayoutParams(default_image_width,
					default_image_width);
			LinearLayout row = new LinearLayout(context);
			row.setLayoutParams(rowStyle);
			row.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < size; i++) {
				View item = inflater.inflate(
						R.layout.list_layout_syq_image, null);
				item.setLayoutParams(itemStyle);
				ImageView iv = (ImageView) item.findViewById(R.id.img);
				try {
					// The image URL is stored on the cell, so the click handler opens that same
					// image in ShowSelectSingleImageActivity under the "path" extra.
					item.setTag(R.id.img, photos.getString(i));
					ApplicationContext.imageLoader.web(photos.getString(i), iv);
					item.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent(Case_Communication_xq_Activity.this,
									ShowSelectSingleImageActivity.class).putExtra("path",
									(String) v.getTag(R.id.img));
							startActivity(intent);
						}
					});

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				row.addView(item);

				// A row is flushed after every third cell, unless that cell is the last one.
				// Example: size 7 flushes after i = 2 and i = 5, and i = 6 stays in the row added
				// after the loop, giving rows of 3, 3 and 1. With size 6, i = 5 is not flushed
				// here, so no empty trailing row is produced.
				if (i % 3 == 2 && (i < size - 1)) {
					linearLayout.addView(row);
					row = new LinearLayout(context);
					row.setTag("row" + size / 3);
					row.setLayoutParams(rowStyle);
					row.setOrientation(LinearLayout.HORIZONTAL);
				}
			}
			linearLayout.addView(row);
		} else {
			// The single-image cell uses default_image_width_1, which initUI sets to the same
			// value as the grid cell.
			LayoutParams itemStyle = new LayoutParams(default_image_width_1,
					default_image_width_1);
			View item = inflater.inflate(R.layout.list_layout_syq_image, null);
			item.setLayoutParams(itemStyle);
			ImageView iv = (ImageView) item.findViewById(R.id.img);
			try {
				item.setTag(R.id.img, photos.getString(0));
				ApplicationContext.imageLoader.web(photos.getString(0), iv);
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(Case_Communication_xq_Activity.this,
								ShowSelectSingleImageActivity.class).putExtra("path",
								(String) v.getTag(R.id.img));
						startActivity(intent);
					}
				});

			} catch (Exception e) {
				e.printStackTrace();

			}
			linearLayout.addView(item);
		}
	}

	/**
	 * Each comment becomes a TextView tagged with its JSON object, so a tap can reply to exactly
	 * that comment.
	 */
	private void loadtext(LinearLayout linearLayout, JSONArray text) {
		linearLayout.removeAllViews();
		for (int i = 0; i < text.length(); i++) {
			JSONObject textobject = text.optJSONObject(i);
			TextView tv = new TextView(context);
			tv.setTextSize(13);
			tv.setTag(textobject);
			tv.setTextColor(Color.parseColor("#808080"));
			// A parent_id of "0" marks a top-level comment that shows one name. Otherwise "nick"
			// holds the author and the replied-to user joined by split.
			if (textobject.optString("parent_id").equals("0")) {
				setText(tv,textobject.optString("nick"),null,textobject.optString("msg"));
			} else {
				try {
					String[] names = textobject.optString("nick").split(split);
					setText(tv, names[0],names[1],textobject.optString("msg"));
				} catch (Exception e) {
					e.printStackTrace();
					setText(tv,textobject.optString("nick"),null,textobject.optString("msg"));
				}

			}

			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					comment(v);
				}
			});
			linearLayout.addView(tv);

		}
	}
	
	/**
	 * A tagged view carries the comment's JSON. A view with no tag gets a placeholder whose nick
	 * becomes the dialog prompt and whose parent_id is "0".
	 */
	public void comment(View v) {
		if (v.getTag() != null) {
			final JSONObject json = (JSONObject) v.getTag();
			// Tapping one's own comment does nothing.
			if (!json.opt("uid").equals(userid))
				showDialog(json);
		} else {
			try {
				final JSONObject json = new JSONObject();
				json.put("nick", "请输入评论内容");
				json.put("parent_id", "0");
				showDialog(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void showDialog(final JSONObject json){
		String nick="";
		// For a nested comment, only the author part of the nick (before split) goes into the "回复"
		// title.
		if (json.optString("parent_id").equals("0")) {
			nick = json.optString("nick");
		} else {
			nick = json.optString("nick").split(split)[0];
		}
		final ZhuiWen_Dialog dialog = new ZhuiWen_Dialog(this,
				"回复" + nick, new Callback() {
					@Override
					public void send(String text) {
						// The same JSON object passed to showDialog decides which parent the reply
						// is attached to.
						submit(json, text);
					}
				});
		dialog.show();
	}
	
	private void submit(final JSONObject json, String text) {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://clinic-api.example:88/index.php/app/question/comment";
		params.put("id", getIntent().getStringExtra("uid"));
		params.put("msg", text);
		if (PreferenceUtil.getIntValue(context, "login") == 2) {
			params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		} else {
			params.put("did", PreferenceUtil.getStringValue(context, "sid"));
		}
		// Any non-blank parent_id adds the parent fields. The placeholder built in comment() has
		// parent_id "0", so it also passes this check, and optString then sends its missing id,
		// uid and type as empty strings.
		if (!json.optString("parent_id").trim().equals("")) {
			params.put("parent_id", json.optString("id"));
			params.put("parent_uid", json.optString("uid"));
			params.put("parent_type", json.optString("type"));
		}

		aq.ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						Log.e("json", String.valueOf(json));
						dimissProgressDialog();
						if (json != null) {
							// On success, the returned comment is rebuilt with exactly the keys
							// that addView and comment read, and it is appended without reloading
							// the post. Any other status shows the raw response as a toast.
							if ("1".equals(json.optString("status"))) {
								showToatWithShort("评论成功");
								try {
									JSONObject data = json.optJSONObject("info");
									JSONObject textobject = new JSONObject();
									textobject.put("msg", data.optString("msg"));
									textobject.put("nick", data.optString("nick"));
									textobject.put("id",data.optString("id"));
									textobject.put("parent_id",data.optString("parent_id"));
									textobject.put("uid",data.optString("uid"));
									textobject.put("type",data.optString("type"));
									addView(textobject);
								} catch (JSONException e) {
									e.printStackTrace();
									Log.e("json",json.toString()+e.toString());
								}
							} else {
								showToatWithShort("json=" + json.toString());
							}
						}
					}
				});
	}
	
	/**
	 * Builds one comment row the same way loadtext does, but guards against a nick with only one
	 * part instead of catching the exception.
	 */
	public void addView(JSONObject textobject) {
		TextView tv = new TextView(context);
		tv.setTextSize(13);
		tv.setTag(textobject);
		tv.setTextColor(Color.parseColor("#808080"));
		if (textobject.optString("parent_id").equals("0")) {
			setText(tv,textobject.optString("nick"),null,textobject.optString("msg"));
		} else {
			String[] names = textobject.optString("nick").split(split);
			setText(tv, names[0],names.length > 1 ? names[1] : null,textobject.optString("msg"));
		}

		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				comment(v);
			}
		});
		// The list is made visible here because it was hidden when the post had no comments.
		ll_pinglun.setVisibility(View.VISIBLE);
		ll_pinglun.addView(tv);
	}
	
	/**
	 * Rounds half away from zero. Example: 100dp at density 2.625 gives 262.5 + 0.5 = 263 px.
	 */
	public int convertDIP2PX(int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + (dip >= 0 ? 0.5f : -0.5f));
	}
	
	/**
	 * Appends to whatever text the view already holds, so each caller passes a newly created
	 * TextView. Example: ("A", "B", "hi") gives "A回复B:hi" with both names in green, and a null or
	 * blank toUsername gives "A:hi".
	 */
	public void setText(TextView textView, String username,String toUsername, String msg) {
		SpannableString s = new SpannableString(username);
		s.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.green)),
				0, username.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.append(s);
		if(toUsername!=null&&!toUsername.trim().equals("")){
			textView.append("回复");
			SpannableString s1 = new SpannableString(toUsername);
			s1.setSpan(
					new ForegroundColorSpan(getResources().getColor(R.color.green)),
					0, toUsername.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.append(s1);
		}
		textView.append(":");
		textView.append(msg);

	}
}
