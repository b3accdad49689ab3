package si.fensavo.nativemusicpicker;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public class Router extends Activity
{
	/**
	 * MainActivity launches Router under this code, and Router reuses it for the chooser.
	 */
	public static int AudioRequest = 69;
	private boolean multiple;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		multiple = getIntent().getBooleanExtra("multiple", false);

		// A recreated Router gets the answer to the request that the first one made.
		if (savedInstanceState != null) {
			return;
		}

		// Below Android M permissions are granted at install, so the chooser opens at once.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			startAudioChooserIntent();
			return;
		}

		if (checkIfPermissionAvailable()) {
			startAudioChooserIntent();
		}
		else {
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			}, 1);
		}
	}

	private boolean checkIfPermissionAvailable()
	{
		boolean readPermission = (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

		boolean writePermission = (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

		return readPermission && writePermission;
	}

	private void startAudioChooserIntent()
	{
		Intent intent = new Intent();
		if(multiple)
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		intent.setType("audio/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, AudioRequest);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			case 1:
			{
				// Only the first entry, the read permission, is checked; an empty array, as when
				// the request is interrupted, counts as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					startAudioChooserIntent();
				}
				else
				{
					UnityPlayer.UnitySendMessage("NativeMusicPicker", "AudioFileErrorCallback", "Please enable permission to access your external storage.");
					finish();
				}
			}
		}
	}

	private void getPath(final Uri uri) {
		try {
			// Each URI is resolved on its own thread, so with several picks the callbacks can
			// arrive in any order.
			Thread thread = new Thread() {
				@Override
				public void run()
				{
					String path = null;
					try {
						path = Helper.getPath(Router.this, uri);
					} catch (IOException e) {
						Log.d("NativeMusicPicker", e.getLocalizedMessage());
					}
					// A null path, whether returned or left after an IOException, is reported as
					// an error.
					if(path == null) {
						UnityPlayer.UnitySendMessage("NativeMusicPicker", "AudioFileErrorCallback", "Invalid MIME type.");
					} else {
						UnityPlayer.UnitySendMessage("NativeMusicPicker", "ChooseAudioFileCallback", path);
					}

				}
			};
			thread.start();
		} catch(Exception e) {
			Log.d(getPackageName(), "Path: " + e.getLocalizedMessage());


			UnityPlayer.UnitySendMessage("NativeMusicPicker", "AudioFileErrorCallback", "Invalid path exception.");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);



		if (requestCode == AudioRequest)
		{
			if (resultCode == RESULT_OK)
			{
				ClipData clipData = data.getClipData();
				// Without ClipData the single URI is in data.getData() and the count stays 1;
				// picking three songs gives three ClipData items, three threads and a count of 3.
				int numberOfSongsPicked = 1;
				if(clipData != null) {
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						Uri uri = item.getUri();
						getPath(uri);
					}
					numberOfSongsPicked = clipData.getItemCount();
				} else {
					getPath(data.getData());

				}
				// Sent right after the threads start, so it can reach Unity before any path
				// callback.
				UnityPlayer.UnitySendMessage("NativeMusicPicker", "NumberOfAudioFilesPickedCallback", String.valueOf(numberOfSongsPicked));
			}
			else
				UnityPlayer.UnitySendMessage("NativeMusicPicker", "AudioFileErrorCallback", "No audio file selected.");
		}


		// Runs for every request code, handing the chooser's result code back to the launcher and
		// closing Router.
		setResult(resultCode);
		finish();
	}
}
