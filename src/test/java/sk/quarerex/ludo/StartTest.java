/*
 * Starts whichever activity the app's manifest names as its launcher, inside Robolectric. It
 * checks that the three menu buttons are visible, then draws the whole window into a bitmap and
 * saves it as a PNG.
 */
package sk.quarerex.ludo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the manifest's launcher activity and writes a picture of its screen to
 * target/menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void launcherShowsTheMenu() throws Exception {
		// The launch intent comes from the package manager, so the test follows whatever activity
		// the manifest declares as launcher instead of naming one.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("sk.quarerex.ludo");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> start = (Class<? extends Activity>) Class
				.forName(launch.getComponent().getClassName());
		// setup() runs the activity through create, start, resume and visible, so views are laid
		// out and isShown can return true.
		Activity activity = Robolectric.buildActivity(start, launch).setup().get();

		assertTrue(activity.findViewById(R.id.play_btn).isShown());
		assertTrue(activity.findViewById(R.id.play_btn_not_classic).isShown());
		assertTrue(activity.findViewById(R.id.buttonSettings).isShown());

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream does not create the target directory, so it must already exist.
		try (FileOutputStream out = new FileOutputStream(new File("target", "menu.png"))) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
