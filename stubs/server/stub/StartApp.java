// The start command (not part of the app): mvn test -Dtest=StartApp [-Dpage=news.xml] [-Dpages=folder]
package stub;

import android.app.Activity;

import java.io.File;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app from its launcher against the content server stand-in serving the folder
 * "pages" (default stubs/pages), follows it to its first page, prints the page's views and
 * their texts, and saves a screenshot as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppRunner runner = new AppRunner(Paths.get(System.getProperty("pages", "stubs/pages")).toAbsolutePath());
		try {
			Activity page = runner.start(System.getProperty("page", ""));
			if (page == null)
				throw new IllegalStateException("the app opened no page");
			runner.waitFor(() -> false, 1500);
			System.out.println("page " + page.getClass().getSimpleName() + ":");
			System.out.println(AppRunner.dump(runner.activity().getWindow().getDecorView()));
			runner.screenshot(new File("target/start.png"));
			System.out.println("screenshot: target/start.png");
		} finally {
			runner.stop();
		}
	}
}
