/*
 * Empty ViewModel with no state, obtained by the category client-list fragment.
 */
package br.com.weldaren.novaolimpia.activities.ui.guia_comercial;

import androidx.lifecycle.ViewModel;

public class ListaClientesCategoriaViewModel extends ViewModel {
}
