/*
 * Empty view model that NoticiasFragment obtains, holding no state.
 */
package br.com.weldaren.novaolimpia.activities.ui.noticias;

import androidx.lifecycle.ViewModel;

public class NoticiasViewModel extends ViewModel {
}
