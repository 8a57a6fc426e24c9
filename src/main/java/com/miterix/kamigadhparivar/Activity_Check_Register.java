/*
 * Checks at start-up whether this phone and device are registered, then routes to the main screen
 * or the registration screen. onCreate reads the saved mobile number and device id from the
 * "Smsparivar" preferences, which are null if never saved. When online, it sends both through
 * API_Check_Register. The callback first parses a JSON object's status into locals and into
 * str_msg, and a second block then routes on them. "success" opens MainActivity; any other status
 * opens RegisterActivity, carrying either the server's message or, for deviceregister and
 * mobileregister, the registered device name and mobile number plus fixed text extras.
 */
package com.miterix.kamigadhparivar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.miterix.api.API_Check_Register;
import com.miterix.api.Endpoint;
import com.miterix.utils.ConnectionDetector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Activity_Check_Register extends AppCompatActivity {
    /**
     * The preference file name and the keys read below must match those used wherever the number
     * and device id are saved.
     */
    private static final String MY_PREFS_NAME = "Smsparivar";
    private SharedPreferences sharedPreferences;
    private String mobilenumber=null,deviceid=null;
    // Connection detector class
    ConnectionDetector connection;
    private String newVersion,curVersion;
    /**
     * str_msg is set during parsing to "msg", "device" or "mobile" and read in the routing step.
     * msg_devicename and msg_mobile are filled only for the two register statuses.
     */
    private String str_msg,msg_devicename,msg_mobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_register);

        sharedPreferences = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        mobilenumber=sharedPreferences.getString("mobilenumber",null);
        deviceid=sharedPreferences.getString("deviceid",null);

        connection = new ConnectionDetector(this);

        // When offline, a toast is shown and the activity stays on this screen without routing
        // anywhere.
        if (connection.isConnectingToInternet()) {
            getCheckRegister(mobilenumber,deviceid);
        } else {
            Toast.makeText(this, R.string.check_connection, Toast.LENGTH_SHORT).show();
        }
    }

    public void getCheckRegister(String mobileno,String deviceid)
    {
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Please wait..");
        pdialog.setCancelable(false);
        pdialog.show();
        try {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Endpoint.get()).build();
            API_Check_Register api = restAdapter.create(API_Check_Register.class);
            api.getDetails(mobileno,deviceid,new Callback<Response>() {
                @Override
                public void success(Response arg0, Response arg1) {
                    BufferedReader reader;
                    // status and msg stay null when the body is empty or parsing fails before the
                    // status is read.
                    String status=null,msg=null;
                    try{
                        reader = new BufferedReader(new InputStreamReader(arg0.getBody().in()));
                        String line=reader.readLine();
                        JSONObject jsonObject;
                        // String.valueOf makes a null line log as "null" instead of throwing.
                        Log.d("output",String.valueOf(line));
                        if(line!=null){

                            jsonObject=new JSONObject(line);
                            status=jsonObject.getString("status");
                            // Status values are matched case-sensitively and exactly, for example
                            // "Unsuccess", "Fail" and "Decline".
                            if(status.equals("success")){
                                msg=jsonObject.getString("msg");
                                str_msg="msg";
                            }
                            else if(status.equals("Unsuccess")){
                                str_msg="msg";
                                msg=jsonObject.getString("msg");
                            }
                            else if(status.equals("deviceregister")){
                                str_msg="device";
                                msg_devicename=jsonObject.getString("device_name");
                                msg_mobile=jsonObject.getString("mobile_number");
                            }
                            else if(status.equals("mobileregister")){
                                str_msg="mobile";
                                msg_devicename=jsonObject.getString("device_name");
                                msg_mobile=jsonObject.getString("mobile_number");
                            }
                           else if(status.equals("Fail")){
                                str_msg="msg";
                                msg=jsonObject.getString("msg");
                            }
                            else if(status.equals("Decline")){
                                str_msg="msg";
                                msg=jsonObject.getString("msg");
                            }
                            else{
                                str_msg="msg";
                                msg=jsonObject.getString("msg");
                            }
                        }
                    }catch (IOException e) {
                        if(pdialog.isShowing()){
                            pdialog.dismiss();
                        }
                        e.printStackTrace();
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try{
                        if(pdialog.isShowing()){
                            pdialog.dismiss();
                        }

                        // When no status was parsed, status is null and this call throws. The
                        // catch below then closes the dialog and shows the connection toast,
                        // leaving the user on this screen.
                        if(status.equals("success")) {
                            Intent intent = new Intent(Activity_Check_Register.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            // finish() removes this screen so that Back from MainActivity does not
                            // return to the check.
                            finish();
                        }else {
                            if(str_msg.equals("msg")){
                                // msg holds the server text for success-like statuses other than
                                // "success", namely Unsuccess, Fail, Decline or any unrecognised
                                // value.
                                Intent intent = new Intent(Activity_Check_Register.this, RegisterActivity.class);
                                intent.putExtra("msg",msg);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }

                            else if(str_msg.equals("device")){
                                Intent intent = new Intent(Activity_Check_Register.this, RegisterActivity.class);
                                // In this case the "mobilenumber" extra carries the device name
                                // and "deviceid" carries the mobile number, the reverse of the
                                // mobile case below. The text extras are fixed strings passed as
                                // they are.
                                intent.putExtra("device","device");
                                intent.putExtra("firstmsg","bttV fhNttu yt");
                                intent.putExtra("mobilenumber",msg_devicename);
                                intent.putExtra("aa","yt bttucttEjt ltkcth");
                                intent.putExtra("deviceid",msg_mobile);
                                intent.putExtra("lastmsg","hBmxh Au.f]vtt fhe rltatultt ltkcth vth mtkvtfo fhtu.");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                            else if(str_msg.equals("mobile")){
                                Intent intent = new Intent(Activity_Check_Register.this, RegisterActivity.class);
                                // Here "mobilenumber" carries the registered mobile number and
                                // "deviceid" the device name.
                                intent.putExtra("mobile","mobile");
                                intent.putExtra("firstmsg","bttV fhNttu ytvtlttu yt  bttucttEjt ltkcth");
                                intent.putExtra("mobilenumber",msg_mobile);
                                intent.putExtra("aa","yt");
                                intent.putExtra("deviceid",msg_devicename);
                                intent.putExtra("lastmsg","hBmxh Au.f]vtt fhe rltatultt ltkcth vth mtkvtfo fhtu.");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                            // Every non-success route ends this activity after starting
                            // RegisterActivity.
                            finish();
                        }
                    }catch (Exception e1) {
                        if(pdialog.isShowing()){
                            pdialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), R.string.check_connection, Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void failure(RetrofitError retrofitError) {
                    if(pdialog.isShowing()){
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
