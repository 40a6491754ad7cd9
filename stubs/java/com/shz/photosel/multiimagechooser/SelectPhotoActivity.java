/*
 * Stand-in for the photo-picker library com.shz.photosel (private, not served): a small working
 * multi-picker. It shows the images on the device, ticks those in the "dataList" extra, lets at
 * most "maxSel" be ticked, and returns the chosen paths in "dataList"; below maxSel the list ends
 * with the "camera_default" entry that the app's grids show as their add button.
 */
package com.shz.photosel.multiimagechooser;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SelectPhotoActivity extends Activity {
	private static final String CAMERA = "camera_default";
	private final ArrayList<String> images = new ArrayList<String>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private int maxSel;
	private TextView count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxSel = getIntent().getIntExtra("maxSel", 9);
		ArrayList<String> given = (ArrayList<String>) getIntent().getSerializableExtra("dataList");
		if (given != null) {
			for (String path : given) {
				if (!CAMERA.equals(path)) {
					selected.add(path);
				}
			}
		}
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				images.add(cursor.getString(0));
			}
			cursor.close();
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		count = new TextView(this);
		root.addView(count);
		final GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return images.size();
			}

			public Object getItem(int position) {
				return images.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				FrameLayout cell = new FrameLayout(SelectPhotoActivity.this);
				ImageView image = new ImageView(SelectPhotoActivity.this);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 8;
				image.setImageBitmap(BitmapFactory.decodeFile(images.get(position), options));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
				CheckBox box = new CheckBox(SelectPhotoActivity.this);
				box.setChecked(selected.contains(images.get(position)));
				box.setClickable(false);
				box.setFocusable(false);
				cell.addView(box);
				return cell;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() < maxSel) {
					selected.add(path);
				}
				((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
				showCount();
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		Button done = new Button(this);
		done.setText("完成");
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<String> result = new ArrayList<String>(selected);
				if (result.size() < maxSel) {
					result.add(CAMERA);
				}
				setResult(RESULT_OK, new Intent().putExtra("dataList", result));
				finish();
			}
		});
		root.addView(done);
		setContentView(root);
		showCount();
	}

	private void showCount() {
		count.setText("已选 " + selected.size() + "/" + maxSel);
	}
}
