package br.com.weldaren.novaolimpia.activities.ui.guia_comercial;

import androidx.lifecycle.ViewModel;

/**
 * Empty ViewModel; the client detail screen fetches it but reads nothing.
 */
public class ClienteViewModel extends ViewModel {
}
