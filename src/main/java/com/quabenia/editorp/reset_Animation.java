/*
 * Callback with one no-argument method, reset_Animation.
 */
package com.quabenia.editorp;

public interface reset_Animation {
	
	public void reset_Animation();
}
