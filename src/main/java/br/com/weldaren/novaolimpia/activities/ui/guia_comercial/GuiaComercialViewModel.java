/*
 * Empty ViewModel with no state or behaviour.
 */
package br.com.weldaren.novaolimpia.activities.ui.guia_comercial;

import androidx.lifecycle.ViewModel;

public class GuiaComercialViewModel extends ViewModel {
}
