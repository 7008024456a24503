/*
 * Shows a list of Glen_valey_THEMES as grid cells, each with the theme's drawable loaded by Glide
 * and its name as text. The constructor requires the context to implement reset_Animation as well,
 * and keeps it in the public reset_animation field.
 */
package glen.valey.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quabenia.editorp.R;
import com.quabenia.editorp.reset_Animation;

import glen.valey.util.Glen_valey_PreferenceManager;
import glen.valey.view.Glen_valey_FileUtils1;
import glen.valey.webservice.Glen_valey_THEMES;

import java.util.ArrayList;

public class Glen_valey_CustomGrid extends BaseAdapter {
    private LayoutInflater br_inflater = null;
    public reset_Animation reset_animation;
    Context br_context;

    ArrayList<Glen_valey_THEMES> themes;
    String[] br_files = null;
    private Glen_valey_PreferenceManager application = Glen_valey_PreferenceManager.getInstance();
    Bitmap br_b;
    private Activity br_activity;

    public Glen_valey_CustomGrid(Context context, ArrayList<Glen_valey_THEMES> themeList) {
        br_inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        themes = themeList;
        br_context = context;
        // The cast throws ClassCastException unless the context implements reset_Animation, so
        // only such a host can create this adapter.
        this.reset_animation = (reset_Animation) br_context;

    }

    @Override
    public int getCount() {
        // Uses the list passed in, not a copy; the grid shows changes to it only after
        // notifyDataSetChanged.
        return themes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the theme; callers must index themes themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        ImageView br_image;
        TextView tvThemeName;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        View vi = convertView;
        LayoutInflater inflater = (LayoutInflater) br_context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call and convertView is ignored, so the holder stored
        // with setTag is never read back here.
        vi = inflater.inflate(R.layout.glen_valey_single_grid_item, null);

        holder = new ViewHolder();
        holder.br_image = vi.findViewById(R.id.grid_image);
        holder.tvThemeName = vi.findViewById(R.id.tvThemeName);


        vi.setTag(holder);

        final Glen_valey_THEMES theme = themes.get(position);

        // Boxing the drawable id to Integer makes Glide load it as an Android resource id.
        Glide.with(application).load(Integer.valueOf(theme.getThemeDrawable())).into(holder.br_image);
        holder.tvThemeName.setText(theme.getName());

        return vi;
    }

    /**
     * Deletes on a new background thread so the file work stays off the calling thread; nothing
     * reports when it finishes.
     */
    private void deleteThemeDir(final String dir) {
        new Thread() {
            @Override
            public void run() {
                Glen_valey_FileUtils1.deleteThemeDir(dir);
            }
        }.start();
    }


}
