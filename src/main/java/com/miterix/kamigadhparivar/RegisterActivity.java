/*
 * Registers this device's mobile number with a remote service and shows the outcome in a fixed set
 * of labels. onCreate first reads any result passed in through the launching intent and decides
 * which labels are visible. It then wires the number label to the phone dialer and the submit
 * button to input checks. A valid entry is kept in mobno, and getRegister sends it with the
 * Android ID and a readable device name through Retrofit. The response's status decides the next
 * step: Success saves the details to the preferences file and opens MainActivity, while any other
 * status rewrites the same labels in place.
 */
package com.miterix.kamigadhparivar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miterix.api.API_Register;
import com.miterix.api.Endpoint;
import com.miterix.utils.ConnectionDetector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegisterActivity extends AppCompatActivity {
    Button btn_submit;
    ConnectionDetector connection;
    EditText et_mobilenumber;
    /**
     * Trimmed ten-character number from the last valid submit; both the request and the saved
     * preference read this field.
     */
    private String mobno;
    /**
     * Holds the response's "msg" value, which is shown in tv_aa for every status except Success,
     * deviceregister and mobileregister.
     */
    String msg;
    private String mobilenumber = null;
    /**
     * Filled from device_name and mobile_number only when the status is deviceregister or
     * mobileregister.
     */
    public String msg_devicename;
    public String msg_mobile;
    /**
     * Android ID read in onCreate; sent with each request and stored once registration succeeds.
     */
    private String deviceid = null;
    private SharedPreferences sharedPreferences;
    /**
     * Status from the latest response; the success callback resets it to null before parsing.
     */
    public String status;
    TextView tv_aa;
    TextView tv_device;
    TextView tv_first_message;
    TextView tv_last_msg;
    TextView tv_mobilenumber;
    TextView tv_number;
    /**
     * Values of the launching intent's extras; any extra that is absent stays null.
     */
    String txt_aa;
    String txt_device;
    String txt_deviceid;
    String txt_firstmsg;
    String txt_lastmsg;
    String txt_mobile;
    String txt_mobilenumber;
    String txt_msg;
    /**
     * Private preferences file that receives the mobile number, device ID and device name after a
     * successful registration.
     */
    private static final String MY_PREFS_NAME = "Smsparivar";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences are opened here, before any request can be sent, because the success
        // callback writes to them.
        sharedPreferences = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        setContentView(R.layout.activity_register);
        connection = new ConnectionDetector(this);
        txt_msg = getIntent().getStringExtra("msg");
        txt_device = getIntent().getStringExtra("device");
        txt_mobile = getIntent().getStringExtra("mobile");
        txt_firstmsg = getIntent().getStringExtra("firstmsg");
        txt_mobilenumber = getIntent().getStringExtra("mobilenumber");
        txt_aa = getIntent().getStringExtra("aa");
        txt_deviceid = getIntent().getStringExtra("deviceid");
        txt_lastmsg = getIntent().getStringExtra("lastmsg");
        deviceid = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        et_mobilenumber = (EditText) findViewById(R.id.editText);
        btn_submit = (Button) findViewById(R.id.button2);
        tv_number = (TextView) findViewById(R.id.textView13);
        tv_first_message = (TextView) findViewById(R.id.textView14);
        tv_mobilenumber = (TextView) findViewById(R.id.textView15);
        tv_aa = (TextView) findViewById(R.id.textView16);
        tv_device = (TextView) findViewById(R.id.textView17);
        tv_last_msg = (TextView) findViewById(R.id.textView18);
        // A plain msg extra shows only tv_aa with that text and hides the other four labels.
        if (txt_msg != null) {
            tv_aa.setVisibility(View.VISIBLE);
            tv_mobilenumber.setVisibility(View.GONE);
            tv_first_message.setVisibility(View.GONE);
            tv_device.setVisibility(View.GONE);
            tv_last_msg.setVisibility(View.GONE);
            tv_aa.setText(txt_msg);
        }
        // A device extra shows all five labels as one sentence, with the number and device ID
        // wrapped in brackets; for example, mobilenumber "9876543210" is shown as " ( 9876543210 )
        // ". These blocks run in order, so if both msg and device are present, this later block
        // wins and every label stays visible.
        if (txt_device != null) {
            tv_first_message.setVisibility(View.VISIBLE);
            tv_mobilenumber.setVisibility(View.VISIBLE);
            tv_aa.setVisibility(View.VISIBLE);
            tv_device.setVisibility(View.VISIBLE);
            tv_last_msg.setVisibility(View.VISIBLE);
            tv_first_message.setText(txt_firstmsg);
            tv_mobilenumber.setText(" ( " + txt_mobilenumber + " ) ");
            tv_aa.setText(txt_aa);
            tv_device.setText(" ( " + txt_deviceid + " ) ");
            tv_last_msg.setText(txt_lastmsg);
        }
        // A mobile extra gives exactly the same text and layout as a device extra, so either one
        // alone is enough.
        if (txt_mobile != null) {
            tv_first_message.setVisibility(View.VISIBLE);
            tv_mobilenumber.setVisibility(View.VISIBLE);
            tv_aa.setVisibility(View.VISIBLE);
            tv_device.setVisibility(View.VISIBLE);
            tv_last_msg.setVisibility(View.VISIBLE);
            tv_first_message.setText(txt_firstmsg);
            tv_mobilenumber.setText(" ( " + txt_mobilenumber + " ) ");
            tv_aa.setText(txt_aa);
            tv_device.setText(" ( " + txt_deviceid + " ) ");
            tv_last_msg.setText(txt_lastmsg);
        }
        // ACTION_DIAL opens the dialer with the label's current text filled in, but it does not
        // place the call.
        tv_number.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_number.getText().toString()));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
            }
        });
        // The checks run in a fixed order: connectivity first, then an empty entry, then a length
        // of exactly 10. Only the ends are trimmed, so "98765 43210" counts as 11 characters and
        // is rejected as invalid.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (connection.isConnectingToInternet()) {
                    if (TextUtils.isEmpty(et_mobilenumber.getText().toString().trim())) {
                        Snackbar.make(v, "Mobile Number is required for Registration", Snackbar.LENGTH_LONG).show();
                    } else if (et_mobilenumber.getText().toString().trim().length() == 10) {
                        // The number must be copied into mobno before the field is cleared,
                        // because the request and the saved preference both read mobno.
                        mobno = et_mobilenumber.getText().toString().trim();
                        et_mobilenumber.setText(null);
                        getRegister(et_mobilenumber.getText().toString(), deviceid, getDeviceName());
                    } else {
                        Snackbar.make(v, "Mobile number is invalid", Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, R.string.check_connection, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a device label without repeating the brand when the model already starts with it. For
     * example, manufacturer "acme" with model "X100" gives "Acme X100", and with model "acme x100"
     * it gives "Acme X100". The prefix check is case-sensitive, so manufacturer "Acme" with model
     * "acme x1" gives "Acme acme x1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    /**
     * Uppercases the first letter of each whitespace-separated word and leaves every other
     * character unchanged. Null or empty input is returned as it is.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            // A non-letter at the start of a word does not clear the flag, so the first letter
            // after it is still raised; "9lives box" becomes "9Lives Box".
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                phrase.append(c);
            }
        }
        return phrase.toString();
    }

    /**
     * Shows a progress dialog, then sends mobno, the device ID and the device name through
     * API_Register at the configured Endpoint. Retrofit reports back through success or failure,
     * and each path dismisses the dialog before showing a result.
     */
    public void getRegister(String mobile, final String deviceid, final String devicename) {
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Please wait..");
        // The user cannot dismiss the dialog, so it stays up until a callback closes it.
        pdialog.setCancelable(false);
        pdialog.show();
        try {
            // A new RestAdapter is built for every call, and the callback receives the raw
            // Response, so the body is parsed by hand below.
            new RestAdapter.Builder().setEndpoint(Endpoint.get()).build().create(API_Register.class).getDetails(mobno, deviceid, devicename, new retrofit.Callback<Response>() {
                public void success(Response response, Response arg1) {
                    status = null;
                    try {
                        // Only the first line of the body is read, so the service must send its
                        // JSON on a single line, for example {"status":"Success","msg":"..."}.
                        String output = new BufferedReader(new InputStreamReader(response.getBody().in())).readLine();
                        Log.d("output", String.valueOf(output));
                        // status is stored before the status-specific keys are read. If a key is
                        // missing, JSONException leaves msg or the msg_ fields holding values from
                        // an earlier response, while the new status still drives the screen below.
                        if (output != null) {
                            JSONObject jsonObject = new JSONObject(output);
                            status = jsonObject.getString("status");
                            if (status.equals("Success")) {
                                msg = jsonObject.getString("msg");
                            } else if (status.equals("Unsuccess")) {
                                msg = jsonObject.getString("msg");
                            } else if (status.equals("deviceregister")) {
                                msg_devicename = jsonObject.getString("device_name");
                                msg_mobile = jsonObject.getString("mobile_number");
                            } else if (status.equals("mobileregister")) {
                                msg_devicename = jsonObject.getString("device_name");
                                msg_mobile = jsonObject.getString("mobile_number");
                            } else if (status.equals("Fail")) {
                                msg = jsonObject.getString("msg");
                            } else if (status.equals("Decline")) {
                                msg = jsonObject.getString("msg");
                            } else {
                                msg = jsonObject.getString("msg");
                            }
                        }
                    } catch (IOException e) {
                        if (pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This runs even when parsing failed. If no status was read, status is null,
                    // and the resulting exception ends in the no-record toast below.
                    try {
                        if (pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                        Intent intent;
                        // commit() writes synchronously, so the number, ID and name are stored
                        // before MainActivity starts; finish() then takes this screen off the back
                        // stack.
                        if (status.equals("Success")) {
                            intent = new Intent(RegisterActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("mobilenumber", mobno);
                            editor.putString("deviceid", deviceid);
                            editor.putString("devicename", devicename);
                            editor.commit();
                            startActivity(intent);
                            finish();
                        } else if (status.equals("Unsuccess")) {
                            tv_aa.setVisibility(View.VISIBLE);
                            tv_aa.setText(msg);
                            tv_mobilenumber.setVisibility(View.GONE);
                            tv_first_message.setVisibility(View.GONE);
                            tv_device.setVisibility(View.GONE);
                            tv_last_msg.setVisibility(View.GONE);
                        } else if (status.equals("deviceregister")) {
                            tv_first_message.setVisibility(View.VISIBLE);
                            tv_mobilenumber.setVisibility(View.VISIBLE);
                            tv_aa.setVisibility(View.VISIBLE);
                            tv_device.setVisibility(View.VISIBLE);
                            tv_last_msg.setVisibility(View.VISIBLE);
                            tv_first_message.setText("bttV fhNttu yt");
                            tv_mobilenumber.setText(" ( " + msg_devicename + " ) ");
                            tv_aa.setText("yt bttucttEjt ltkcth");
                            tv_device.setText(" ( " + msg_mobile + " ) ");
                            tv_last_msg.setText("hBmxh Au.f]vtt fhe rltatultt ltkcth vth mtkvtfo fhtu.");
                        } else if (status.equals("mobileregister")) {
                            tv_first_message.setVisibility(View.VISIBLE);
                            tv_mobilenumber.setVisibility(View.VISIBLE);
                            tv_aa.setVisibility(View.VISIBLE);
                            tv_device.setVisibility(View.VISIBLE);
                            tv_last_msg.setVisibility(View.VISIBLE);
                            tv_first_message.setText("bttV fhNttu ytvtlttu yt  bttucttEjt ltkcth");
                            tv_mobilenumber.setText(" ( " + msg_mobile + " ) ");
                            tv_aa.setText("yt");
                            tv_device.setText(" ( " + msg_devicename + " ) ");
                            tv_last_msg.setText("hBmxh Au.f]vtt fhe rltatultt ltkcth vth mtkvtfo fhtu.");
                        } else if (status.equals("Decline")) {
                            tv_aa.setVisibility(View.VISIBLE);
                            tv_aa.setText(msg);
                            tv_mobilenumber.setVisibility(View.GONE);
                            tv_first_message.setVisibility(View.GONE);
                            tv_device.setVisibility(View.GONE);
                            tv_last_msg.setVisibility(View.GONE);
                        } else if (status.equals("Fail")) {
                            tv_aa.setVisibility(View.VISIBLE);
                            tv_aa.setText(msg);
                            tv_mobilenumber.setVisibility(View.GONE);
                            tv_first_message.setVisibility(View.GONE);
                            tv_device.setVisibility(View.GONE);
                            tv_last_msg.setVisibility(View.GONE);
                        } else {
                            tv_aa.setVisibility(View.VISIBLE);
                            tv_aa.setText(msg);
                            tv_mobilenumber.setVisibility(View.GONE);
                            tv_first_message.setVisibility(View.GONE);
                            tv_device.setVisibility(View.GONE);
                            tv_last_msg.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        if (pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), R.string.no_record_found, Toast.LENGTH_SHORT).show();
                    }
                }

                // Retrofit calls this for transport and HTTP errors alike, and the same connection
                // toast is shown whatever the cause.
                public void failure(RetrofitError retrofitError) {
                    if (pdialog.isShowing()) {
                        pdialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), R.string.check_connection, Toast.LENGTH_SHORT).show();
                    retrofitError.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
