/*
 * Starts the app's launcher activity in Robolectric with native graphics, prints its visible texts
 * and saves a screenshot. The activity class comes from the package manager's launch intent and is
 * loaded by name, so no screen is named in the code. setup then takes it through create, start and
 * resume. printTexts walks the content view tree. The first child of the content root is then
 * measured, laid out, drawn and written out as a PNG.
 */
package com.calterel.toucher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric as a phone's launcher does: the launcher activity is resolved from
 * the manifest, brought to resumed, its texts are printed and a screenshot is written to
 * target/start-screenshot.png. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activityClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();

        System.out.println("Started " + activityClass.getName());
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        printTexts(content);

        // If the content root is a ViewGroup, its first child is drawn; otherwise the root itself
        // is drawn.
        View page = content instanceof ViewGroup ? ((ViewGroup) content).getChildAt(0) : content;
        int width = content.getWidth();
        // UNSPECIFIED height lets the page report its full content height, so a page taller than
        // the window is captured whole rather than cut at the window's edge.
        page.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        page.layout(0, 0, width, page.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, page.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        // A new ARGB bitmap starts transparent, so it is filled white first to keep see-through
        // areas of the page white in the PNG.
        bitmap.eraseColor(0xFFFFFFFF);
        page.draw(new Canvas(bitmap));
        File file = new File("target/start-screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A TextView with text is printed and not descended into. Empty TextViews and other
        // non-group views print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
