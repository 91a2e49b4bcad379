// Part of the start command and the tests (not part of the app): runs the app in Robolectric as
// the platform would, following the activities it starts.
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnodor.cbssports.activity.activity.SplashScreenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AppRunner {
	public static final int PORT = 18080;

	public final ContentServer server;
	/** Intents the app started that are not its own activities (browser, mail, ...). */
	public final List<Intent> external = new ArrayList<Intent>();
	private ActivityController<? extends Activity> current;

	public AppRunner(Path pages) throws IOException {
		server = new ContentServer(pages, PORT);
	}

	/** Starts the launcher, or a deep link to the given page of the content server. */
	public Activity start(String page) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (page != null && !page.isEmpty())
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sportsapp://open/localhost:" + PORT + "/" + page));
		intent.setClassName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class.getName());
		current = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup();
		return waitForNewActivity();
	}

	/** Starts the launcher activity with the given intent (a notification's, for example). */
	public Activity start(Intent intent) {
		intent.setClassName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class.getName());
		current = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup();
		return waitForNewActivity();
	}

	public Activity activity() {
		return current.get();
	}

	/** Runs the UI thread until the condition holds, following started activities. */
	public boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			follow();
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Waits until the app opens another of its activities; returns it, or null. */
	public Activity waitForNewActivity() {
		final Activity before = activity();
		waitFor(() -> activity() != before, 10000);
		return activity() != before ? activity() : null;
	}

	/** Opens the activities the app started, as the platform would. */
	@SuppressWarnings("unchecked")
	public void follow() {
		Intent intent;
		// Unlike the platform, which resolves an intent without a component through intent filters
		// and can open other apps' activities, this runner opens only explicit intents whose class
		// name starts with com.ralnodor; every other intent, even an implicit one the app itself
		// could handle, is only recorded in external, and nothing is launched for it.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
			if (name == null || !name.startsWith("com.ralnodor")) {
				external.add(intent);
				continue;
			}
			try {
				ActivityController<? extends Activity> old = current;
				old.pause();
				current = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup();
				old.stop();
				if (old.get().isFinishing())
					old.destroy();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Sends the current activity to the background and brings it back (Home, then the launcher). */
	public void restart() {
		current.pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a key on the current activity as the platform would. */
	public void key(int keyCode) {
		Activity activity = activity();
		// Only an ACTION_DOWN event is dispatched here, with none of the ACTION_UP events the
		// platform also sends for a real key press; when Back goes unconsumed, onBackPressed is
		// called directly instead.
		if (!activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, keyCode)))
			if (keyCode == android.view.KeyEvent.KEYCODE_BACK)
				activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The visible texts under the view, one line a text view, indented by depth. */
	public static String dump(View view) {
		StringBuilder out = new StringBuilder();
		dump(view, 0, out);
		return out.toString();
	}

	private static void dump(View view, int depth, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		out.append("  ".repeat(depth)).append(view.getClass().getSimpleName()).append(text).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				dump(((ViewGroup) view).getChildAt(i), depth + 1, out);
	}

	/** All text views under the view whose text holds the given text. */
	public static List<TextView> texts(View view, String text) {
		List<TextView> found = new ArrayList<TextView>();
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
			found.add((TextView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(texts(((ViewGroup) view).getChildAt(i), text));
		return found;
	}

	/** All views of the class under the view, in layout order. */
	public static <T extends View> List<T> views(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(views(((ViewGroup) view).getChildAt(i), type));
		return found;
	}

	/**
	 * Presses Enter on a soft keyboard in the field, as the keyboard does: the field's action key
	 * when it shows one (the platform turns it into Enter key events), else a typed newline.
	 */
	public void imeEnter(android.widget.EditText field) {
		((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(field.getViewRootImpl())).callWindowFocusChanged(true);
		field.requestFocus();
		android.view.inputmethod.EditorInfo info = new android.view.inputmethod.EditorInfo();
		android.view.inputmethod.InputConnection input = field.onCreateInputConnection(info);
		if ((info.imeOptions & android.view.inputmethod.EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0)
			input.commitText("\n", 1);
		else
			input.performEditorAction(info.imeOptions & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the UI thread until the server was asked for a URL holding the text. */
	public boolean waitForRequest(String text) {
		return waitFor(() -> !server.requestsWith(text).isEmpty(), 10000);
	}

	public void screenshot(File file) throws IOException {
		View root = activity().getWindow().getDecorView();
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	public void stop() {
		server.stop();
	}
}
