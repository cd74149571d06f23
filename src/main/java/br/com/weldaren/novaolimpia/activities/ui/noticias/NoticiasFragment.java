/*
 * Lists news items from NewsDao in a ListView and filters them by title as the user types in the
 * search action. allNews keeps the full list loaded in onCreateView, while filteredNews is the
 * very list given to the adapter. Filtering therefore clears and refills filteredNews in place and
 * then invalidates the views, with no new adapter. Tapping an item saves its title and id to
 * default shared preferences and navigates to NoticiaVerFragment, which reads idNoticia from
 * there.
 */
package br.com.weldaren.novaolimpia.activities.ui.noticias;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProviders;

import br.com.weldaren.novaolimpia.R;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import app.shared.guide.core.listener.RecyclerItemClickListener;

import app.model.News;

import app.adapter.NewsListAdapter;
import app.dao.NewsDao;

import java.util.ArrayList;
import java.util.List;

public class NoticiasFragment extends Fragment {

    View rootView;

    /**
     * The full list, loaded once in onCreateView and not modified afterwards, so every filter
     * starts from all items.
     */
    private List<News> allNews;
    /**
     * The adapter holds this same object, so it must be cleared and refilled; assigning a new list
     * would leave the adapter showing the old one.
     */
    private List<News> filteredNews = new ArrayList<>();
    private ListView listView;
    private NewsDao newsDao;
    private NewsListAdapter adapter;
    private SharedPreferences.Editor editor;

    // Refreshes the list when the fragment resumes
    @Override
    public void onResume() {

        // onResume runs after onCreateView, so allNews and listView are set; the empty query
        // matches every title, so resuming restores all items and drops any earlier search.
        filteredNews.clear();
        String busca = "";

        for(News noticia : allNews){
            if(noticia.getTitle().toLowerCase().contains(busca.toLowerCase())){
                filteredNews.add(noticia);
            }
        }

        listView.invalidateViews();

        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.noticias_fragment, container, false);
        setHasOptionsMenu(true);

        editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();

        listView = rootView.findViewById(R.id.listViewNoticias);

        newsDao = new NewsDao(getContext());
        allNews = newsDao.listNews();

        // Before any search the adapter shows every item.
        filteredNews.addAll(allNews);

        adapter = new NewsListAdapter(getContext(), filteredNews);
        listView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_search, menu);
        inflater.inflate(R.menu.outras_noticias, menu);

        //search news
        MenuItem menuItemSearch = menu.findItem(R.id.btnBusca);
        // The action view of btnBusca is cast directly to the androidx SearchView, which the menu
        // resource must supply.
        SearchView searchView = (SearchView) menuItemSearch.getActionView();

        searchView.setOnQueryTextListener( new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d("busca", "onQueryTextChange: " + newText);
                // Filtering runs on every text change, and returning false leaves the SearchView's
                // default handling in place.
                filterNews(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting does nothing extra, because the list is already filtered on each
                // change.
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuNoticiaWebView) {
            Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                    .navigate(R.id.noticiasVerMaisWebViewFragment);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        NoticiasViewModel mViewModel = ViewModelProviders.of(this).get(NoticiasViewModel.class);

        // Positions passed to onItemClick index filteredNews, which is the list the adapter is
        // showing after any filtering.
        listView.setOnItemClickListener( new RecyclerItemClickListener.ItemClickCallback() {
            public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
                News noticia = filteredNews.get(position);

                editor.putString("notTitulo", noticia.getTitle());
                editor.putInt("idNoticia", noticia.getId());
                // commit() writes synchronously before the navigation, so both values are stored
                // when the detail screen opens.
                editor.commit();
                Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                        .navigate(R.id.noticiaVerFragment);
            }

            @Override
            public void onClick(View view, int position) {

            }

            @Override
            public void onLongClick(View view, int position) {
            }
        });

    }

    /**
     * Matches by case-insensitive substring after lower-casing both sides, so the query "saúde"
     * keeps a title such as "Posto de Saúde", and an empty query keeps every item.
     */
    public void filterNews(String query) {
        filteredNews.clear();
        for (News news : allNews) {
            if (news.getTitle().toLowerCase().contains(query.toLowerCase())) {
                filteredNews.add(news);
            }
        }
        listView.invalidateViews();
    }

}
