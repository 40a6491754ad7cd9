/*
 * Plays one video of a course. It asks the server for the course's details using the signed-in
 * session, then plays the listed video whose id matches the one the screen was started with. When
 * no reply comes, or no listed entry matches with an address, it shows a toast and closes.
 */
package com.dorbero.dentist.move.player;

import android.net.Uri;
import android.os.Message;
import android.widget.MediaController;
import android.widget.VideoView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.util.PreferenceUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程视频播放：id 为视频，cid 为课程。视频地址从课程详情里取，只有已购买该课程的账号才拿得到
 */
public class VideoViewDemo extends BaseActivity {
	/**
	 * Created in initUI; the network callback relies on it already being set and shown.
	 */
	private VideoView videoView;

	@Override
	public void initUI() {
		videoView = new VideoView(this);
		videoView.setMediaController(new MediaController(this));
		setContentView(videoView);
		HashMap<String, String> params = new HashMap<String, String>();
		// A stored login role of 2 sends the session under key hid; any other role sends it under
		// did. For example, role 2 with sid hsid1 sends hid=hsid1.
		params.put(2 == PreferenceUtil.getIntValue(context, "login") ? "hid" : "did",
				PreferenceUtil.getStringValue(context, "sid"));
		// The request's id is the course (extra cid), not the video; the video id is only matched
		// in the callback.
		params.put("id", getIntent().getStringExtra("cid"));
		aq.ajax("http://dental-app.example:88/index.php/app/Courses/video_info", params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						// A failed request gives json null. Each null check lets a missing level
						// fall through to the toast instead of throwing.
						JSONObject info = json == null ? null : json.optJSONObject("info");
						JSONArray videos = info == null ? null : info.optJSONArray("video_list");
						for (int i = 0; videos != null && i < videos.length(); i++) {
							JSONObject video = videos.optJSONObject(i);
							// An entry needs both the matching id and a non-empty url, so a listed
							// video without an address also ends in the toast.
							if (video.optString("id").equals(getIntent().getStringExtra("id"))
									&& video.optString("url").length() > 0) {
								videoView.setVideoURI(Uri.parse(video.optString("url")));
								videoView.start();
								return;
							}
						}
						showToatWithShort("请购买该课程后观看此视频！");
						finish();
					}
				});
	}

	@Override
	public void regUIEvent() {
	}

	@Override
	public void undateUI(Message msg) {
	}
}
