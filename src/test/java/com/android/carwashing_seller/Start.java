/*
 * Builds the login screen in Robolectric and prints the class, text and any hint of each visible
 * text view, walking the view tree depth first. It then draws the whole window into an ARGB bitmap
 * and writes it out as a PNG. Native graphics mode makes the drawing produce real pixels.
 * Jobs.server() runs before the screen is built.
 */
package com.android.carwashing_seller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.carwashing_seller.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program: the stand-in server, then LoginActivity as Android starts it. Prints the texts
 * on screen and saves a picture of it to target/start.png. Run on request: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		System.out.println("stand-in server: " + Jobs.server().getClass().getSimpleName() + " at "
				+ System.getProperty("carwashing.base_url"));
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		View root = login.getWindow().getDecorView();
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream fails if the target directory is missing. PNG is lossless, so the
		// quality value 100 has no effect.
		try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture of the screen: target/start.png");
	}

	private static void print(View view) {
		// A view that is gone or invisible is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText and Button are TextView subclasses, so their texts print too.
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(text.getClass().getSimpleName() + ": " + text.getText()
					+ (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
