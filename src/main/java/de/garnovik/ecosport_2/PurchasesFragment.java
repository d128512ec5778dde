/*
 * Shows a screen with a single button. A click there starts a purchase of PRODUCT_ID through the
 * bp field of the hosting EcoTrackerActivity.
 */
package de.garnovik.ecosport_2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class PurchasesFragment extends Fragment {

    private final static String PRODUCT_ID = "ecosport.disableads";

    final static String LICENSE_KEY = "YOUR_LICENSE_KEY";

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.purchases_fragment, container, false);

        Button button = (Button) v.findViewById(R.id.btn_disableads);


        button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                disableAdsButtonClicked(v);



            }
        });

        return v;

    }

    /**
     * The host activity must be an EcoTrackerActivity; the cast fails with a ClassCastException
     * for any other host.
     */
    public void disableAdsButtonClicked(View view)     {

        ((EcoTrackerActivity) getActivity()).bp.purchase(getActivity(), PRODUCT_ID);



    }


}
