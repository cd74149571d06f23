package br.com.weldaren.novaolimpia.activities.ui.home;

import androidx.lifecycle.o;
import androidx.lifecycle.t;

/**
 * Holds a text value initialised to a fixed home message.
 */
public class HomeViewModel extends t {

    private o<String> text;

    public HomeViewModel() {
        text = new o<>();
        text.a("This is home fragment");
    }

}
