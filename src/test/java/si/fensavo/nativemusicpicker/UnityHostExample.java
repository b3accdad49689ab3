package si.fensavo.nativemusicpicker;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.util.Log;

import com.android.externalstorage.ExternalStorageProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Unity game's part, with Robolectric as the device, on the audio files named by -Daudio:
 * mvn -q test -Dtest=UnityHostExample -Daudio=a.mp3,b.ogg
 * It asserts nothing, so its name keeps it out of the test run; the tests use its steps.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	@Test
	public void run() throws InterruptedException
	{
		String[] names = System.getProperty("audio").split(",");
		File[] files = new File[names.length];
		for (int i = 0; i < names.length; i++)
			files[i] = new File(names[i]);

		Activity game = game(true);
		Router router = startRouter(game, files.length > 1);
		for (String message : answer(router, files))
			System.out.println(message);
		MainActivity.ClearCache(game);
		System.out.println("Left in the cache: " + Arrays.toString(new File(game.getCacheDir(), "NativeMusicPicker").list()));
	}

	/** The game's activity, with the storage permissions granted when the player taps Allow. */
	static Activity game(boolean allow)
	{
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		if (allow)
			shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Robolectric.setupContentProvider(ExternalStorageProvider.class, ExternalStorageProvider.AUTHORITY);
		return game;
	}

	/** Calls the plug-in as the game does and starts Router with the intent that the game started. */
	static Router startRouter(Activity game, boolean multiple)
	{
		if (multiple)
			MainActivity.ChooseMultipleAudioFiles(game);
		else
			MainActivity.ChooseAudioFile(game);
		Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(Router.class, intent).setup().get();
	}

	/**
	 * Answers Router's chooser as the system chooser does, then waits for the messages that Unity
	 * receives: the count and one path or error for each file.
	 */
	static List<String> answer(Router router, File... files) throws InterruptedException
	{
		Intent chooser = shadowOf(router).getNextStartedActivityForResult().intent;
		Intent data = new Intent();
		if (files.length == 1) {
			data.setData(ExternalStorageProvider.uriFor(files[0]));
		} else {
			ClipData clipData = ClipData.newRawUri(null, ExternalStorageProvider.uriFor(files[0]));
			for (int i = 1; i < files.length; i++)
				clipData.addItem(new ClipData.Item(ExternalStorageProvider.uriFor(files[i])));
			data.setClipData(clipData);
		}
		shadowOf(router).receiveResult(chooser, Activity.RESULT_OK, data);
		for (int i = 0; i < 100 && ShadowLog.getLogsForTag("Unity").size() <= files.length; i++)
			Thread.sleep(100);
		return messages();
	}

	/** What Unity has received so far, as the UnityPlayer stand-in logged it. */
	static List<String> messages()
	{
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			messages.add(item.msg);
		return messages;
	}
}
