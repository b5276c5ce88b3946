/*
 * These tests cover the verified seed coach's album, opened as Me row 3: the star rating, adding
 * two photos through the in-app picker and uploading them, the full-screen preview, deleting
 * through manage mode, and changing the cover. They also cover a failed cover upload and the
 * students' evaluations. albumSize() reads the album as the server stores it, and every count is
 * taken relative to its value at the start, so the tests don't depend on how many photos the coach
 * already had. grid() waits until the adapter and the laid-out children agree on a count before
 * cells are clicked.
 */
package com.example.teacherapp.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import com.example.teacherapp.activity.MyAlbumActivity;
import com.example.teacherapp.activity.PhotosPreviewActivity;
import com.example.teacherapp.activity.StudentEvaluateActi;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.constant.ServerConstant;
import com.torritix.teacherapp.R;

/** The verified coach's photo album and cover (H4 → 相册), and students' evaluations. */
public class AlbumTest extends ProfileDriver {

	private static int albumSize() {
		String urls = mine("GameCoacher.coacher_manageImgs", "list").getAsJsonObject("data").get("imageurls").getAsString();
		// imageurls is a '|'-joined string, for example "a|b" gives 2. An empty string is handled
		// apart, because splitting it would give one element.
		return urls.isEmpty() ? 0 : urls.split("\\|").length;
	}

	private static MyAlbumActivity album() {
		Activity home = signInCoach();
		meRow(home, 3);
		MyAlbumActivity album = (MyAlbumActivity) follow(home);
		// The looper is idled so work the album screen posted on opening runs before the test goes
		// on.
		shadowOf(Looper.getMainLooper()).idle();
		return album;
	}

	private static GridView grid(Activity album, int cells) {
		GridView grid = album.findViewById(R.id.gv_album_addShowImage);
		// Child views are needed too, since the tests click cells and look up their views by
		// index.
		waitFor(cells + " cells", () -> grid.getAdapter().getCount() == cells && grid.getChildCount() == cells);
		return grid;
	}

	/** The cover: the "更换个性封面" dialog, then the gallery crops into the file the app names. */
	private static void pickCover(Activity album) throws Exception {
		click(album, R.id.iv_myPictrue);
		// The cover tip dialog comes first, then the photo sheet that starts the gallery.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_covertip_massege).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_photo_view).performClick();
		Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
		// The pick request carries EXTRA_OUTPUT, the file the app will read the cropped picture
		// from. The test writes its picture there, creating the folder first.
		File out = new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		Files.copy(pictureFile("cover.jpg").toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The result intent is empty because the app reads the picture from that file.
		shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent());
		pickerIntentsHandled(album);
	}

	@Test
	public void photosAreAddedPreviewedAndDeletedAndTheCoverIsChanged() throws Exception {
		MyAlbumActivity album = album();
		int before = albumSize();
		List<Integer> stars = Arrays.asList(R.drawable.start, R.drawable.start, R.drawable.start, R.drawable.start,
				R.drawable.banxing);
		int[] ids = { R.id.iv_score_1, R.id.iv_score_2, R.id.iv_score_3, R.id.iv_score_4, R.id.iv_score_5 };
		for (int i = 0; i < 5; i++) {
			ImageView star = album.findViewById(ids[i]);
			assertEquals(stars.get(i).intValue(), shadowOf(star.getDrawable()).getCreatedFromResId());
		}

		// add two photos from the photo picker and upload them
		galleryHolds(pictureFile("a.jpg"), pictureFile("b.jpg"));
		// Until photos are added, the grid holds the album's photos plus the add cell at position
		// before.
		GridView grid = grid(album, before + 1);
		// the add cell answers once the album's list has come in
		GridView cells = grid;
		// The click is repeated until the menu appears, because the add cell does nothing before
		// the album's list has come in.
		waitFor("the photo menu", () -> {
			cells.performItemClick(cells.getChildAt(before), before, before);
			return shadowOf(app()).getLatestPopupWindow() != null;
		});
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_menu2).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		GridView photos = picker.findViewById(R.id.gv_pickphoto);
		photos.performItemClick(null, 0, 0);
		photos.performItemClick(null, 1, 1);
		picker.findViewById(R.id.tv_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the picked photos arrive as a broadcast
		// With photos waiting to be uploaded, the finish button reads 上传.
		assertEquals("上传", ((TextView) album.findViewById(R.id.tv_album_finish)).getText().toString());
		click(album, R.id.tv_album_finish);
		waitFor("the album to be saved", () -> albumSize() == before + 2);

		// preview full screen
		grid = grid(album, before + 3);
		grid.performItemClick(grid.getChildAt(before), before, before);
		Activity preview = follow(album);
		assertTrue(preview instanceof PhotosPreviewActivity);
		// Position before is the first new photo, and the preview counts from 1; for example, with
		// before = 0 it shows "1/2".
		assertEquals((before + 1) + "/" + (before + 2), ((TextView) preview.findViewById(R.id.tv_photoindex)).getText().toString());

		// manage: tick both new photos and delete them
		click(album, R.id.tv_album_manageImage);
		// In manage mode the grid has no add cell, so it holds only the photos.
		GridView managed = grid(album, before + 2);
		managed.getChildAt(before).findViewById(R.id.iv_checked_btn).performClick();
		managed.getChildAt(before + 1).findViewById(R.id.iv_checked_btn).performClick();
		click(album, R.id.rl_delete_pickphoto);
		waitFor("the photos to be deleted", () -> albumSize() == before);
		// Once the two photos are deleted, the grid is back to the old photos plus the add cell.
		grid(album, before + 1);

		pickCover(album);
		waitFor("the new cover", () -> UserManager.getIntance().getUserInfo().getCover() != null
				&& UserManager.getIntance().getUserInfo().getCover().startsWith(server.baseUrl()));
	}

	@Test
	public void aFailedCoverUploadClosesItsDialog() throws Exception {
		MyAlbumActivity album = album();
		// The upload path is pointed at a missing endpoint so the cover upload fails. The finally
		// block restores it so the other tests can still upload.
		String upload = ServerConstant.UPLOAD_PATH;
		ServerConstant.UPLOAD_PATH = server.baseUrl() + "/coacher/api/missing.php";
		try {
			pickCover(album);
			waitFor("the failure", () -> "封面上传失败".equals(toast()));
		} finally {
			ServerConstant.UPLOAD_PATH = upload;
		}
		// The upload's dialog is closed even though the upload failed.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void studentsEvaluationsAreListed() {
		Activity home = signInCoach();
		Activity evaluations = fromMe(home, R.id.ll_student_praise);
		assertTrue(evaluations instanceof StudentEvaluateActi);
		// The list loads after the screen opens, so the wait ends on one expected comment.
		waitFor("the evaluations", () -> texts(evaluations).contains("教练很耐心"));
		List<String> shown = texts(evaluations);
		assertTrue(shown.containsAll(Arrays.asList("李明", "教练很耐心", "王芳", "场地不错")));
	}
}
