/*
 * Exercises a match stage's photo screen, from picking or shooting pictures through upload,
 * storage on the server and deletion. stages and openStage walk from the match list to one stage's
 * GamePhotoManageActitity. pickFromAlbum and the camera steps queue pictures, and saved reads back
 * what the server stores for that stage so the screen can be compared with it. The manage screen
 * is built with an ActivityController, so a test can end it through the lifecycle and check that
 * its broadcast receiver is gone.
 */
package com.example.teacherapp.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.example.teacherapp.activity.GamePhotoListActivity;
import com.example.teacherapp.activity.GamePhotoManageActitity;
import com.example.teacherapp.activity.MyGameActivity;
import com.example.teacherapp.adapter.GameImageGridAdapter;
import com.example.teacherapp.prickPhoto.PhotoItem;
import com.google.gson.JsonObject;
import com.torritix.callteacherlib.constant.ServerConstant;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;

/** Uploading and deleting the photos of a match's stage. */
public class PhotoTest extends MatchDriver {

	/** The detail of a running match → 赛事图片, once it lists the stages. */
	static GamePhotoListActivity stages(Activity home, String title) {
		MyGameActivity games = openMyMatches(home);
		ListView running = page(games, 1, title);
		clickRow(running, title);
		Activity detail = follow(games);
		click(detail, R.id.activity_match_detail_matchAddPhoto);
		GamePhotoListActivity stages = (GamePhotoListActivity) follow(detail);
		ListView list = ((PullToRefreshListView) stages.findViewById(R.id.lv_gamephoto_list)).getRefreshableView();
		// Waiting for both stage names ensures that positions 1 and 2 exist when openStage clicks
		// them.
		waitFor("the stages", () -> rows(list).containsAll(Arrays.asList("初赛", "决赛")));
		return stages;
	}

	/** Opens a stage's photos (position 1 is the first stage) with a controller, to end it as Android would. */
	static ActivityController<GamePhotoManageActitity> openStage(GamePhotoListActivity stages, int position) {
		ListView list = ((PullToRefreshListView) stages.findViewById(R.id.lv_gamephoto_list)).getRefreshableView();
		// Position 0 is the pull-to-refresh header, so position 1 is the first stage and position
		// 2 is the second.
		list.performItemClick(null, position, 0);
		Intent open = shadowOf(stages).getNextStartedActivityForResult().intent;
		// setup() takes the activity through create, start and resume, so its receivers are
		// registered as in a real launch.
		return Robolectric.buildActivity(GamePhotoManageActitity.class, open).setup();
	}

	static GridView grid(Activity manage, int cells) {
		GridView grid = manage.findViewById(R.id.gv_gamephoto);
		// cells includes the add tile while one is shown; for example, three picked photos give 4
		// cells. Both the adapter count and the laid-out children must match, because tests then
		// reach cells through getChildAt.
		waitFor(cells + " cells", () -> grid.getAdapter().getCount() == cells && grid.getChildCount() == cells);
		return grid;
	}

	static List<PhotoItem> items(Activity manage) {
		// The adapter's list holds only the photos, not the add tile, which is why pickFromAlbum
		// asks grid for one cell more.
		return ((GameImageGridAdapter) ((GridView) manage.findViewById(R.id.gv_gamephoto)).getAdapter()).getmList();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The add tile → 从相册选择 → the pictures at those places of the album grid → 确定. */
	static void pickFromAlbum(Activity manage, int... places) {
		GridView grid = grid(manage, items(manage).size() + 1);
		// The add tile is the grid's first cell.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_menu2).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		GridView photos = picker.findViewById(R.id.gv_pickphoto);
		for (int place : places) {
			photos.performItemClick(null, place, place);
		}
		picker.findViewById(R.id.tv_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the picked photos arrive as the "ForGetPhotos" broadcast
	}

	/** The photo URLs the server keeps for the stage of that match. */
	static List<String> saved(Activity any, int match, String stage) {
		for (com.google.gson.JsonElement e : manage(any, "managephoto_list", match, null).getAsJsonArray("data")) {
			JsonObject row = e.getAsJsonObject();
			if (row.get("photo_type").getAsString().equals(stage)) {
				String photo = row.get("photo").getAsString();
				// The server keeps one comma-joined string per stage, so "u1,u2" gives two URLs.
				// The empty check matters because splitting "" would give one blank entry instead
				// of an empty list.
				return photo.isEmpty() ? new ArrayList<>() : Arrays.asList(photo.split(","));
			}
		}
		// A stage name that is not listed fails the test instead of passing as empty.
		throw new AssertionError("no stage " + stage);
	}

	@Test
	public void photosArePickedUploadedAndDeleted() {
		Activity home = signInCoach();
		String t = "照" + System.nanoTime();
		int id = addMatch(home, t, now() - DAY, now() + DAY, 2);
		galleryHolds(picture("a.jpg"), picture("b.jpg"), picture("c.jpg"));
		ActivityController<GamePhotoManageActitity> controller = openStage(stages(home, t), 1);
		GamePhotoManageActitity manage = controller.get();
		assertEquals("初赛", text(manage, R.id.back_and_title_header_titleText));

		pickFromAlbum(manage, 0, 1, 2);
		assertEquals(3, items(manage).size());
		assertEquals("上传", text(manage, R.id.tv_gp_save));
		// Until the queued photos are uploaded, the save button reads 上传 and the manage menu is
		// hidden.
		assertEquals(View.GONE, manage.findViewById(R.id.back_and_title_moreMenu).getVisibility());

		// deleting the first queued photo removes that one, not the next
		GridView grid = grid(manage, 4);
		// Child 0 is the add tile, so child 1 is a.jpg, the first queued photo.
		grid.getChildAt(1).findViewById(R.id.iv_album_delete).performClick();
		List<String> left = new ArrayList<>();
		for (PhotoItem item : items(manage)) {
			left.add(new File(item.getPath()).getName());
		}
		assertEquals(Arrays.asList("b.jpg", "c.jpg"), left);

		click(manage, R.id.tv_gp_save);
		waitFor("the photos to be saved", () -> saved(home, id, "初赛").size() == 2);
		waitFor("the manage menu", () -> manage.findViewById(R.id.back_and_title_moreMenu).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, manage.findViewById(R.id.tv_gp_save).getVisibility());
		for (String url : saved(home, id, "初赛")) {
			// Each stored URL points at the test server.
			assertTrue(url, url.startsWith(server.baseUrl()));
		}
		List<String> kept = saved(home, id, "初赛");

		// manage: tick the first photo and delete it
		click(manage, R.id.back_and_title_moreMenu);
		// In manage mode the grid shows the two saved photos and no add tile.
		grid = grid(manage, 2);
		grid.getChildAt(0).findViewById(R.id.iv_checked_btn).performClick();
		click(manage, R.id.rl_gp_delete_photo);
		waitFor("the deletion", () -> saved(home, id, "初赛").size() == 1);
		// Ticking the first cell removes the first stored URL, so only the second one,
		// kept.subList(1, 2), remains.
		assertEquals(kept.subList(1, 2), saved(home, id, "初赛"));
		waitFor("the grid to drop it", () -> items(manage).size() == 1);
		assertEquals("管理", text(manage, R.id.back_and_title_moreMenu));

		// ended as Android ends it: the picker's broadcast has no receiver left
		assertEquals(1, shadowOf(app()).getReceiversForIntent(new Intent(GamePhotoManageActitity.BroadAction)).size());
		// Pausing, stopping and destroying through the controller follows the path Android takes.
		// The receiver count drops from one to none.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(app()).getReceiversForIntent(new Intent(GamePhotoManageActitity.BroadAction)).isEmpty());
	}

	@Test
	public void aFailedUploadIsRetried() {
		Activity home = signInCoach();
		String t = "传" + System.nanoTime();
		int id = addMatch(home, t, now() - DAY, now() + DAY, 2);
		// The gallery is empty, so the only picture comes from the camera.
		galleryHolds();
		GamePhotoManageActitity manage = openStage(stages(home, t), 2).get();
		// the camera writes its picture where the app asks
		GridView tiles = grid(manage, 1);
		tiles.performItemClick(tiles.getChildAt(0), 0, 0);
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_menu1).performClick();
		// tv_menu1 starts the camera for a result, and its EXTRA_OUTPUT names the file the app
		// expects.
		Intent camera = shadowOf(manage).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(picture("d.jpg").renameTo(shot));
		// The result carries no data, so the app must read the file it named itself; that is why
		// the first item's path equals shot.
		shadowOf(manage).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(shot.getPath(), items(manage).get(0).getPath());
		String upload = ServerConstant.UPLOAD_PATH;
		// Pointing uploads at a path the server does not serve makes the upload fail. The finally
		// block restores the path, so the retry below and later tests use the real one.
		ServerConstant.UPLOAD_PATH = server.baseUrl() + "/coacher/api/missing.php";
		try {
			click(manage, R.id.tv_gp_save);
			waitFor("the failure", () -> "继续上传".equals(text(manage, R.id.tv_gp_save)));
		} finally {
			ServerConstant.UPLOAD_PATH = upload;
		}
		// State 4 goes with the 上传失败 label on the photo's cell. The grid then holds 2 cells: the
		// add tile plus the failed photo.
		assertEquals(4, items(manage).get(0).getState());
		assertTrue(texts(grid(manage, 2).getChildAt(1)).contains("上传失败"));
		click(manage, R.id.tv_gp_save);
		// The retry runs with the restored path and stores the one photo under 决赛.
		waitFor("the photo to be saved", () -> saved(home, id, "决赛").size() == 1);
	}

	@Test
	public void deletingTheSecondCameraPhotoUploadsOnlyTheFirst() {
		Activity home = signInCoach();
		String t = "拍" + System.nanoTime();
		int id = addMatch(home, t, now() - DAY, now() + DAY, 2);
		galleryHolds();
		GamePhotoManageActitity manage = openStage(stages(home, t), 1).get();
		List<String> shots = new ArrayList<>();
		for (String name : Arrays.asList("f.jpg", "g.jpg")) {
			SystemClock.sleep(1000); // the camera names its file by the time
			// The grid holds the shots taken so far plus the add tile.
			GridView tiles = grid(manage, shots.size() + 1);
			tiles.performItemClick(tiles.getChildAt(0), 0, 0);
			shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_menu1).performClick();
			Intent camera = shadowOf(manage).getNextStartedActivityForResult().intent;
			File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			assertTrue(picture(name).renameTo(shot));
			shadowOf(manage).receiveResult(camera, Activity.RESULT_OK, null);
			shots.add(shot.getPath());
		}
		// Distinct paths show that the second shot did not overwrite the first.
		assertTrue(!shots.get(0).equals(shots.get(1)));

		// Cell 2 is the second shot, because cell 0 is the add tile.
		grid(manage, 3).getChildAt(2).findViewById(R.id.iv_album_delete).performClick();
		assertEquals(shots.get(0), items(manage).get(0).getPath());
		click(manage, R.id.tv_gp_save);
		// The manage menu reappears once the upload ends, and that is the sign this test waits
		// for.
		waitFor("the upload to end", () -> manage.findViewById(R.id.back_and_title_moreMenu).getVisibility() == View.VISIBLE);
		PhotoItem kept = items(manage).get(0);
		assertEquals(shots.get(0), kept.getPath());
		// the photo kept on screen is the one the server now holds
		assertEquals(Arrays.asList(kept.getUrl()), saved(home, id, "初赛"));
	}

	@Test
	public void aRefusedSaveKeepsThePhotosPending() {
		Activity home = signInCoach();
		String t = "拒" + System.nanoTime();
		int id = addMatch(home, t, now() - DAY, now() + DAY, 2);
		galleryHolds(picture("e.jpg"));
		GamePhotoManageActitity manage = openStage(stages(home, t), 1).get();
		pickFromAlbum(manage, 0);
		manage(home, "del", id, null); // deleted meanwhile on another device
		click(manage, R.id.tv_gp_save);
		// State 5, shown as 地址提交失败, marks a refused save, whereas state 4 in
		// aFailedUploadIsRetried marked a failed upload.
		waitFor("the refusal", () -> items(manage).get(0).getState() == 5);
		assertEquals("继续上传", text(manage, R.id.tv_gp_save));
		assertTrue(texts(grid(manage, 2).getChildAt(1)).contains("地址提交失败"));
		// nothing to manage while a photo is not saved
		click(manage, R.id.back_and_title_moreMenu);
		// Manage mode is refused with a toast while any photo is pending, and the menu stays
		// hidden.
		assertEquals("你有照片尚未上传！", toast());
		assertEquals(View.GONE, manage.findViewById(R.id.ll_gp_photo_manage_menu).getVisibility());
	}

	/** A picture file as a camera would leave it. */
	static File picture(String name) {
		File file = new File(app().getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// A 40×30 single-colour picture, written as a JPEG at quality 90, is enough to serve as a
		// camera file.
		bitmap.eraseColor(0xff33aa66);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (java.io.IOException e) {
			// An I/O failure fails the test at once instead of leaving a missing file for a later
			// step.
			throw new AssertionError(e);
		}
		return file;
	}
}
