/*
 * The start, standing in for the device that launches the app: brings up the stand-in servers,
 * starts mainActivity under Robolectric as the launcher would, lets its start-up work finish,
 * writes the screen to target/screen-main.png and prints the texts it shows.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ts.player.mainActivity;
import com.ts.player.utility;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.startDefault();
		// the device's storage card: mounted, with room for downloads
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Total, free and available blocks are all fixed at 100000 and stay there however much the
		// app writes, unlike a real card, whose StatFs figures follow what is stored on it.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		try {
			mainActivity activity = Robolectric.buildActivity(mainActivity.class).create().start().resume().visible().get();
			// the catalogue loads on worker threads behind progress dialogs
			long end = System.currentTimeMillis() + 60000;
			int quiet = 0;
			while (System.currentTimeMillis() < end && quiet < 10) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				Dialog d = ShadowDialog.getLatestDialog();
				quiet = (utility.loading || (d != null && d.isShowing())) ? 0 : quiet + 1;
			}
			// the screen's 1 s tick (volume bar)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			View root = activity.getWindow().getDecorView();
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, dm.widthPixels, dm.heightPixels);
			Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (OutputStream out = new FileOutputStream("target/screen-main.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== screen (target/screen-main.png):");
			printTexts(root, "");
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				printTexts(g.getChildAt(i), indent + (g instanceof android.widget.AdapterView ? "  " : ""));
			}
		}
	}
}
