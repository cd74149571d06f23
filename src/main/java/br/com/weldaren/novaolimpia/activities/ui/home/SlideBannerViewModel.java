package br.com.weldaren.novaolimpia.activities.ui.home;

import androidx.lifecycle.t;

/**
 * Declares no members; all behaviour is inherited.
 */
public class SlideBannerViewModel extends t {

}
