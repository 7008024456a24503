package com.pelvetra.utils;

import android.graphics.Bitmap;

import com.pelvetra.cameraeffect.R;

/**
 * State shared by the text editor's screens: the photo being captioned, the last chosen font, and
 * the fonts and colour swatches that the pickers offer.
 */
public class Utils {

	/**
	 * The photo handed from ImageEditorActivity to EditTextActivity. It stays null until
	 * ImageEditorActivity sets it.
	 */
	public static Bitmap tempbitmap;

	// Last chosen font position; EditTextActivity stores it here.
	public static int fontPosition;

	// Asset paths of the fonts, and their names at the same index.
	public static String[] fontArray = { "fonts/app_font.ttf", "fonts/DejaVuSerif.ttf",
			"fonts/DejaVuSansMono.ttf", "fonts/DejaVuSans-Bold.ttf" };
	/**
	 * Must keep the same length and order as fontArray, because a position picks from both arrays.
	 */
	public static String[] fontNames = { "Sans", "Serif", "Mono", "Bold" };

	// Swatches in the order of EditTextActivity.dialogColors.
	public static int[] colorArray = { R.drawable.swatch_f26d7d, R.drawable.swatch_f06eaa,
			R.drawable.swatch_a864a8, R.drawable.swatch_8560a8, R.drawable.swatch_605ca8,
			R.drawable.swatch_5674b9, R.drawable.swatch_448ccb, R.drawable.swatch_00bff3,
			R.drawable.swatch_1cbbb4, R.drawable.swatch_3cb878, R.drawable.swatch_7cc576,
			R.drawable.swatch_acd373, R.drawable.swatch_fff568, R.drawable.swatch_fbaf5d,
			R.drawable.swatch_f68e56, R.drawable.swatch_f26c4f, R.drawable.swatch_ffffff,
			R.drawable.swatch_000000 };
}
