package br.com.weldaren.novaolimpia.activities.ui;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

import br.com.weldaren.novaolimpia.R;

/** Test host: a toolbar as action bar and a NavHostFragment on the app's graph, as the main screen joins them. */
public class NavHostTestActivity extends AppCompatActivity {
    public NavHostFragment host;
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        root.addView(toolbar);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.nav_host_fragment);
        root.addView(container, new LinearLayout.LayoutParams(-1, -1));
        setContentView(root);
        setSupportActionBar(toolbar);
        host = new NavHostFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, host).setPrimaryNavigationFragment(host).commitNow();
        NavController nav = host.getNavController();
        NavGraph graph = nav.getNavInflater().inflate(R.navigation.mobile_navigation);
        // the home screen belongs to the main screen's part: start on the classifieds
        graph.setStartDestination(R.id.nav_classificados);
        nav.setGraph(graph);
    }
}
