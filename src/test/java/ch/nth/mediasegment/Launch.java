package ch.nth.mediasegment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ch.nth.mediasegment.activities.MainActivity;
import ch.nth.mediasegment.navigation.NavigationItem;

/**
 * The start, not a test: plays Android's part for the app. With the stub content server up, it
 * creates App and MainActivity as Android would from the manifest, runs the looper until the config
 * and the first news channel have loaded, and prints the drawer entries and the titles shown. With
 * native graphics on (-Drobolectric.graphicsMode=NATIVE, x86_64 Linux) it also saves a picture of
 * the screen. Run it as the README says (mvn test -Dtest=Launch).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class Launch {

    @Test
    public void start() throws Exception {
        StubServer.start();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer_list);
        StubServer.waitFor(() -> !titlesShown(activity.getWindow().getDecorView()).isEmpty());

        System.out.println("Drawer entries:");
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            System.out.println("  " + ((NavigationItem) drawer.getAdapter().getItem(i)).getTitle());
        }
        System.out.println("Action bar title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Titles shown:");
        for (String title : titlesShown(activity.getWindow().getDecorView())) {
            System.out.println("  " + title);
        }

        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("No screenshot: native graphics are off");
            return;
        }
        final View root = activity.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        final File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    static List<String> titlesShown(View root) {
        final List<String> titles = new ArrayList<>();
        for (View view : allViews(root)) {
            if (view.getId() == R.id.news_list_item_title && view.isShown()) {
                titles.add(((TextView) view).getText().toString());
            }
        }
        return titles;
    }

    private static List<View> allViews(View view) {
        final List<View> views = new ArrayList<>();
        views.add(view);
        if (view instanceof android.view.ViewGroup) {
            final android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                views.addAll(allViews(group.getChildAt(i)));
            }
        }
        return views;
    }
}
