/*
 * Starts the app, prints the screen's visible texts and each new-episode row's date and name, then
 * draws the window into target/screen.png. It makes no assertions; native graphics mode and the
 * fixed w360dp-h640dp-xhdpi qualifier make the drawing produce real pixels at a set size.
 */
package com.learning.esllearning;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.learning.esllearning.activities.MainActivity;
import com.learning.esllearning.model.Episode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app on the episode API stand-in, prints the home screen's texts and writes it to
 * target/screen.png. Run with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch extends AppHost {
    @Test
    public void launch() throws Exception {
        MainActivity activity = startApp();
        // rowsOf gives back the home list once it holds episodes, so the printout and picture
        // include them.
        ListView list = rowsOf(activity, R.id.home_list);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + String.join(" | ", visibleTexts(root)));
        for (int i = 0; i < list.getCount(); i++) {
            Episode episode = (Episode) list.getItemAtPosition(i);
            System.out.println("New episode " + (i + 1) + ": " + episode.getPublishedDate() + " " + episode.getEpisodeName());
        }
        // The bitmap matches the laid-out decor view, so drawing that view captures the whole
        // window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 is ignored by compress.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
