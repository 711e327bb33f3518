/*
 * Launches MainActivity, then creates and starts the MusicPlayService that it requested. It waits
 * for the album grid and the now-playing title to fill, prints both, and renders the decor view to
 * a PNG.
 */
package com.ixnevo.yuwen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixnevo.yuwen.activity.MainActivity;
import com.ixnevo.yuwen.model.AlbumModel;
import com.ixnevo.yuwen.service.MusicPlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as the device: mvn -q test -Dtest=StartApp.
 * Prints what the main screen shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.start();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric records the service start without running it, so the intent is taken from
        // the shadow and the service is created and started by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand passes flags 0 and start id 1.
        Robolectric.buildService(MusicPlayService.class, started).create().startCommand(0, 1);

        View screen = main.get().getWindow().getDecorView();
        GridView albums = screen.findViewById(R.id.lvAlbum);
        TextView nowPlaying = screen.findViewById(R.id.txtControlPlayerTitle);
        // The result is ignored, so the output and screenshot are still produced if the wait times
        // out.
        Host.idleUntil(() -> albums.getCount() > 0 && nowPlaying.getText().length() > 0);
        Host.idle(1000);

        System.out.println("Albums:");
        for (int i = 0; i < albums.getCount(); i++) {
            System.out.println("  " + ((AlbumModel) albums.getItemAtPosition(i)).getName());
        }
        System.out.println("Now playing: " + nowPlaying.getText());

        // The bitmap matches the decor view's laid-out size. NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must already exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
