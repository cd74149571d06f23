/*
 * Binds a list of ActivityAbout.AboutItem entries to RecyclerView rows, each showing an icon, a
 * title and a subtitle, and gives each row a click action chosen by its position.
 * onCreateViewHolder inflates the row layout with the stored context, and the holder caches the
 * four views it needs. onBindViewHolder fills those views from the item at that position. A click
 * on the row at position 4 or 5 starts an ACTION_VIEW intent through the same context; a click on
 * any other row only writes a debug log.
 */
package app.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.weldaren.novaolimpia.R;
import br.com.weldaren.novaolimpia.activities.ActivityAbout;

import java.util.List;

public class AboutAdapter extends RecyclerView.Adapter<AboutAdapter.AboutViewHolder> {
    /**
     * Read by index on every bind, and its size is the row count, so it must be non-null before
     * the RecyclerView asks for items.
     */
    private List<ActivityAbout.AboutItem> items;
    /**
     * Used both to inflate rows and to start the intents fired by row clicks.
     */
    private Context context;

    public AboutAdapter(List<ActivityAbout.AboutItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public static class AboutViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView subtitle;
        RelativeLayout container;

        public AboutViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.logoTipoSlide);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.sub_title);
            container = itemView.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(AboutViewHolder viewHolder, final int position) {
        ActivityAbout.AboutItem item = items.get(position);
        viewHolder.icon.setImageResource(item.getImage());
        viewHolder.title.setText(item.getTitle());
        viewHolder.subtitle.setText(item.getSubTitle());

        // The listener captures the position from bind time, so the action follows the index the
        // row had when it was last bound, not the item itself.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 4 tries the market scheme for this package first. If no app handles
                // that scheme, ActivityNotFoundException falls through to the web store listing
                // for the same package name.
                if (position == 4) {
                    String appPackageName = context.getPackageName();
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                } else if (position == 5) {
                    // Position 5 opens whatever URI the play_more_apps string resource holds, with
                    // no fallback if nothing can handle it.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.play_more_apps))));
                } else {
                    Log.d("Log", "Do Nothing!");
                }
            }
        });
    }

    @Override
    public AboutViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated with a null parent, so layout attributes on the root of
        // lsv_item_about are not resolved against the RecyclerView.
        View view = LayoutInflater.from(this.context)
                .inflate(R.layout.lsv_item_about, null);
        return new AboutViewHolder(view);
    }
}
