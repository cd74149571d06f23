/*
 * Empty ViewModel with no state, obtained by the share fragment's onActivityCreated.
 */
package br.com.weldaren.novaolimpia.activities.ui.app_compartilhar;

import androidx.lifecycle.ViewModel;

public class AppCompartilharViewModel extends ViewModel {
}
