/*
 * Callback with one no-argument method, music_load.
 */
package com.quabenia.editorp;

public interface music_load {
	
	public void music_load();
}
