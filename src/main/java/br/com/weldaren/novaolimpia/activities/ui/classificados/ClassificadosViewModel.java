/*
 * Empty ViewModel with no state, obtained by ClassificadosFragment in onActivityCreated.
 */
package br.com.weldaren.novaolimpia.activities.ui.classificados;

import androidx.lifecycle.ViewModel;

public class ClassificadosViewModel extends ViewModel {
}
