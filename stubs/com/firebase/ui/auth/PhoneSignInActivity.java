package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Stand-in sign-in screen: a phone field and a button. A number in international form (+ and 7 to
 * 15 digits) signs the user in and returns RESULT_OK with the response; Back returns
 * RESULT_CANCELED with no response.
 */
public class PhoneSignInActivity extends Activity {
    private EditText phoneField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        phoneField = new EditText(this);
        phoneField.setHint("+2348031234567");
        phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        layout.addView(phoneField);
        layout.addView(signIn);
        setContentView(layout);
    }

    private void signIn() {
        String number = phoneField.getText().toString().replaceAll("[\\s-]", "");
        if (!number.matches("\\+[1-9][0-9]{6,14}")) {
            phoneField.setError("Enter the number in international form, e.g. +2348031234567");
            return;
        }
        // Signs in straight from the typed number, with no SMS code, whereas FirebaseUI's phone
        // sign-in first verifies the number with a code sent by SMS.
        FirebaseAuth.getInstance().signInWithPhoneNumber(number);
        setResult(RESULT_OK, new Intent().putExtra(IdpResponse.EXTRA_PHONE_NUMBER, number));
        finish();
    }
}
