/*
 * Empty ViewModel with no state, obtained by the full-listing fragment.
 */
package br.com.weldaren.novaolimpia.activities.ui.guia_comercial;

import androidx.lifecycle.ViewModel;

public class ListaCompletaViewModel extends ViewModel {
}
