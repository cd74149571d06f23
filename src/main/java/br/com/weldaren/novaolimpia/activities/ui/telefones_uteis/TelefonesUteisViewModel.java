package br.com.weldaren.novaolimpia.activities.ui.telefones_uteis;

import androidx.lifecycle.ViewModel;

/**
 * Declares no fields or methods of its own.
 */
public class TelefonesUteisViewModel extends ViewModel {
}
