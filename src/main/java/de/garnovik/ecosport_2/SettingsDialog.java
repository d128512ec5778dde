/*
 * Builds the settings dialog, which has an accuracy slider and a pair of unit-system radio
 * buttons. The controls are filled from the fragment tagged "main_view" and from the default
 * preferences. Pressing OK hands the accuracy to that fragment and the unit choice to
 * EcoTrackerActivity. Cancel closes the dialog without applying either choice.
 */
package de.garnovik.ecosport_2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.SeekBar;

import java.util.Locale;

public class SettingsDialog extends DialogFragment {
	
	/**
	 * Kept as a field because the OK handler reads its progress after onCreateDialog returns.
	 */
	private SeekBar accSeekBar;
    /**
     * The pending unit choice. It starts from the stored preference and is changed only by the
     * radio listener.
     */
    private String unitSys;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		//Sets the Layout for the Settings Dialog
		final View rootView = getActivity().getLayoutInflater().inflate(R.layout.settings_dialog, null);
        accSeekBar = (SeekBar) rootView.findViewById(R.id.accuracy_slider);
        final RadioButton selEnRadio = (RadioButton) rootView.findViewById(R.id.radio_lang_en);
        final RadioButton selOtherRadio = (RadioButton) rootView.findViewById(R.id.radio_lang_other);

        // The slider range is 0..5, one step per accuracy level.
        accSeekBar.setMax( MainViewFragment.numAccuracyLevels  -1);
		// Progress is the stored level minus 1; OK adds the 1 back. This needs a MainViewFragment
		// tagged "main_view"; otherwise the call throws.
		accSeekBar.setProgress(((MainViewFragment) getActivity().getSupportFragmentManager().findFragmentByTag("main_view")).getAccuracy() - 1);

        // Uses the same default as MainViewFragment: non_metric for English, metric for other
        // languages.
        unitSys = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.unit_system),
                "en".equals(Locale.getDefault().getLanguage())? (getString(R.string.non_metric)):(getString(R.string.metric)));

        // The first radio button stands for non-metric units. It is checked before the listener is
        // attached, so filling the controls does not change unitSys.
        if (unitSys.equals(getString(R.string.non_metric))) {

            selEnRadio.setChecked(true);

        }
        else {
            selOtherRadio.setChecked(true);
        }

        selEnRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


              // Checked selects non_metric and unchecked selects metric. Only this button has a
              // listener, so the choice follows its checked state alone.
              if (isChecked) {
                  unitSys = getString(R.string.non_metric);

            }
            else {
                unitSys = getString(R.string.metric);

                }
                Log.d(getClass().getCanonicalName(), "i am listening to this click");
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.action_settings)
			   .setView(rootView)
               .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				// Applies both settings only on OK. setAccuracy saves the level and updates the
				// tracker and label; the unit string goes to the activity.
				public void onClick(DialogInterface dialog, int id) {
					((MainViewFragment) getActivity().getSupportFragmentManager().findFragmentByTag("main_view")).setAccuracy( accSeekBar.getProgress() + 1 );
                    ((EcoTrackerActivity) getActivity()).changeUnitSystem(unitSys);
                   }
			   }) // Fires when the User chooses OK, it is mapped to the first button
			   .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
					   // Cancel only closes the dialog, so slider and radio changes are dropped.
					   SettingsDialog.this.getDialog().cancel();
				   }
			   }); // Fires when the User chooses Cancel, it is mapped to the second button
	
		return builder.create();
	}


}
