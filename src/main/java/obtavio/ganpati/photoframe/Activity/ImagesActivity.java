/*
 * Shows the images of one media-store folder as a grid of thumbnails with file names and opens
 * FullImageActivity for the tapped picture. onCreate reads the folder's bucket id from the
 * "bucket_name" extra and its name for the title. loadImages then queries the external and
 * internal image tables for rows with that id and fills images before setting the adapter. The
 * click listener sends the picture's path under the "video" key that FullImageActivity reads.
 */
package obtavio.ganpati.photoframe.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.nostra13.universalimageloader.core.ImageLoader;

import obtavio.ganpati.photoframe.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.AdHelper;
import unnamed.AppData;
import unnamed.AppInitializer;
import unnamed.BaseActivity;
import unnamed.MediaItem;

public class ImagesActivity extends BaseActivity {

	String bucketId;

	GridView imageGrid;
	ArrayList<MediaItem> images;

	RelativeLayout.LayoutParams itemLayoutParams;

	/**
	 * Inflates a new row on each call and sizes the thumbnail through updateItemLayoutParams; rows
	 * are looked up by grid position in images.
	 */
	class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater
					.from(ImagesActivity.this);
			convertView = inflater.inflate(R.layout.list_video, parent, false);

			ImageView videoView = (ImageView) convertView
					.findViewById(R.id.imageView);
			TextView fullFileName = (TextView) convertView
					.findViewById(R.id.fileName);

			updateItemLayoutParams();
			videoView.setLayoutParams(itemLayoutParams);
			videoView.setScaleType(ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(
					"file://" + images.get(position).getPath(), videoView,
					AppData.imageOptions);

			// The label is the last path segment, the bare file name.
			fullFileName.setText(new File(images.get(position).getPath()).getName());

			return convertView;
		}
	}

	private void loadImages() {
		Uri externalContent = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Uri internalContent = MediaStore.Images.Media.INTERNAL_CONTENT_URI;

		String[] projection = new String[] {
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
		};

		// A missing extra makes String.valueOf return the text "null", which matches no bucket, so
		// the grid stays empty.
		String[] selectionArgs = new String[] { String.valueOf(bucketId) };

		// The id is bound through the ? placeholder, so it goes to the query as an argument, not
		// as SQL text.
		Cursor externalCursor = getContentResolver().query(externalContent, projection, MediaStore.Images.Media.BUCKET_ID + " = ?", selectionArgs, null);

		Cursor internalCursor = getContentResolver().query(internalContent, projection, MediaStore.Images.Media.BUCKET_ID + " = ?", selectionArgs, null);

		// External rows are read first, so they come before internal ones in the grid.
		Cursor mergeCursor = new MergeCursor(new Cursor[] { externalCursor, internalCursor });
		while (mergeCursor.moveToNext()) {
			String path = mergeCursor.getString(mergeCursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			String bucketName = mergeCursor.getString(mergeCursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

			images.add(new MediaItem(path, bucketName, ""));
		}

		mergeCursor.close();

		imageGrid.setAdapter(new ImageAdapter());
	}

	/**
	 * 33% of the screen width, for example 1080 * 33 / 100 = 356 pixels in integer arithmetic,
	 * centred in the cell.
	 */
	void updateItemLayoutParams() {
		itemLayoutParams = new RelativeLayout.LayoutParams(
				AppData.screenWidth * 33 / 100, AppData.screenWidth * 33 / 100);

		itemLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_images);
		
		AdHelper helper = new AdHelper(this);
		AppInitializer.init(getApplicationContext());
		AppEventsLogger.activateApp(this);

		AdSettings.addTestDevice(helper.placementId);

		helper.load();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.adViewContainer);
		helper.showBanner(layout);
		// Created before loadImages, which adds to it and then hands it to the adapter.
		images = new ArrayList<MediaItem>();
		bucketId = getIntent().getStringExtra("bucket_name");
		setTitle(getIntent().getStringExtra("folder_name"));
		imageGrid = (GridView) findViewById(R.id.album_grid);
		// Needs bucketId and imageGrid set first: the query uses the id, and the grid gets the
		// adapter.
		loadImages();
		imageGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				
				Intent intent = new Intent(ImagesActivity.this,FullImageActivity.class);
				// FullImageActivity reads the path back from this "video" key.
				intent.putExtra("video",images.get(position).getPath());
				startActivity(intent);
			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
