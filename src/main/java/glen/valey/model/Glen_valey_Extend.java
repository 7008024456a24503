/*
 * Application subclass holding mutable static state that all code in the process shares: selected
 * image strings and positions, a counter, a temporary URL and position, and a grid-update flag.
 */
package glen.valey.model;

import android.app.Application;

import java.util.ArrayList;

public class Glen_valey_Extend extends Application {
	public static ArrayList<String> Final_Selected_Image = new ArrayList<>();
	public static ArrayList<String> Final_POS = new ArrayList<>();
	public static int count =0;
	static public String Temp_URL;
	public static int Temp_Position =0;
	static public boolean updateOnGrid = false;
}
