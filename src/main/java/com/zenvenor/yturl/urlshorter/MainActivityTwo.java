/*
 * Lets the user turn a long URL into a short link through an HTTP shortening service, then copy,
 * open or clear it. Clicking convert starts myAsyncTask, which shows a blocking progress dialog
 * and sends a GET query built from an API key, the encoded long URL and a random five-character
 * alias, reading the whole response as text. Back on the UI thread the JSON "short" field is
 * written into the short-URL field and into shot_url. Open uses shot_url, while copy reads the
 * text field. A banner ad loads on creation, and an auth listener is attached from onStart to
 * onStop only when one has been set.
 */
package com.zenvenor.yturl.urlshorter;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONObject;

public class MainActivityTwo extends AppCompatActivity {

    private static String TAG = MainActivityTwo.class.getSimpleName();

    private EditText longUrl, shortUrl;
    private ProgressDialog progressDialog;
    private AppCompatButton btnConvertUrl;
    private CircleImageView btnOpenUrl, btnClearUrl, btnCopyUrl;
    private ClipboardManager myClipboard;

    /**
     * Last link returned by the service; null until a conversion succeeds, which makes Open do
     * nothing.
     */
    private String shot_url;
    private String token;
    private String newShortUrl;
    /**
     * The "shortlinks.api" system property overrides the default endpoint; query parameters are
     * appended straight after it.
     */
    private String apiUrl = System.getProperty("shortlinks.api", "https://shortlinks.example/api/");

    private AdView mAdView;

    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;

    private long QTTLOG = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_two);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("CreateShortUrl");

        longUrl = findViewById(R.id.etLongURL);
        shortUrl = findViewById(R.id.etShortURL);
        btnConvertUrl = findViewById(R.id.btn_go);
        btnOpenUrl = findViewById(R.id.btn_open);
        btnCopyUrl = findViewById(R.id.btn_copy);
        btnClearUrl = findViewById(R.id.btn_clear);

        myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        mAuth = FirebaseAuth.getInstance();

        btnConvertUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected; any other text, spaces included, is sent to the
                // service.
                if (longUrl.getText().toString().isEmpty() && longUrl.getText().toString().equals("")) {
                    Toast.makeText(MainActivityTwo.this,"Please enter Field Data",Toast.LENGTH_SHORT).show();
                } else {
                    // Each click needs a new task object, because an AsyncTask instance can be
                    // executed only once.
                    new myAsyncTask().execute();
                }
            }
        });

        btnCopyUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCopyClick();
            }
        });

        btnClearUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onIvClearClick();
            }
        });

        btnOpenUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOpenClick();
            }
        });

    }

    /**
     * Only the two text fields are emptied; shot_url keeps the last link, so Open still opens it
     * afterwards.
     */
    private void onIvClearClick() {
        longUrl.setText("");
        shortUrl.setText("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The action-bar Up arrow closes this screen and returns to the previous one.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void onOpenClick() {
        // Nothing to open until a short link has been created
        if (shot_url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(shot_url));
        startActivity(intent);
    }

    private void onCopyClick() {
        // Copies the trimmed text shown in the short-URL field rather than shot_url, so edits made
        // in that field are what reach the clipboard.
        ClipData myClip = ClipData.newPlainText("text", shortUrl.getText().toString().trim());
        myClipboard.setPrimaryClip(myClip);
        Toast.makeText(MainActivityTwo.this,"Link Copy", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration depends on a listener having been set, and onStop removes it the same way,
        // so it only listens while the screen is started.
        if (mAuthListener != null) {
            mAuth.addAuthStateListener(mAuthListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    /**
     * Runs the shortening request off the UI thread; the progress dialog and the result handling
     * run on the UI thread before and after it.
     */
    class myAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {

            BufferedReader bufferedReader = null;
            String token = "YOUR_API_KEY";
            // Percent-escaping keeps the long URL's own '?', '&' and '=' from splitting the outer
            // query string.
            String longUrlText = Uri.encode(longUrl.getText().toString());
            String code =getSaltString();
            // Example: with alias "K3Q9Z" the request is apiUrl + "?key=…&url=<encoded
            // url>&custom=K3Q9Z".
            String newLongUrl = apiUrl + "?key="+token+"&url="+longUrlText+"&custom="+code;
            String result = "";
            try {
                URL url = new URL(newLongUrl);
                HttpURLConnection connect = (HttpURLConnection) url.openConnection();
                connect.setRequestMethod("GET");
                // HttpURLConnection throws here for error statuses of 400 and above, so those also
                // reach the catch block.
                bufferedReader = new BufferedReader(new InputStreamReader(connect.getInputStream()));
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    result += line;
                }

                bufferedReader.close();

            } catch (Exception e) {
                // Toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivityTwo.this, "check your network connection", Toast.LENGTH_LONG).show();
                    }
                });
                e.printStackTrace();
            }
            // After a failure this is the empty string, so the JSON parse in onPostExecute also
            // throws and shows its own toast.
            return result;
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so it blocks input until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(MainActivityTwo.this);
            progressDialog.setMessage("Please Wait");
            progressDialog.setCancelable(false);
            progressDialog.show();

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // Dismissing before parsing closes the dialog even when the response cannot be
                // parsed.
                progressDialog.dismiss();
                JSONObject jsonObject = new JSONObject(s);
                // getString throws when "short" is absent, so such a response shows the network
                // toast and leaves the fields and shot_url unchanged.
                String shortFirst = jsonObject.getString("short");
                shortUrl.setText(shortFirst);
                shot_url = shortFirst;
            } catch (Exception e) {
                Toast.makeText(MainActivityTwo.this, "check your network connection", Toast.LENGTH_LONG).show();

                e.printStackTrace();
            }

            super.onPostExecute(s);
        }

    }


    // Random five-character alias for the short link
    protected String getSaltString() {
        String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "1234567890";
        StringBuilder salt = new StringBuilder();
        Random rnd = new Random();
        while (salt.length() < 5) {
            // nextFloat lies in [0,1), so the index runs from 0 to 35; for example 0.5f × 36 = 18
            // picks 'S'. Five picks give 36^5 = 60,466,176 possible aliases.
            int index = (int) (rnd.nextFloat() * SALTCHARS.length());
            salt.append(SALTCHARS.charAt(index));
        }
        return salt.toString();

    }
}
