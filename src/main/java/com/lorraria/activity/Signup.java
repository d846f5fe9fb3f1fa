/*
 * Handles sign-up. submitForm validates the three fields and checks connectivity, and only then
 * calls sendSignup. sendSignup posts the form through Volley and shows a progress dialog until a
 * reply or an error arrives. The reply is a JSON array. If its first object carries an ID,
 * LoginDialog.storeUser saves it and the app returns to MainActivity. If the ID is missing, the
 * sign-up is reported as refused. Network errors and unreadable replies both show the network
 * error toast.
 */
package com.lorraria.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorraria.R;
import com.lorraria.app.AppController;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.LoginDialog;
import com.lorraria.helper.ServerUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import es.dmoral.toasty.Toasty;

/**
 * The sign-up form: name, e-mail and password, posted as signupMember with the fields of
 * loginMember plus "name". The reply has loginMember's shape; on success the new user is stored as
 * the logged-in user and MainActivity opens. A reply without the user ("result" "0": a field is
 * missing, "2": the e-mail is taken) means the sign-up was refused.
 */
public class Signup extends AppCompatActivity {

    private EditText nameInput, emailInput, passwordInput;
    private TextInputLayout nameLayout, emailLayout, passwordLayout;
    /**
     * One dialog is created per screen and reused for every submit; both the reply path and the
     * error path dismiss it.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        nameInput = (EditText) findViewById(R.id.name);
        emailInput = (EditText) findViewById(R.id.email);
        passwordInput = (EditText) findViewById(R.id.password);
        nameLayout = (TextInputLayout) findViewById(R.id.input_name);
        emailLayout = (TextInputLayout) findViewById(R.id.input_email);
        passwordLayout = (TextInputLayout) findViewById(R.id.input_password);
        pDialog = new ProgressDialog(this);

        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnSignup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
    }

    private void submitForm() {
        String name = nameInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // All three errors are set before any is checked, so every invalid field shows its message
        // at once; passing null clears an error left from an earlier attempt.
        nameLayout.setError(name.isEmpty() ? getString(R.string.err_msg_name) : null);
        emailLayout.setError(!Patterns.EMAIL_ADDRESS.matcher(email).matches() ? getString(R.string.err_msg_email) : null);
        // The length check uses the trimmed password, but the untrimmed one is sent. For example,
        // "  abc  " fails because its trimmed length is 3, while "abcdef " passes and is posted
        // with its trailing space.
        passwordLayout.setError(password.trim().length() < 6 ? getString(R.string.err_msg_password_short) : null);
        // The errors are read back from the layouts rather than kept in flags, so this check
        // always matches what the user sees.
        if (nameLayout.getError() != null || emailLayout.getError() != null || passwordLayout.getError() != null) {
            return;
        }
        if (!new ConnectionDetector(this).isConnectingToInternet()) {
            Toasty.warning(this, getString(R.string.nointernet), Toast.LENGTH_SHORT, true).show();
            return;
        }
        // name and email are sent trimmed; the password is sent as typed.
        sendSignup(name, email, password);
    }

    private void sendSignup(final String name, final String email, final String password) {
        pDialog.setMessage(getString(R.string.sending));
        pDialog.show();
        StringRequest req = new StringRequest(Request.Method.POST, ServerUrls.URL + "signupMember",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            // Only the first object of the array is read. A reply that is not an
                            // array, or is an empty one, lands in the JSONException branch.
                            JSONObject obj = new JSONArray(response).getJSONObject(0);
                            if (!obj.has("ID")) {
                                Toasty.error(Signup.this, getString(R.string.signupfailed), Toast.LENGTH_LONG, true).show();
                                return;
                            }
                            LoginDialog.storeUser(obj);
                            Toasty.success(Signup.this, getString(R.string.signupok), Toast.LENGTH_LONG, true).show();
                            Intent intent = new Intent(Signup.this, MainActivity.class);
                            // CLEAR_TOP closes the activities above an existing MainActivity in
                            // the task, and finish() below removes this form, so Back does not
                            // return to it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } catch (JSONException e) {
                            Log.e("Signup", "signup reply", e);
                            Toasty.error(Signup.this, getString(R.string.neterror), Toast.LENGTH_SHORT, true).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toasty.error(Signup.this, getString(R.string.neterror), Toast.LENGTH_SHORT, true).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", name);
                params.put("email", email);
                params.put("password", password);
                // Tells the server, as "1" or "0", whether this device already has the premium
                // flag stored.
                params.put("oldUser", AppController.getInstance().getPrefManger().getPremium() ? "1" : "0");
                // The push ids are filled asynchronously by SingleBookLoad or the login dialog.
                // Until that happens they are null, and they are sent as empty strings.
                params.put("onesignalId", SingleBook.onesignalId == null ? "" : SingleBook.onesignalId);
                params.put("gcm", SingleBook.regId == null ? "" : SingleBook.regId);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(req);
    }
}
