/*
 * Holds a private LiveData string that the constructor sets to a fixed text, and the class exposes
 * no way to read it.
 */
package br.com.weldaren.novaolimpia.activities.ui.home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {

    private MutableLiveData<String> text;

    public HomeViewModel() {
        text = new MutableLiveData<>();
        text.setValue("This is home fragment");
    }

}
