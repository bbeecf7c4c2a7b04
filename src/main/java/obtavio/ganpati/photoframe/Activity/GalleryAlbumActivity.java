/*
 * Lists image folders from the media store as a grid of cover thumbnails with folder name and
 * picture count, and opens ImagesActivity for the tapped folder. loadAlbums queries the external
 * and internal image tables, turns the merged rows into the albums list and only then sets the
 * adapter, so the grid is filled once in onCreate. The adapter and the click listener both index
 * albums by grid position, and the listener passes the folder's bucket id and display name on.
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

import java.util.ArrayList;

import unnamed.AdHelper;
import unnamed.AlbumItem;
import unnamed.AppData;
import unnamed.AppInitializer;
import unnamed.BaseActivity;
import unnamed.MediaUtils;

public class GalleryAlbumActivity extends BaseActivity {

	GridView albumGrid;
	ArrayList<AlbumItem> albums = new ArrayList<AlbumItem>();

	RelativeLayout.LayoutParams itemLayoutParams;

	/**
	 * Inflates a new row on each call instead of reusing convertView, and sizes the thumbnail
	 * square through updateItemLayoutParams.
	 */
	class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public Object getItem(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater
					.from(GalleryAlbumActivity.this);
			convertView = inflater.inflate(R.layout.list_album, parent, false);

			ImageView videoView = (ImageView) convertView
					.findViewById(R.id.imageView);
			TextView folderNameText = (TextView) convertView
					.findViewById(R.id.folderName);
			TextView countText = (TextView) convertView.findViewById(R.id.count);

			folderNameText.setText(albums.get(position).getFolderName());
			countText.setText(""+ albums.get(position).getCount());

			// Rebuilt for each row from AppData.screenWidth: on a 1080-pixel screen, 1080 * 33 /
			// 100 in integer arithmetic gives 356 pixels per side.
			updateItemLayoutParams();
			videoView.setLayoutParams(itemLayoutParams);
			videoView.setScaleType(ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(
					"file://" + albums.get(position).getPath(), videoView,
					AppData.imageOptions);

			return convertView;
		}
	}

	void loadAlbums() {
		Uri externalContent = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Uri internalContent = android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI;

		// DATA supplies the cover file path and BUCKET_ID the folder key handed to ImagesActivity.
		String[] projection = new String[] { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.DATE_MODIFIED, };

		// the selection closes the WHERE clause early to group the images by folder
		Cursor externalCursor = getContentResolver().query(externalContent, projection,
				MediaStore.Images.Media.DATA + " IS NOT NULL) GROUP BY ("
						+ MediaStore.Images.Media.BUCKET_DISPLAY_NAME, null,
				null);

		Cursor internalCursor = getContentResolver().query(internalContent, projection,
				MediaStore.Images.Media.DATA + " IS NOT NULL) GROUP BY ("
						+ MediaStore.Images.Media.BUCKET_DISPLAY_NAME, null,
				null);

		// The external rows are walked first, then the internal ones; each table is grouped on its
		// own, so a folder name found in both shows up twice.
		Cursor mergeCursor = new MergeCursor(new Cursor[] { externalCursor, internalCursor });
		while (mergeCursor.moveToNext()) {
			String path = mergeCursor.getString(mergeCursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			String folderName = mergeCursor.getString(mergeCursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
			String folderId = mergeCursor.getString(mergeCursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
			mergeCursor.getString(mergeCursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));

			// The count is looked up by bucket id, not by display name, as each row is read.
			String count = MediaUtils.countItems(getApplicationContext(),
					folderId);

			albums.add(new AlbumItem(path, folderName, false, count, folderId));
		}

		mergeCursor.close();

		// The adapter is set only after the loop, so albums is complete before the grid asks for
		// its size.
		albumGrid.setAdapter(new AlbumAdapter());
	}

	/**
	 * Replaces the shared itemLayoutParams field on each call; the square is centred in its parent
	 * cell.
	 */
	void updateItemLayoutParams() {
		itemLayoutParams = new RelativeLayout.LayoutParams(
				AppData.screenWidth * 33 / 100, AppData.screenWidth * 33
						/ 100);

		itemLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_album);
		
		AdHelper helper = new AdHelper(this);
		AppInitializer.init(getApplicationContext());
		AppEventsLogger.activateApp(this);

		AdSettings.addTestDevice(helper.placementId);

		helper.load();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.adViewContainer);
		helper.showBanner(layout);
		albumGrid = (GridView) findViewById(R.id.album_grid);
		// albumGrid has to be found before this call, since loadAlbums ends by setting its
		// adapter.
		loadAlbums();
		albumGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(GalleryAlbumActivity.this,ImagesActivity.class);
				// The "bucket_name" key carries the bucket id, and ImagesActivity reads it back
				// under that key.
				intent.putExtra("bucket_name",albums.get(position).getBucketId());
				intent.putExtra("folder_name",albums.get(position).getFolderName());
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
