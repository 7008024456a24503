/*
 * Lists audio tracks and lets the user preview one inside the list. Tapping a row stores it in
 * pos, redraws the list so only that row shows its play panel, and prepares the single shared
 * MediaPlayer mp on that track's path. The play button then toggles between start and pause, and
 * the seek bar moves playback. The add button puts the path in Glen_valey_FileUtils.mFilename and
 * calls back the host, which must be a music_load because the constructor casts the context to it.
 */
package glen.valey.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quabenia.editorp.R;
import com.quabenia.editorp.music_load;

import glen.valey.model.Glen_valey_MusicModel;
import glen.valey.util.Glen_valey_FileUtils;
import glen.valey.util.Glen_valey_PreferenceManager;
import glen.valey.util.Glen_valey_Utils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@SuppressLint("DefaultLocale")
public final class Glen_valey_MusicAdapter extends BaseAdapter {

	Context ctx;
	/**
	 * Holds its own copy of the list passed in, so later changes to the caller's list don't reach
	 * the adapter.
	 */
	ArrayList<Glen_valey_MusicModel> data = new ArrayList<Glen_valey_MusicModel>();
	private LayoutInflater inflater;
	Context context;
	
	 music_load musicload;
	int lastImageIndex = -1;
	public class ViewHolder {
		TextView tvName;
		ImageView musiic;
		ImageView btn_play;
		TextView size;
		TextView tvStartVideo;
		TextView tvEndVideo;
		LinearLayout l1;
		SeekBar seekMusic;
		ImageView playMusic;
		ImageView addBtn;
		RelativeLayout rlplay;
		
		}

	public Glen_valey_MusicAdapter(Context context, ArrayList<Glen_valey_MusicModel> list) {
		ctx = context;
		data.addAll(list);
		inflater = LayoutInflater.from(ctx);
		// Throws ClassCastException if the context isn't a music_load.
		this.musicload=(music_load) ctx;
		
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Glen_valey_MusicModel getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * The tapped row, -1 until a row is tapped.
	 */
	int pos = -1;
	Handler handler;
	TextView tv;
	TextView tvTime;
	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.glen_valey_media_select_row, null);
			// handler is replaced on each fresh inflate. seekrunnable reposts itself on whichever
			// one is current.
			handler = new Handler();
			holder.tvName = view.findViewById(R.id.row_title);
			holder.size = view.findViewById(R.id.size);
			holder.l1 = view.findViewById(R.id.l1);
			holder.rlplay=view.findViewById(R.id.rlplayMusic);
			holder.tvEndVideo=view.findViewById(R.id.tvEndVideo);
			holder.seekMusic=view.findViewById(R.id.sbMusic);
			holder.playMusic=view.findViewById(R.id.play_btn);
			holder.addBtn=view.findViewById(R.id.add_btn);
			holder.musiic = view.findViewById(R.id.musiic);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		String name = data.get(position).name;
		long seconds = 0;
		long minute=0;
	
		// The panel is hidden first because rows are recycled. A view that showed the panel for an
		// older position must not keep it.
		holder.rlplay.setVisibility(View.GONE);
		// Names longer than 24 characters keep their first 24 plus "..", so a 30-character name
		// shows as 26 characters.
		if(name.length() > 24){
	     name = name.substring(0, 24) + "..";
		}
		// A null duration leaves 0, which shows as 00:00. formatTimeUnit reads the value as
		// milliseconds. A non-numeric string throws NumberFormatException.
		if (data.get(position).duration != null) {
			seconds = Integer.parseInt(data.get(position).duration);
		}
		// size must hold a decimal byte count, or parsing throws here.
		int sizeMb=Integer.parseInt(data.get(position).size)/1024/1024;
		minute=seconds/1000/60;
	     holder.size.setText(""+formatTimeUnit(seconds));
		holder.tvName.setText(name);
		// pos stays -1 until a tap, so no row shows the panel before then.
		if(pos >= 0 && pos==position){
		holder.rlplay.setVisibility(View.VISIBLE);
		}
	    view.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				// playbtn true means the next play-button press starts playback rather than
				// pausing it.
				playbtn=true;
				pos=position;
				// Redrawing moves the play panel to the tapped row through the pos check in
				// getView.
				notifyDataSetChanged();
				Glen_valey_Utils.audioSelected = position;
				Glen_valey_PreferenceManager.setisMusic(true);
		    	musicFile=data.get(position).path;
		    	 
		         try {
		        	 
						// mp is shared by all rows. The first tap creates it, and later taps reset
						// the same player before loading the new path. prepare() is synchronous
						// and blocks until the file is ready.
						if (mp == null) {
							mp = new MediaPlayer();
							mp.setDataSource(musicFile);
							mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
							mp.prepare();
						} else {
							mp.reset();
							mp.setDataSource(musicFile);
							mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
							mp.prepare();
						}
						
					} catch (Exception e) {
						// A missing or unreadable track leaves no player in its error state.
						release();
						Toast.makeText(ctx, "This track can't be played", Toast.LENGTH_SHORT).show();
					}
		       
		    }
		});
	    
	     holder.playMusic.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// nothing to play until a track has been selected
				if (mp == null) {
					return;
				}
				// mp.getDuration() is in milliseconds, matching formatTimeUnit.
				holder.tvEndVideo.setText(""+formatTimeUnit(mp.getDuration()));
				// The seek bar max is the duration in milliseconds, so a progress value can be
				// passed straight to seekTo.
				if(playbtn){
					mp.start();
					playbtn=false;
					holder.seekMusic.setMax(mp.getDuration());
					holder.seekMusic.setProgress(0);}else{
					mp.pause();
					playbtn=true;}
				
			}
		});
	     
	     
	     holder.addBtn.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				 Toast.makeText(ctx, data.get(position).path, 1000).show();
				 Glen_valey_FileUtils.mFilename=data.get(position).path;
				 if(musicload!=null){
					 musicload.music_load();
				 }
			}
		});
			
			//SEEKBAR FOR MUSIC
			holder.seekMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				// This also fires when progress is set from code, with fromUser false, and the
				// player is moved in either case.
				@Override
				public void onProgressChanged(SeekBar seek, int progress,
						boolean fromUser) {

					seekTime = progress;
	
					int x =progress*(seek.getWidth()-2*seek.getThumbOffset())/seek.getMax();
					
					if (mp != null) {
						mp.seekTo(seekTime);
					}

				}
			});
		return view;
	}
    String musicFile;
    String mExtension;
    int duration=0;
    public int seekTime=0;
    boolean isPlay=false;
    boolean playbtn=true;
    MediaPlayer mp=null;

	/**
	 * Stops and frees the player; the host calls it when its screen is destroyed.
	 */
	public void release() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}
	/**
	 * While playing, copies the position into seekMusic and tvTime every 100 ms and reposts
	 * itself. It stops once playback stops or mp is null.
	 */
	Runnable seekrunnable = new Runnable() {

		@Override
		public void run() {
			if (mp != null && mp.isPlaying()) {
				int currentPos = mp.getCurrentPosition();
				seekMusic.setProgress(currentPos);
				try {
					tvTime.setText(""+formatTimeUnit(currentPos));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				handler.postDelayed(this, 100);
			}
		}
	};

	/**
	 * Whole minutes, then the leftover seconds. For 125000 ms that is 2 minutes and 125 - 120 = 5
	 * seconds, giving "02:05". At 100 minutes or more, %02d widens, so 6000000 ms gives "100:00".
	 */
	public static String formatTimeUnit(long millis) throws ParseException {
	    return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
	            TimeUnit.MILLISECONDS.toSeconds(millis) - 
	            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
	}
	/**
	 * Writes seek into tv, then moves tv so its centre sits at the point matching seekMusic's
	 * progress. For a tv width of 200 and progress 50 of 100, f = 100 plus seekMusic's left edge,
	 * and tv is shifted left by half its width.
	 */
	private void say_minutes_left(int seek) {
	    
	    String str = String.valueOf(seek);
	    tv.setText(str);
	    
	    int x = tv.getRight()-tv.getLeft();
	    
	     int f = x*seekMusic.getProgress()/seekMusic.getMax();
	     f = f + seekMusic.getLeft();
	     tv.setX(f-tv.getWidth()/2);  //position and center
	}
	SeekBar seekMusic;
}
