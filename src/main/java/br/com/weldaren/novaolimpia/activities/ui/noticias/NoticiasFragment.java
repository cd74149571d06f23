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
import androidx.lifecycle.v;

import br.com.weldaren.novaolimpia.R;

import d.k.a.d_2;
import d.p.o;

import app.mobile.base.core.helper.RecyclerItemClickListener;

import app.mobile.base.core.model.News;

import app.adapter.NewsListAdapter;
import app.dao.NewsDao;

import java.util.ArrayList;
import java.util.List;

/**
 * News list with a title search. filteredNews is the list given to the adapter, so searches clear
 * and refill it in place.
 */
public class NoticiasFragment extends d_2 {

    View rootView;

    private List<News> allNews;
    private List<News> filteredNews = new ArrayList<>();
    private ListView listView;
    private NewsDao newsDao;
    private NewsListAdapter adapter;
    private SharedPreferences.Editor editor;

    // Refreshes the list when the fragment resumes
    @Override
    public void Z() {

        // An empty search matches every title, so this restores the full list and drops any
        // earlier filter.
        filteredNews.clear();
        String busca = "";

        for(News noticia : allNews){
            if(noticia.getTitulo().toLowerCase().contains(busca.toLowerCase())){
                filteredNews.add(noticia);
            }
        }

        listView.invalidateViews();

        super.Z();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.noticias_fragment, container, false);
        f(true);

        editor = PreferenceManager.getDefaultSharedPreferences(s()).edit();

        listView = rootView.findViewById(R.id.listViewNoticias);

        newsDao = new NewsDao(s());
        allNews = newsDao.listNews();

        // The elements are copied into filteredNews, so clearing filteredNews for a search leaves
        // allNews intact.
        filteredNews.addAll(allNews);

        adapter = new NewsListAdapter(s(), filteredNews);
        listView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        super.a(menu, inflater);

        inflater.inflate(R.menu.menu_search, menu);
        inflater.inflate(R.menu.outras_noticias, menu);

        //search news
        MenuItem menuItemSearch = menu.findItem(R.id.btnBusca);
        SearchView searchView = (SearchView) menuItemSearch.getActionView();

        searchView.setOnQueryTextListener( new androidx.appcompat.widget.SearchView.m() {
            @Override
            public boolean a(String newText) {
                Log.d("busca", "onQueryTextChange: " + newText);
                filterNews(newText);
                return false;
            }

            @Override
            public boolean b(String query) {
                return false;
            }
        });
    }

    @Override
    public boolean b(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuNoticiaWebView) {
            o.a(l(), R.id.nav_host_fragment)
                    .b(R.id.noticiasVerMaisWebViewFragment);
        }

        return super.b(item);
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);

        NoticiasViewModel mViewModel = v.b(this).a(NoticiasViewModel.class);

        // Position indexes filteredNews, the list being shown. commit writes synchronously, so
        // NoticiaVerFragment reads the new idNoticia after navigating.
        listView.setOnItemClickListener( new RecyclerItemClickListener.ItemClickCallback() {
            public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
                News noticia = filteredNews.get(position);

                editor.putString("notTitulo", noticia.getTitulo());
                editor.putInt("idNoticia", noticia.getId());
                editor.commit();
                o.a(l(), R.id.nav_host_fragment)
                        .b(R.id.noticiaVerFragment);
            }

            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

    }

    /**
     * Matches the query anywhere in the title, ignoring case. For example, "CHUVA" matches "Alerta
     * de chuva", and an empty query matches every title.
     */
    public void filterNews(String query) {
        filteredNews.clear();
        for (News news : allNews) {
            if (news.getTitulo().toLowerCase().contains(query.toLowerCase())) {
                filteredNews.add(news);
            }
        }
        listView.invalidateViews();
    }

}
