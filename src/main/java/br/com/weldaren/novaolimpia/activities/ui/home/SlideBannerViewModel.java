/*
 * Empty view model that SlideBannerFragment obtains, holding no state.
 */
package br.com.weldaren.novaolimpia.activities.ui.home;

import androidx.lifecycle.ViewModel;

public class SlideBannerViewModel extends ViewModel {

}
