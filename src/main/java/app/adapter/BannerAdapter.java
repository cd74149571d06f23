/*
 * Shows each Banner's logo bitmap as one slide of a RecyclerView. onCreateViewHolder inflates the
 * slide layout against the parent without attaching it, and the holder keeps its ImageView.
 * onBindViewHolder then sets the bitmap of the item at the bound position, and the row count
 * equals the list size.
 */
package app.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.weldaren.novaolimpia.R;

import app.model.Banner;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {

    private List<Banner> items;

    public BannerAdapter(List<Banner> items) {
        this.items = items;
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;

        public BannerViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.logoTipoSlide);
            // This logs once per created holder rather than once per bind, because holders are
            // reused across positions.
            Log.d("TrocaBanner", " Chamou adapter");
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(BannerViewHolder bannerViewHolder, int position) {
        Banner item = items.get(position);
        // A null logo leaves the ImageView empty instead of failing.
        bannerViewHolder.logo.setImageBitmap(item.getLogo());
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.slide_banners, viewGroup, false);
        return new BannerViewHolder(view);
    }
}
