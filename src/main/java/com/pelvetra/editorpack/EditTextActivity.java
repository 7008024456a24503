/*
 * Shows the photo from Utils.tempbitmap and lays a frame over it that holds one draggable text
 * view. The text view can be edited, recoloured, given a new font and finally saved as a JPEG.
 * onCreate wires the panels and posts a delayed task, and that task builds the overlay once the
 * image view has a size. The apply, colour and font handlers then change the text view.
 * DragTextView reports taps, selection and deletion through the TextManagerListener callbacks,
 * which keep selectview in step. Saving hides the border, captures flImgEditor from its drawing
 * cache, writes the file at the path copied from ImageEditorActivity and finishes with RESULT_OK.
 */
package com.pelvetra.editorpack;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.esc.dragtextview.DragTextView;
import com.esc.dragtextview.TextManagerListener;
import com.pelvetra.adapter.colorGridAdapter;
import com.pelvetra.adapter.fontlistAdapter;
import com.pelvetra.cameraeffect.R;
import com.pelvetra.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

public class EditTextActivity extends Activity implements TextManagerListener
{

	ImageButton ivBtnBack;
	ImageButton ivBtnNext;
	FrameLayout flImgEditor;
	FrameLayout flTextManager;
	FrameLayout flTextWork;
	LinearLayout llForFont;
	LinearLayout rlForText;
	ListView lvFont;
	LinearLayout hsThumbList;
	ImageView ivImgPhoto;
	/**
	 * The one text view on the image. Every use outside addText checks it for null.
	 */
	DragTextView tview;
	ImageView iv_font;

	ImageView iv_color;
	GridView gridview ,gridviewFont;
	LinearLayout linearColor;
	DrawText pictureView;
	colorGridAdapter adapter;
	
	int heightnew ,widthnew ,imgwidth ,imgheight;
	/**
	 * Static, so the last saved frame stays reachable after this activity finishes.
	 */
	public static Bitmap bitmap;

	/**
	 * A colour-grid click uses its position directly as the index here, so the grid's cells must
	 * follow this order.
	 */
	final int dialogColors[] = new int[] {
			Color.parseColor("#f26d7d"), Color.parseColor("#f06eaa"),
			Color.parseColor("#a864a8"), Color.parseColor("#8560a8"),
			Color.parseColor("#605ca8"), Color.parseColor("#5674b9"),
			Color.parseColor("#448ccb"), Color.parseColor("#00bff3"),
			Color.parseColor("#1cbbb4"), Color.parseColor("#3cb878"),
			Color.parseColor("#7cc576"), Color.parseColor("#acd373"),
			Color.parseColor("#fff568"), Color.parseColor("#fbaf5d"),
			Color.parseColor("#f68e56"), Color.parseColor("#f26c4f"),
			Color.parseColor("#ffffff"), Color.parseColor("#000000") };
	
	Boolean isAddText = false;
	/**
	 * Set by onAddViewListener and cleared on delete; onSingleTapOnTextView dereferences it
	 * without a check.
	 */
	DragTextView selectview = null;

	EditText edText;
	LinearLayout llDrawView;

	ImageView ivBtnTxtCancel, ivBtnTxtApply;
	/**
	 * Closes the text panels and keyboard and leaves the text view's string unchanged.
	 */
	OnClickListener onclickTxtCancel = new OnClickListener() {

		@Override
		public void onClick(View v) {

			flTextWork.setVisibility(View.GONE);
			llForFont.setVisibility(View.GONE);
			rlForText.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager)
					getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edText.getWindowToken(),
					0);
		}
	};

	/**
	 * Copies the EditText contents into the text view before closing the panels and keyboard.
	 */
	OnClickListener onclickTxtApply = new OnClickListener() {

		@Override
		public void onClick(View v) {

			flTextWork.setVisibility(View.GONE);
			llForFont.setVisibility(View.GONE);


         rlForText.setVisibility(View.GONE);
         if (tview != null)
             tview.SetTextString(edText.getText().toString());
         InputMethodManager imm = (InputMethodManager)
                 getSystemService(Context.INPUT_METHOD_SERVICE);
         imm.hideSoftInputFromWindow(edText.getWindowToken(),
                 0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_text);

		// The save target comes from a static field of ImageEditorActivity, so that activity must
		// set it before this screen saves.
		_outputpath = ImageEditorActivity._outputpath;

		ivBtnBack = this.findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ivBtnNext = this.findViewById(R.id.ivBtnNext);
		ivBtnNext.setOnClickListener(onclickSave);
		
		lvFont = this.findViewById(R.id.lvTextFont);
		edText = this.findViewById(R.id.edText);
		
		gridview = findViewById(R.id.gridview);
		
		gridview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                if (tview != null)
                    tview.SetTextColor(dialogColors[position]);
            }
        });
		
		gridviewFont = findViewById(R.id.gridviewFont);
		
		iv_font = findViewById(R.id.iv_font);
		iv_color = findViewById(R.id.iv_colorimage);
		linearColor = findViewById(R.id.linearColor);
		hsThumbList = findViewById(R.id.hsThumbImage);

		ivImgPhoto = this.findViewById(R.id.ivImgPhoto);
		ivImgPhoto.setImageBitmap(Utils.tempbitmap);

		llDrawView = this.findViewById(R.id.llDrawView);

		flImgEditor = this.findViewById(R.id.flIImgEditor);

		
		// getWidth and getHeight return 0 until layout has run, so the overlay is built 500 ms
		// later instead of directly in onCreate. The tview check stops a second text view from
		// being added.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				if (tview == null) {
					// The width and height passed here are not used; addTextManagerView sizes the
					// overlay from ivImgPhoto.
					addTextManagerView(widthnew, heightnew);
					addText();

				}
			}
		}, 500);
		
		
		flTextWork = this.findViewById(R.id.flTextWork);

		ivBtnTxtApply = this.findViewById(R.id.ivBtnTxtApply);
		ivBtnTxtApply.setOnClickListener(onclickTxtApply);
		ivBtnTxtCancel = this.findViewById(R.id.ivBtnTxtCancel);
		ivBtnTxtCancel.setOnClickListener(onclickTxtCancel);

		llForFont = this.findViewById(R.id.llForFont);
		rlForText = this.findViewById(R.id.rlForText);

		isAddText = false;

		// The screen opens in text-entry mode, with the edit panel and its apply and cancel
		// buttons visible and the font and thumbnail panels hidden.
		flTextWork.setVisibility(View.VISIBLE);
		ivBtnTxtApply.setVisibility(View.VISIBLE);
		ivBtnTxtCancel.setVisibility(View.VISIBLE);
		hsThumbList.setVisibility(View.GONE);
		linearColor.setVisibility(View.GONE);
		llForFont.setVisibility(View.GONE);

		rlForText.setVisibility(View.VISIBLE);

		/***
		 * for setting the font.
		 */
		lvFont.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
				pictureView.setTextTypeface(position);
				
				flTextWork.setVisibility(View.GONE);
				llForFont.setVisibility(View.GONE);
				rlForText.setVisibility(View.GONE);
			}
		});
		
		gridviewFont.setOnItemClickListener(new OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View v,
	                                    int position, long id) {
	
	        	// The chosen index is stored in shared Utils state. After the typeface is applied,
	        	// the text panel stays open, unlike the font list handler above, which hides every
	        	// panel.
	        	Utils.fontPosition =position ;
	        	Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), Utils.fontArray[ position]);
	        	
	        	if (tview != null)
	        		tview.setTypeface(typeface);
	        	
				flTextWork.setVisibility(View.GONE);
				llForFont.setVisibility(View.GONE);
				rlForText.setVisibility(View.VISIBLE);
	        }
	    });

		setimage();
	}
	
	
	/**
	 * Captures flImgEditor, with the photo and the text overlay, from its drawing cache.
	 * createBitmap copies the cache, so the cache can be destroyed before the copy is returned.
	 */
	public Bitmap getFrameBitmap() {

		flImgEditor.postInvalidate();
		flImgEditor.setDrawingCacheEnabled(true);
		flImgEditor.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(flImgEditor.getDrawingCache());
		flImgEditor.destroyDrawingCache();

		return bitmap;
	}

	private void addTextManagerView(int width, int height) {

		flTextManager = new FrameLayout(getApplicationContext());
		flTextManager = new FrameLayout(this);
		
		imgwidth =ivImgPhoto.getWidth();
		imgheight =ivImgPhoto.getHeight();
		// The overlay gets the image view's size and is centred, so text positions line up with
		// the displayed photo.
		flTextManager.setLayoutParams( new LayoutParams (imgwidth, imgheight));
		LayoutParams showImageInfoParam = new LayoutParams(imgwidth,
				imgheight);
		showImageInfoParam.gravity = Gravity.CENTER;
		flTextManager.setLayoutParams(showImageInfoParam);
		flImgEditor.addView(flTextManager);
	}

	private void addText() {
		tview = new DragTextView(this ,    "DOUBLE TAP TO EDIT TEXT HERE...");
		tview.intializeview(R.drawable.dragtextzoom_change,
				R.drawable.dragtextdelete_change, R.drawable.border_textview,
				dpToPx(28));

		flTextManager.addView(tview);
		tview.SetTextString("Tap To\n Add Text", "Add Text");

	}

	// Method for Converting Dp to Pixel
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Scales by the screen's horizontal dpi over the 160 baseline, e.g. xdpi 320 turns 28 dp
		// into 56 px.
		return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}
	
	/**
	 * Resets the bottom panel to the colour tab and re-attaches the tab click listeners; it runs
	 * from onCreate and from onTapListener.
	 */
	public void setimage() {
		hsThumbList.setVisibility(View.GONE);
		linearColor.setVisibility(View.VISIBLE);
		adapter = new colorGridAdapter(this);
		gridview.setAdapter(adapter);
	iv_color.setImageResource(R.drawable.color_presed);
	iv_font.setImageResource(R.drawable.font_unpresed);
	
	

	gridview.setVisibility(View.VISIBLE);
	gridviewFont.setVisibility(View.GONE);
	
	
		iv_color.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_color.setImageResource(R.drawable.color_presed);
				iv_font.setImageResource(R.drawable.font_unpresed);

				gridviewFont.setVisibility(View.GONE);
				gridview.setVisibility(View.VISIBLE);
				
			}
		});
		iv_font.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				iv_color.setImageResource(R.drawable.color_unpresed);
				iv_font.setImageResource(R.drawable.font_presed);
				
				gridview.setVisibility(View.GONE);
				gridviewFont.setVisibility(View.VISIBLE);
				// A new font adapter is built each time the font tab is opened.
				fontlistAdapter adapter = new fontlistAdapter(EditTextActivity.this, 1);
				gridviewFont.setAdapter(adapter);
			}
		});
	}
	
	
	OnClickListener onclickSave = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// The border is hidden before capture so it does not show up in the saved image.
			if (tview != null)
				DragTextView.HideBorderView();
			
			saveImage();
		}
	};

	String _outputpath ="";
	Uri mImageUri;

	private void saveImage()
    {
    	try
    	{
    		File f = new File(_outputpath);
			mImageUri = Uri.parse("file://" + f.getPath());
    		FileOutputStream os = new FileOutputStream(f);
    		try {
    			bitmap = getFrameBitmap();
    			// JPEG at quality 90, written straight into the output file.
    			bitmap.compress(CompressFormat.JPEG, 90, os);
    			os.flush();
    		} finally {
    			// The stream is closed even when capture or compression throws.
    			os.close();
    		}
    		
            // Result and finish happen only after a successful write; on any exception the screen
            // stays open and says that the picture was not saved.
            setResult(RESULT_OK);
            finish();
    	}
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    		Toast.makeText(this, "Picture not saved.", Toast.LENGTH_SHORT).show();
		}
    }


	@Override
	public void onAddViewListener(DragTextView _selectview) {
		selectview = _selectview;


	}

	@Override
	public void onTapListener(View view) {
		rlForText.setVisibility(View.VISIBLE);
		setimage();

	}

	@Override
	public void onSingleTapOnTextView() {

		selectview.ShowBorderView(R.drawable.border_textview);

	}


    @Override
    public void onDoubleTapOnTextView() {
        if (selectview != null)
            selectview.ShowBorderView(R.drawable.border_textview);


    }

    @Override
	public void onTextDeleteTapListener() {
		if (selectview != null) {
			flTextManager.removeView(selectview);
			// Clearing tview lets the delayed check in onCreate, and the null checks before each
			// use of it, see that no text is present.
			tview = null;
			selectview = null;

		}
	}

	@Override
	public void onLayoutParamsTvModified(LayoutParams layoutParams) {
		if (selectview != null)
			selectview.setLayoutParmasExistView(layoutParams);

	}

	@Override
	public boolean onSizeLessExceed(boolean exceed) {
		return false;
	}
}
