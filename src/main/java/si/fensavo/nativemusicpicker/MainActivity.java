/*
 * Static entry points that take the caller's activity: both choose methods start Router for a
 * result under Router.AudioRequest, the second with the multiple flag set, and ClearCache hands
 * the activity to Helper.clearCache.
 */
package si.fensavo.nativemusicpicker;

import android.app.Activity;
import android.content.Intent;

public class MainActivity extends Activity {

	public static void ChooseAudioFile(final Activity activity){
		Intent intent = new Intent(activity, Router.class);
		activity.startActivityForResult(intent, Router.AudioRequest);
	
	}

	public static void ChooseMultipleAudioFiles(final Activity activity) {
		Intent intent = new Intent(activity, Router.class);
		intent.putExtra("multiple", true);
		activity.startActivityForResult(intent, Router.AudioRequest);
	}

	public static void ClearCache(final Activity activity) {
		Helper.clearCache(activity);
	}
}
