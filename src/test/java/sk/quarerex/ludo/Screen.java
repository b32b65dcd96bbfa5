package sk.quarerex.ludo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * What a person does with a game screen: opens it, looks at it (draws the view), taps where it drew
 * the dice or a field, and waits while the bots play. Dice throws can be scripted for a test.
 */
final class Screen {

	/** Text drawn on the last look at a view, with its baseline. */
	private static final List<String> texts = new ArrayList<>();
	/**
	 * Kept in step with texts: the same index is the same drawn text.
	 */
	private static final List<Float> baselines = new ArrayList<>();

	private Screen() {
	}

	/** Starts a game screen as the menu does; it asks for a new game unless one is restored. */
	static <T extends Activity> ActivityController<T> open(Class<T> game) {
		// Resets the dialog records so the latest dialog belongs to this screen.
		ShadowDialog.reset();
		ShadowAlertDialog.reset();
		ActivityController<T> controller = Robolectric.buildActivity(game).setup();
		// Runs posted work, such as showing the new-game dialog, before returning.
		idle(0);
		return controller;
	}

	static Dialog newGameDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The new-game dialog is recognised by its four-player button.
		assertTrue(dialog.findViewById(R.id.four_players_btn).isShown());
		return dialog;
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void look(View view) {
		idle(0);
		texts.clear();
		baselines.clear();
		// The view must already be laid out, because Bitmap.createBitmap rejects a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// Draws into an off-screen bitmap only to record each drawText call.
		view.draw(new Canvas(bitmap) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
				baselines.add(y);
				super.drawText(text, x, y, paint);
			}
		});
	}

	/** Looks at the board and finds the banner below it, inside the view. */
	static void assertBanner(View board, String text) {
		look(board);
		int banner = texts.indexOf(text);
		assertTrue(banner >= 0);
		// The baseline must lie above the view's bottom edge, so the banner is inside it.
		assertTrue(baselines.get(banner) < board.getHeight());
	}

	static void tap(View view, int[] at) {
		long now = SystemClock.uptimeMillis();
		// Only a down event is sent; no up event follows.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		idle(0);
	}

	/** Looks at the view, then taps the dice it highlighted. */
	static void tapDice(View view) {
		look(view);
		int[] dice = point(get(view, "diceLocation"));
		int dimension = (Integer) get(view, "dimension");
		// Taps a little inside the dice corner: with dimension 900, the offset is 900*20/450 = 40
		// pixels.
		tap(view, new int[] {dice[0] + dimension * 20 / 450, dice[1] + dimension * 20 / 450});
	}

	/** Looks at the view, then taps the field or yard slot where it drew that position. */
	static void tapField(View view, int position) {
		look(view);
		tap(view, field(view, position));
	}

	private static int[] field(View view, int position) {
		try {
			// Uses the view's own private getLocation, so the tap hits where that position is
			// drawn.
			Method location = view.getClass().getDeclaredMethod("getLocation", int.class);
			location.setAccessible(true);
			return point(location.invoke(view, position));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static int[] point(Object dimension) {
		// The width and height fields hold the x and y of the point.
		return new int[] {(Integer) get(dimension, "width"), (Integer) get(dimension, "height")};
	}

	private static Object get(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The next dice throws show these values; after them the dice are random again. */
	static void dice(int... values) {
		Deque<Integer> next = new ArrayDeque<>();
		for (int value : values) {
			next.add(value);
		}
		try {
			Field random = LudoGame.class.getDeclaredField("random");
			random.setAccessible(true);
			// Replaces the static random that LudoGame throws dice with. Its seed is just the
			// number of scripted values.
			random.set(null, new Random(values.length) {
				@Override
				public int nextInt(int bound) {
					// Returns each scripted value less one, so a 6 comes back as 5, whatever the
					// bound. Once the values run out, it falls back to real random numbers.
					return next.isEmpty() ? super.nextInt(bound) : next.poll() - 1;
				}
			});
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
