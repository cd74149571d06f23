package app.main.core.common.social;

import androidx.fragment.app.Fragment;

/**
 * The radio screen the notification's tap names as TelaPrincipalActivity's target. Only its class
 * is used.
 */
public class RadioScreen extends Fragment {
}
