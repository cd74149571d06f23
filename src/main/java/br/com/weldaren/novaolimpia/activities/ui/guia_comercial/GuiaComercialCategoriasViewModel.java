/*
 * Empty ViewModel with no state, obtained by the categories fragment.
 */
package br.com.weldaren.novaolimpia.activities.ui.guia_comercial;

import androidx.lifecycle.ViewModel;

public class GuiaComercialCategoriasViewModel extends ViewModel {
}
