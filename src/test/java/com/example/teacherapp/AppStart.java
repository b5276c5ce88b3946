package com.example.teacherapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;
import java.io.IOException;

import com.example.teacherapp.guide.Flash;

/**
 * The README's start command (not one of the tests): starts the app as Android would, the Application, then
 * Flash, then each screen the app opens by itself, against the stub backend; prints each screen with its
 * visible texts and saves a picture of the last one as target/last-screen.png.
 */
public class AppStart extends AppDriver {

	@Test
	public void start() throws IOException {
		Activity screen = Robolectric.buildActivity(Flash.class).setup().get();
		while (true) {
			System.out.println("screen " + screen.getClass().getSimpleName() + ": " + texts(screen));
			Intent next = nextStarted(screen);
			if (next == null) {
				break;
			}
			screen = start(next);
		}
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/last-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/last-screen.png");
	}

	/** The screen the app opens by itself within a few seconds, or null when it waits for the user. */
	private static Intent nextStarted(Activity from) {
		Intent[] next = new Intent[1];
		long end = System.currentTimeMillis() + 5000;
		while (next[0] == null && System.currentTimeMillis() < end) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			next[0] = shadowOf(from).getNextStartedActivity();
		}
		return next[0];
	}
}
