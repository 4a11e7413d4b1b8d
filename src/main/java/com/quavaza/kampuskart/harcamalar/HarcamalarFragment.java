/*
 * Shows the card's transaction history in a list with pull-to-refresh. onCreateView takes the
 * quick path when a saved preference flag says data was loaded and the static transaction list is
 * still set: it rebuilds the rows from that list. Otherwise it shows a connecting dialog and
 * fetches the transactions with Volley. Gson parses each response into HarcamalarJson. On success
 * the static list and the flag are updated, prepareCellData turns each transaction into formatted
 * strings in the instance list, and a new HarcamalarCellAdapter is bound. A pull sends the same
 * request again and replaces the rows the same way.
 */
package com.quavaza.kampuskart.harcamalar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.quavaza.kampuskart.R;
import com.quavaza.kampuskart.swipyRefresh.SwipyRefreshLayout;
import com.quavaza.kampuskart.swipyRefresh.SwipyRefreshLayoutDirection;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import volley.AppController;

public class HarcamalarFragment extends Fragment {

    /**
     * Shared by every instance of the fragment and overwritten by both response handlers, with
     * null too when the payload has no list. onCreateView reads it as the cache for the quick
     * path.
     */
    static List<HarcamalarJson.Payload.CardTransactions> cardTransactionsJson;
    /**
     * Per-instance list, so a new fragment instance starts empty even when the static field is
     * already set; the cached path then fills it from that field.
     */
    final List<HarcamalarCellData> harcamalar = new ArrayList<>();
    private SwipyRefreshLayout mSwipyRefreshLayout;
    /**
     * Shown only when the latest list is empty. prepareCellData sets its visibility, so it must be
     * looked up before that method runs, as both branches of onCreateView do.
     */
    private TextView warning;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = LayoutInflater.from(getActivity()).inflate(
                R.layout.harcamalar_layout, null);

        Context context = v.getContext();
        // Both conditions are needed. After the process restarts, the flag can still be true while
        // the static list is null, and then the else branch fetches again. This file only ever
        // sets the flag to true.
        SharedPreferences preferences = context.getSharedPreferences("kampusKart", Context.MODE_PRIVATE);
        boolean isHarcamalarGetData = preferences.getBoolean("isHarcamalarGetData", false);

        if (isHarcamalarGetData && cardTransactionsJson != null) {
            warning = (TextView) v.findViewById(R.id.harcamalarWarning);
            ListView harcamalarListView = (ListView) v.findViewById(R.id.harcamalarlistView);
            // Rebuilds the instance list from the static transactions, which a new fragment
            // instance needs, then binds it.
            harcamalar.clear();
            prepareCellData(cardTransactionsJson);
            HarcamalarCellAdapter harcamalarAdapter = new HarcamalarCellAdapter(getActivity(), harcamalar);

            harcamalarListView.setAdapter(harcamalarAdapter);
        }

        else {

            // A loading dialog is shown while the request runs. The callbacks reuse the same
            // dialog, with its header and message texts, to report errors.
            final Dialog dialog = new Dialog(v.getContext(), R.style.ThemeDialogCustom);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.message_box);
            dialog.setCanceledOnTouchOutside(true);

            final TextView txt = (TextView) dialog.findViewById(R.id.messageBoxHeader);
            txt.setText("Hata!");

            final TextView message = (TextView) dialog.findViewById(R.id.message);

            Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton);
            dialogButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Loading state: no header text and no button. The button is never made visible again
            // here, so an error dialog is closed by touching outside it.
            message.setText("Bağlantı Kuruluyor. Lütfen Bekleyiniz");
            dialogButton.setVisibility(View.INVISIBLE);
            txt.setText("");

            dialog.show();

            warning = (TextView) v.findViewById(R.id.harcamalarWarning);



            String tag_json_obj = "json_obj_req";

            // The auth key from AppController is appended to the query as it is. The refresh
            // listener builds the same URL.
            String url = getString(R.string.main_address)
                    +"/cardholder/CardTransactioniPhoneApp/GetSalesCardTransactions?authenticationToken="
                    +AppController.getInstance().getAuthKey();

            // With a null body this constructor sends a GET. Volley runs both listeners on the
            // main thread, so they can work on the views directly.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("VOLLEY", response.toString());

                            try{

                                Gson gson = new Gson();
                                // Gson maps the response keys onto HarcamalarJson's fields by
                                // name. A body of the wrong shape throws and ends in the catch
                                // below.
                                HarcamalarJson harcamalarJson = gson.fromJson(response.toString(), HarcamalarJson.class);

                                // The constant comes first in the comparison, so a missing
                                // ErrorCode counts as failure instead of throwing.
                                if("0".equals(harcamalarJson.getErrorCode())) {

                                    // Dismissed before the payload checks, which is why the two
                                    // data-error branches call show() again.
                                    dialog.dismiss();
                                    HarcamalarJson.Payload payloadJson = harcamalarJson.getPayload();

                                    if (payloadJson != null) {

                                        // The static cache is replaced before the null check. A
                                        // response without a list therefore clears it, and the
                                        // next onCreateView fetches again.
                                        cardTransactionsJson = payloadJson.getCardTransactions();
                                        if (cardTransactionsJson != null) {

                                            Context context = v.getContext();
                                            SharedPreferences preferences = context.getSharedPreferences("kampusKart", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor edit = preferences.edit();
                                            edit.putBoolean("isHarcamalarGetData", true);
                                            // commit writes the flag synchronously, so later
                                            // instances can take the quick path.
                                            edit.commit();

                                            // Cleared first, like in refresh, as a pull may have
                                            // filled the list while this loaded.
                                            harcamalar.clear();
                                            prepareCellData(cardTransactionsJson);
                                            ListView harcamalarListView = (ListView) v.findViewById(R.id.harcamalarlistView);
                                            HarcamalarCellAdapter harcamalarAdapter = new HarcamalarCellAdapter(getActivity(), harcamalar);

                                            harcamalarListView.setAdapter(harcamalarAdapter);
                                        }
                                        else{
                                            message.setText("Data Hatası");
                                            txt.setText("Hata!");

                                            dialog.show();
                                        }
                                    }
                                    else{
                                        message.setText("Data Hatası");
                                        txt.setText("Hata!");

                                        dialog.show();
                                    }
                                }
                                else{
                                    // The server's Message appears in the loading dialog, which is
                                    // still open because this path does not dismiss it.
                                    txt.setText("Hata!");
                                    message.setText(harcamalarJson.getMessage());
                                }

                            } catch (Exception e) {

                                // Parse failures and exceptions thrown above end here. The texts
                                // change on the dialog, which stays visible only if it was not
                                // dismissed earlier.
                                txt.setText("Hata!");
                                message.setText("Bağlantı Hatası");
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors only change the dialog texts; the list stays as it
                    // was.
                    VolleyLog.d("VOLLEY", "Error: " + error.getMessage());

                    txt.setText("Hata!");
                    message.setText("Bağlantı Hatası");

                }
            });

            AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

        }

        // Set up on both paths, so pull-to-refresh works whether the list came from the cache or
        // from the network.
        mSwipyRefreshLayout = (SwipyRefreshLayout) v.findViewById(R.id.swipyrefreshlayout);
        mSwipyRefreshLayout.setColorSchemeResources(R.color.quavazaGreen);
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                String tag_json_obj = "json_obj_req";

                String url = getString(R.string.main_address)
                        + "/cardholder/CardTransactioniPhoneApp/GetSalesCardTransactions?authenticationToken="
                        + AppController.getInstance().getAuthKey();

                JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("VOLLEY", response.toString());

                                // Stopped first, so every outcome below ends the spinner,
                                // including the branches that fail without a message. On failure
                                // the list keeps its previous rows.
                                mSwipyRefreshLayout.setRefreshing(false);

                                try{

                                    Gson gson = new Gson();
                                    HarcamalarJson harcamalarJson = gson.fromJson(response.toString(), HarcamalarJson.class);

                                    if("0".equals(harcamalarJson.getErrorCode())) {

                                        HarcamalarJson.Payload payloadJson = harcamalarJson.getPayload();

                                        if (payloadJson != null) {

                                            cardTransactionsJson = payloadJson.getCardTransactions();
                                            if (cardTransactionsJson != null) {

                                                Context context = v.getContext();
                                                SharedPreferences preferences = context.getSharedPreferences("kampusKart", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor edit = preferences.edit();
                                                edit.putBoolean("isHarcamalarGetData", true);
                                                edit.commit();

                                                // Cleared before refilling because prepareCellData
                                                // appends; without this the rows would double on
                                                // each pull.
                                                harcamalar.clear();

                                                prepareCellData(cardTransactionsJson);

                                                ListView harcamalarListView = (ListView) v.findViewById(R.id.harcamalarlistView);
                                                // The old adapter is detached before the new one
                                                // wraps the refilled list.
                                                harcamalarListView.setAdapter(null);
                                                HarcamalarCellAdapter harcamalarAdapter = new HarcamalarCellAdapter(getActivity(), harcamalar);
                                                harcamalarListView.setAdapter(harcamalarAdapter);
                                            }
                                            else{
                                                mSwipyRefreshLayout.setRefreshing(false);
                                            }
                                        }
                                        else{
                                            mSwipyRefreshLayout.setRefreshing(false);
                                        }
                                    }
                                    else{
                                        mSwipyRefreshLayout.setRefreshing(false);
                                    }

                                } catch (Exception e) {
                                    mSwipyRefreshLayout.setRefreshing(false);
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mSwipyRefreshLayout.setRefreshing(false);
                    }
                });

                AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Turns each transaction into a display row and appends it to harcamalar, so callers clear the
     * list first. Each field is set only when its source value is non-null; otherwise it stays
     * null. The warning view must already be assigned.
     */
    private void prepareCellData(List<HarcamalarJson.Payload.CardTransactions> cardTransactionsJson) {

        for (int i = 0 ; i<cardTransactionsJson.size(); i++) {

            HarcamalarCellData harcama = new HarcamalarCellData();

            if(cardTransactionsJson.get(i).getCardNo() != null)
            {
                // CardNo is an Integer, so the text is its decimal form without leading zeros.
                harcama.setCardNo(cardTransactionsJson.get(i).getCardNo().toString());
            }

            if(cardTransactionsJson.get(i).getAmount() != null)
            {
                // The amount is in cents; it is formatted in the default locale's symbols, followed
                // by " TL".
                DecimalFormat formatter = new DecimalFormat("#,##0.00 TL");
                // Example: 123456 becomes 1234.56 and prints as 1,234.56 TL in a locale with comma
                // grouping and a decimal dot. A value of 5 prints as 0.05 TL.
                harcama.setDebitAmount(formatter.format(cardTransactionsJson.get(i).getAmount() / 100.0));
            }

            if(cardTransactionsJson.get(i).getCardBalance() != null)
            {
                DecimalFormat formatter = new DecimalFormat("#,##0.00 TL");
                harcama.setLastBalance(formatter.format(cardTransactionsJson.get(i).getCardBalance() / 100.0));
            }

            // The same 14-digit yyyyMMddHHmmss stamp feeds the date, weekday and time columns.
            if(cardTransactionsJson.get(i).getTime() != null)
            {
                harcama.setDebitDate(convertDate(cardTransactionsJson.get(i).getTime()));
            }

            if(cardTransactionsJson.get(i).getTime() != null)
            {
                harcama.setDebitDay(dayOfWeek(cardTransactionsJson.get(i).getTime()));
            }

            if(cardTransactionsJson.get(i).getTime() != null)
            {
                harcama.setDebitTime(convertTime(cardTransactionsJson.get(i).getTime()));
            }

            harcamalar.add(harcama);
        }

        // An empty list shows the warning text over an empty ListView; any rows hide it.
        if (cardTransactionsJson.size() == 0){
            warning.setVisibility(View.VISIBLE);
        }
        else{
            warning.setVisibility(View.GONE);
        }
    }

    // Calendar day of week: 1 = sun, 2 = mon ... 7 = sat
    @SuppressLint("SimpleDateFormat")
    private String dayOfWeek(String date){

        // Parsing uses the default time zone and lenient mode. An out-of-range field such as month
        // 13 rolls into the next year instead of failing.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        // Starts as the current moment. If parsing fails, the exception is printed and the weekday
        // of the current date is returned.
        Date parsed = new Date();

        try {
            parsed = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsed);
        int result = calendar.get(Calendar.DAY_OF_WEEK);

        String s;
        switch (result) {
            // The day names are Turkish.
            case Calendar.SATURDAY:
                s = "Cumartesi";
                break;
            case Calendar.SUNDAY:
                s = "Pazar";
                break;
            case Calendar.MONDAY:
                s = "Pazartesi";
                break;
            case Calendar.TUESDAY:
                s = "Salı";
                break;
            case Calendar.WEDNESDAY:
                s = "Çarşamba";
                break;
            case Calendar.THURSDAY:
                s = "Perşembe";
                break;
            case Calendar.FRIDAY:
                s = "Cuma";
                break;
            // Calendar returns only Sunday to Saturday, so this branch is not reached.
            default:
                s = "-";
                break;
        }

        return s;

    }

    @SuppressLint("SimpleDateFormat")
    private String convertDate (String date){

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // The stamp's first eight digits become day.month.year. On a parse failure the current
        // date is formatted instead.
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd.MM.yyyy");
        Date parsed = new Date();
        try {
            parsed = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String outputText = outputFormat.format(parsed);

        return outputText;

    }

    private String convertTime (String date){

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // Keeps the hour and minute from the stamp's last six digits and drops the seconds.
        // Parsing and formatting share the default time zone, so the hour is not shifted.
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
        Date parsed = new Date();
        try {
            parsed = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String outputText = outputFormat.format(parsed);

        return outputText;

    }

}
