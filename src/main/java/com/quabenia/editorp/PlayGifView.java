/*
 * An ImageView whose one added method hands a file path to Glide, which decodes the gif and plays
 * it in this view.
 */
package com.quabenia.editorp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Plays a gif file, looping, through Glide's gif decoder.
 */
public class PlayGifView extends ImageView {

    public PlayGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageResource(String path) {
        Glide.with(getContext()).load("file://" + path).asGif().into(this);
    }
}
