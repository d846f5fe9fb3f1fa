/*
 * Runs login in a dialog over a host Activity. onCreate wires the three buttons and stores
 * OneSignal's ids in SingleBook's static fields. Login goes from submitForm, which checks the
 * e-mail, the password and the connection in that order, to checkLogin. checkLogin posts
 * loginMember and on success saves the reply with storeUser before restarting the host. One
 * ProgressDialog is shared by the login request and by the nested ForgetDialog's reset request.
 */
package com.lorraria.helper;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorraria.R;
import com.lorraria.activity.MainActivity;
import com.lorraria.activity.Signup;
import com.lorraria.activity.SingleBook;
import com.lorraria.app.AppController;
import com.lorraria.app.PrefManager;
import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import es.dmoral.toasty.Toasty;

/**
 * The login dialog (dialog_login): logs in with loginMember, opens Signup, and resets a forgotten
 * password with resetUserPassword. On a login the user is stored in the preferences and the host
 * screen is restarted: with finishOnLogin it is finished and opened again with its own intent,
 * otherwise it is recreated in place.
 */
public class LoginDialog extends Dialog {

    /**
     * The host screen: the context for the dialogs, toasts and strings, and the screen that is
     * restarted after a login.
     */
    private final Activity activity;
    /**
     * True finishes the host and relaunches it with its own intent; false recreates it in place.
     */
    private final boolean finishOnLogin;
    private EditText inputEmail, inputPassword;
    private TextInputLayout inputLayoutEmail, inputLayoutPassword;
    /**
     * Shared by checkLogin and ForgetDialog.sendReset; every response and error path of both
     * requests dismisses it.
     */
    private ProgressDialog pDialog;

    public LoginDialog(Activity activity, boolean finishOnLogin) {
        super(activity);
        this.activity = activity;
        this.finishOnLogin = finishOnLogin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login);

        // The ids arrive asynchronously; getParams reads them when the login is sent and sends
        // empty strings if they have not arrived yet.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                SingleBook.onesignalId = userId;
                SingleBook.regId = registrationId;
            }
        });

        pDialog = new ProgressDialog(activity);
        inputEmail = (EditText) findViewById(R.id.username);
        inputPassword = (EditText) findViewById(R.id.password);
        inputPassword.setTransformationMethod(new PasswordTransformationMethod());
        inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_user);
        inputLayoutPassword = (TextInputLayout) findViewById(R.id.input_password);

        ((Button) findViewById(R.id.btnSignup)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.startActivity(new Intent(activity, Signup.class));
            }
        });
        ((Button) findViewById(R.id.btnLogin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
        ((Button) findViewById(R.id.btnForget)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ForgetDialog().show();
            }
        });
    }

    private void submitForm() {
        String email = inputEmail.getText().toString().trim();
        // Each check stops at the first field that fails, sets that field's error and focuses it.
        // For example, "a@b" fails the address pattern, which needs a dot in the domain, before
        // the password is looked at.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            inputLayoutEmail.setError(activity.getString(R.string.err_msg_email));
            inputEmail.requestFocus();
            return;
        }
        // Clears an error left by an earlier attempt once this field passes.
        inputLayoutEmail.setErrorEnabled(false);
        if (inputPassword.getText().toString().trim().isEmpty()) {
            inputLayoutPassword.setError(activity.getString(R.string.err_msg_password));
            inputPassword.requestFocus();
            return;
        }
        inputLayoutPassword.setErrorEnabled(false);
        // Checked only after both fields pass, so a bad form shows its field error even when
        // offline.
        if (!new ConnectionDetector(activity).isConnectingToInternet()) {
            Toasty.warning(activity, activity.getString(R.string.nointernet), Toast.LENGTH_SHORT, true).show();
            return;
        }
        // Only the trimmed password was tested for emptiness, but the raw text is sent, so leading
        // and trailing spaces are kept.
        checkLogin(email, inputPassword.getText().toString());
    }

    private void checkLogin(final String email, final String password) {
        pDialog.setMessage(activity.getString(R.string.sending));
        pDialog.show();
        StringRequest req = new StringRequest(Request.Method.POST, ServerUrls.URL + "loginMember",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            // The reply is a JSON array whose first object holds result: "0" means
                            // wrong credentials, and any other value means a login carrying the
                            // user's fields. A reply that is not such an array, or that lacks a
                            // field storeUser reads, goes to the JSONException branch.
                            JSONObject obj = new JSONArray(response).getJSONObject(0);
                            if (obj.getString("result").compareTo("0") == 0) {
                                Toasty.error(activity, activity.getString(R.string.loginwrong), Toast.LENGTH_LONG, true).show();
                                return;
                            }
                            storeUser(obj);
                            Toasty.success(activity, activity.getString(R.string.loginok), Toast.LENGTH_LONG, true).show();
                            // The dialog is closed before the host is finished or recreated,
                            // because it belongs to the host's window.
                            dismiss();
                            if (finishOnLogin) {
                                activity.finish();
                                // Relaunching with the host's own intent gives a new instance with
                                // the same extras, which then reads the stored login.
                                activity.startActivity(activity.getIntent());
                            } else {
                                // recreate rebuilds the same host in place, so its views are built
                                // again from the new login state.
                                activity.recreate();
                            }
                        } catch (JSONException e) {
                            Log.e("LoginDialog", "login reply", e);
                            Toasty.error(activity, activity.getString(R.string.neterror), Toast.LENGTH_SHORT, true).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog stays open after a network failure, so the user can try again.
                pDialog.dismiss();
                Toasty.error(activity, activity.getString(R.string.neterror), Toast.LENGTH_SHORT, true).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("password", password);
                // Sends "1" when the stored premium flag is set and "0" otherwise.
                params.put("oldUser", AppController.getInstance().getPrefManger().getPremium() ? "1" : "0");
                // Empty strings stand in when OneSignal has not supplied its ids yet.
                params.put("onesignalId", SingleBook.onesignalId == null ? "" : SingleBook.onesignalId);
                params.put("gcm", SingleBook.regId == null ? "" : SingleBook.regId);
                return params;
            }
        };
        // Goes on the app-wide Volley queue; Volley calls the listeners on the main thread, which
        // is why they can touch dialogs and the host.
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Stores a loginMember or signupMember reply (ID, title, description, email, picture_url,
     * score, passwordHash) as the logged-in user.
     */
    public static void storeUser(JSONObject obj) throws JSONException {
        PrefManager pref = AppController.getInstance().getPrefManger();
        // The login state is set first, then each field is read in order; a missing key throws
        // JSONException to the caller.
        pref.setLogin("pre");
        pref.setUserId(obj.getString("ID"));
        pref.setUserName(obj.getString("title"));
        pref.setDescription(obj.getString("description"));
        pref.setEmail(obj.getString("email"));
        pref.setPicture(obj.getString("picture_url"));
        pref.setScore(obj.getString("score"));
        pref.setHash(obj.getString("passwordHash"));
    }

    /**
     * Asks for the e-mail and sends resetUserPassword; a reply of "0" is a failure. On success
     * the user goes to MainActivity.
     */
    private class ForgetDialog extends Dialog {

        ForgetDialog() {
            // An inner, non-static class, so it uses the outer dialog's activity and pDialog.
            super(activity);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_forget);
            final EditText emailInput = (EditText) findViewById(R.id.edit);
            findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String email = emailInput.getText().toString().trim();
                    // Only emptiness is checked here, not the address pattern that the login form
                    // applies.
                    if (email.isEmpty()) {
                        Toast.makeText(activity, R.string.err_msg_email, Toast.LENGTH_LONG).show();
                    } else if (!new ConnectionDetector(activity).isConnectingToInternet()) {
                        Toasty.warning(activity, activity.getString(R.string.nointernet), Toast.LENGTH_SHORT, true).show();
                    } else {
                        sendReset(email);
                    }
                }
            });
        }

        private void sendReset(final String email) {
            pDialog.setMessage(activity.getString(R.string.sending));
            pDialog.show();
            // The e-mail goes into the URL, encoded by Uri.encode so characters such as + and @
            // keep their meaning, and is joined with & to ServerUrls.URL; the POST sends no form
            // params.
            String url = ServerUrls.URL + "resetUserPassword&email=" + android.net.Uri.encode(email);
            StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    // Trimmed first, so "0" followed by a newline still counts as a failure; any
                    // other reply counts as success.
                    if (response.trim().compareTo("0") == 0) {
                        Toasty.error(activity, activity.getString(R.string.reseterror), Toast.LENGTH_SHORT, true).show();
                        return;
                    }
                    Toasty.success(activity, activity.getString(R.string.resetok), Toast.LENGTH_SHORT, true).show();
                    AppController.getInstance().getPrefManger().setEmail(email);
                    // Both dialogs close before the host finishes, and MainActivity replaces the
                    // host whatever finishOnLogin is.
                    dismiss();
                    LoginDialog.this.dismiss();
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    // Network and server errors show the same reset error as a "0" reply, and the
                    // forget dialog stays open.
                    Toasty.error(activity, activity.getString(R.string.reseterror), Toast.LENGTH_SHORT, true).show();
                }
            });
            AppController.getInstance().addToRequestQueue(req);
        }
    }
}
