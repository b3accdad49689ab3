package si.fensavo.nativemusicpicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static si.fensavo.nativemusicpicker.UnityHostExample.answer;
import static si.fensavo.nativemusicpicker.UnityHostExample.game;
import static si.fensavo.nativemusicpicker.UnityHostExample.messages;
import static si.fensavo.nativemusicpicker.UnityHostExample.startRouter;

@RunWith(RobolectricTestRunner.class)
public class MusicPickerTest
{
	private static final String CHOSEN = "NativeMusicPicker ChooseAudioFileCallback ";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File file(String name, String content) throws IOException
	{
		File file = folder.newFile(name);
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		return file;
	}

	private static List<File> copies(List<String> messages)
	{
		List<File> copies = new ArrayList<>();
		for (String message : messages)
			if (message.startsWith(CHOSEN))
				copies.add(new File(message.substring(CHOSEN.length())));
		return copies;
	}

	@Test
	public void chooseAudioFileCopiesThePickAndCountsOne() throws Exception
	{
		File song = file("song.mp3", "ID3 song");
		List<String> messages = answer(startRouter(game(true), false), song);

		assertTrue(messages.contains("NativeMusicPicker NumberOfAudioFilesPickedCallback 1"));
		List<File> copies = copies(messages);
		assertEquals(1, copies.size());
		assertEquals("song.mp3", copies.get(0).getName());
		assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(copies.get(0).toPath()));
	}

	@Test
	public void chooseMultipleAudioFilesAsksForSeveralAndCopiesEach() throws Exception
	{
		Router router = startRouter(game(true), true);
		Intent chooser = shadowOf(router).peekNextStartedActivityForResult().intent;
		assertTrue(chooser.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

		List<String> messages = answer(router, file("a.mp3", "first"), file("b.ogg", "second"));
		assertTrue(messages.contains("NativeMusicPicker NumberOfAudioFilesPickedCallback 2"));
		List<String> contents = new ArrayList<>();
		for (File copy : copies(messages))
			contents.add(new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
		assertEquals(2, contents.size());
		assertTrue(contents.contains("first") && contents.contains("second"));
	}

	@Test
	public void clearCacheRemovesTheCopies() throws Exception
	{
		Activity game = game(true);
		File copy = copies(answer(startRouter(game, false), file("song.mp3", "song"))).get(0);
		assertTrue(copy.exists());

		MainActivity.ClearCache(game);
		assertFalse(copy.exists());
	}

	@Test
	public void refusedPermissionIsReportedAndRouterFinishes()
	{
		Router router = startRouter(game(false), false);
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(router).getLastRequestedPermission().requestedPermissions[0]);

		router.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		assertEquals("NativeMusicPicker AudioFileErrorCallback Please enable permission to access your external storage.", messages().get(0));
		assertTrue(router.isFinishing());
	}

	@Test
	public void cancelledChooserIsReported()
	{
		Router router = startRouter(game(true), false);
		shadowOf(router).receiveResult(shadowOf(router).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("NativeMusicPicker AudioFileErrorCallback No audio file selected.", messages().get(0));
	}

	@Test
	public void fileThatIsNotAudioIsReported() throws Exception
	{
		List<String> messages = answer(startRouter(game(true), false), file("notes.txt", "text"));
		assertTrue(messages.contains("NativeMusicPicker AudioFileErrorCallback Invalid MIME type."));
		assertTrue(copies(messages).isEmpty());
	}
}
