/*
 * Builds a fixed list of six about rows from drawable and string resources and shows them in a
 * vertical RecyclerView. The list is rebuilt on every onCreate, including after a configuration
 * change, and the activity keeps no other state.
 */
package br.com.weldaren.novaolimpia.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.weldaren.novaolimpia.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.AboutAdapter;

/**
 * Lists the about items; AboutAdapter opens the store page for item 4 and the more-apps address
 * for item 5.
 */
public class ActivityAbout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        List<AboutItem> items = new ArrayList<>();
        items.add(new AboutItem(R.drawable.ic_about_app, getString(R.string.app_name), getString(R.string.about_version)));
        items.add(new AboutItem(R.drawable.ic_about_info, getString(R.string.about_info_title), getString(R.string.about_info_text)));
        items.add(new AboutItem(R.drawable.ic_about_content, getString(R.string.about_content_title), getString(R.string.about_content_text)));
        items.add(new AboutItem(R.drawable.ic_about_developer, getString(R.string.about_developer_title), getString(R.string.about_developer_text)));
        // Positions count from 0: this rate row is index 4 and the next row, more, is index 5.
        // Those are the positions the class comment ties to AboutAdapter's actions, so inserting a
        // row earlier shifts them.
        items.add(new AboutItem(R.drawable.ic_about_rate, getString(R.string.drawer_rate), getString(R.string.about_rate_text)));
        items.add(new AboutItem(R.drawable.ic_about_more, getString(R.string.drawer_more), getString(R.string.about_more_text)));

        RecyclerView recyclerView = findViewById(R.id.recycler_about);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new AboutAdapter(items, this));
    }

    /**
     * One row of the about list: an icon (drawable id), a title and a subtitle.
     */
    public static class AboutItem {
        /**
         * A drawable resource id, not a bitmap. All three fields are final, so a row never changes
         * once built.
         */
        private final int image;
        private final String title;
        private final String subTitle;

        public AboutItem(int image, String title, String subTitle) {
            this.image = image;
            this.title = title;
            this.subTitle = subTitle;
        }

        public int getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }
    }
}
