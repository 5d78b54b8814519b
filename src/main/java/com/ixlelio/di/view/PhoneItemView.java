/*
 * Shows a phone number title and opens the dialer with a stored number when the button layout is
 * tapped. The title and the dialed number are set separately, so the shown text and the number
 * dialed can differ. The number is read at tap time, so it may be set after construction.
 */
package com.ixlelio.di.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.di.R;

public class PhoneItemView extends FrameLayout {

    public PhoneItemView (Context context) {
        super(context);
        // With attachToRoot set to true the layout is added under this FrameLayout, and the
        // returned view is this view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.phone_item_view,this,true);
        phoneNumberTextView = view.findViewById(R.id.txtPhoneNumber);
        phoneButtonLayout = view.findViewById(R.id.phoneButton);
        phoneButtonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // If setPhoneNumberData was never called, phoneNumber is null and the string
                // concatenation yields "tel:null".
                intent.setData(Uri.parse("tel:" + phoneNumber));
                context.startActivity(intent);
            }
        });
    }
    String phoneNumber;
    RelativeLayout phoneButtonLayout;
    TextView phoneNumberTextView;

    public void setPhoneNumberData(String newPhoneNumber) {
        phoneNumber = newPhoneNumber;
    }

    public void setPhoneNumberTitleView(String newTitle) {
        phoneNumberTextView.setText(newTitle);
    }


}
