/*
 * Shows the cardholder's paged access log. When the view is created, it either fetches page 1 (50
 * rows) behind a wait dialog, or rebuilds rows from stored entries when a preference flag and the
 * static entry list show an earlier load. Responses are parsed with Gson into GecisBilgileriJson.
 * prepareCellData turns each entry into a GecisBilgileriCellData and appends it to the list the
 * adapter holds. A top pull reloads page 1 and replaces the rows, while a bottom pull asks for the
 * page after mPageIndex and appends it. The static entries and page index are shared by every
 * instance of the fragment.
 */
package com.quavaza.kampuskart.gecisBilgileri;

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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.quavaza.kampuskart.R;
import com.quavaza.kampuskart.gecisBilgileri.GecisBilgileriJson.Payload.LogEntries;
import com.quavaza.kampuskart.swipyRefresh.SwipyRefreshLayout;
import com.quavaza.kampuskart.swipyRefresh.SwipyRefreshLayoutDirection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import volley.AppController;

public class GecisBilgileriFragment extends Fragment {

    /**
     * Rows the adapter displays; an instance field, so each new fragment starts with it empty.
     */
    final List<GecisBilgileriCellData> gecisBilgileri = new ArrayList<GecisBilgileriCellData>();
    private SwipyRefreshLayout mSwipyRefreshLayout;
    /**
     * Entries of the last page received, static so a new view can rebuild rows without a request;
     * each successful response replaces it, so it holds one page only.
     */
    static List<LogEntries> logEntriesJson;
    /**
     * The page of the last successful response, static like the entries it belongs to.
     */
    private static Integer mPageIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without the container; the returned view is the fragment's whole layout.
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.gecis_bilgileri_layout, null);

        //----- Daha Önce İndirilmiş Data varsa Session'dan çekip Listeye Ekliyoruz. -----//
        SharedPreferences sharedGecisBilgileri = v.getContext().getSharedPreferences("kampusKart", Context.MODE_PRIVATE);
        // Set to true after any successful load and kept in the "kampusKart" preferences across
        // launches.
        Boolean isGecisBilgileriGetData = sharedGecisBilgileri.getBoolean("isGecisBilgileriGetData", false);


        // A fetch is needed when the flag is unset, or when the static entries are missing even
        // though the flag is still true, as in a fresh process.
        if(isGecisBilgileriGetData == false || logEntriesJson == null) {

            // This wait dialog is reused for error messages; with its button hidden, it closes on
            // success or by a touch outside it.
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
            message.setText("Bağlantı Kuruluyor. Lütfen Bekleyiniz");
            dialogButton.setVisibility(View.INVISIBLE);
            txt.setText("");
            dialog.show();

            String tag_json_obj = "json_obj_req";
            // The first load always asks for page 1 and resets the shared page index.
            mPageIndex = 1;
            // The query carries pageIndex, pageSize=50 and the token from AppController.
            String url = getString(R.string.main_address) + "/Cardholder/AccessControliPhoneApp/GetLogEntry?pageIndex=" + mPageIndex ;

            url = url + "&pageSize=50";
            url = url +"&authenticationToken=" + AppController.getInstance().getAuthKey();

            // With a null request body, Volley's JsonObjectRequest sends a GET.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("VOLLEY", response.toString());
                            try {
                                Gson gson = new Gson();
                                GecisBilgileriJson gecisBilgileriJson = gson.fromJson(response.toString(), GecisBilgileriJson.class);
                                // Error code "0" means success; a null or other code falls to the
                                // else branch.
                                if ("0".equals(gecisBilgileriJson.getErrorCode())) {
                                    // Dismissed before the payload checks, so each failure branch
                                    // below calls show again with its message.
                                    dialog.dismiss();
                                    GecisBilgileriJson.Payload payloadJson = gecisBilgileriJson.getPayload();
                                    if(payloadJson != null) {
                                        GecisBilgileriFragment.logEntriesJson = payloadJson.getLogEntries();
                                        if(logEntriesJson != null) {
                                            SharedPreferences sharedGecisBilgileri = v.getContext().getSharedPreferences("kampusKart", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedGecisBilgileri.edit();
                                            editor.putBoolean("isGecisBilgileriGetData", true);
                                            editor.commit();
                                            // Cleared first, as a pull may have filled the list while
                                            // this loaded.
                                            gecisBilgileri.clear();
                                            // Rows are appended to the same list that the new
                                            // adapter is given below.
                                            prepareCellData(GecisBilgileriFragment.logEntriesJson);
                                            ListView gecisBilgileriListView = (ListView) v.findViewById(R.id.gecisBilgilerilistView);
                                            GecisBilgileriCellAdapter  gecisBilgileriAdapter = new GecisBilgileriCellAdapter(getActivity(), gecisBilgileri);
                                            gecisBilgileriListView.setAdapter(gecisBilgileriAdapter);
                                        }
                                        else
                                        {
                                            message.setText("Data Hatası");
                                            txt.setText("Hata!");
                                            dialog.show();
                                        }
                                    }
                                    else
                                    {
                                        message.setText("Data Hatası");
                                        txt.setText("Hata!");
                                        dialog.show();
                                    }
                                }
                                else {
                                    // The dialog was never dismissed on this path, so it stays
                                    // open with the server's message.
                                    txt.setText("Hata!");
                                    message.setText(gecisBilgileriJson.getMessage());
                                }
                            }
                            catch (Exception err)
                            {
                                // Reached by any exception thrown while parsing or building rows;
                                // the dialog stays open.
                                txt.setText("Hata!");
                                message.setText("Bağlantı Hatası");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures end here, with the dialog left open.
                    VolleyLog.d("VOLLEY", "Error: " + error.getMessage());
                    txt.setText("Hata!");
                    message.setText("Bağlantı Hatası");
                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
        }
        else
        {
            // Reuses rows already held in this fragment's list without a network call; a new
            // fragment instance starts with an empty list, which takes the stored page.
            if (gecisBilgileri.isEmpty()) {
                prepareCellData(logEntriesJson);
            }
            ListView gecisBilgileriListView = (ListView) v.findViewById(R.id.gecisBilgilerilistView);
            GecisBilgileriCellAdapter gecisBilgileriAdapter = new GecisBilgileriCellAdapter(getActivity(), gecisBilgileri);
            gecisBilgileriListView.setAdapter(gecisBilgileriAdapter);
        }
        // The refresh listener is set on both paths, whether the data came from the network or
        // from the stored entries.
        mSwipyRefreshLayout = (SwipyRefreshLayout) v.findViewById(R.id.swipyrefreshlayout);
        mSwipyRefreshLayout.setColorSchemeResources(R.color.quavazaGreen);
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final SwipyRefreshLayoutDirection direction) {

                String tag_json_obj = "json_obj_req";
                //----- Yenileme işlemi listenin başlarından veya sonlarından yapıldığını kontrol ediyoruz.
                // The page index moves only when the page arrives, so a failed pull asks for the
                // same page again.
                final Integer pageIndex = direction == SwipyRefreshLayoutDirection.TOP ? 1 : mPageIndex + 1;

                // Same query as the first load, but for the page chosen by the pull direction.
                String url = getString(R.string.main_address) + "/Cardholder/AccessControliPhoneApp/GetLogEntry?pageIndex=" + String.valueOf(pageIndex);
                url = url + "&pageSize=50";
                url = url + "&authenticationToken=" + AppController.getInstance().getAuthKey();

                JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("VOLLEY", response.toString());
                                // Stops the spinner for every response before parsing; the later
                                // calls in the failure branches repeat it.
                                mSwipyRefreshLayout.setRefreshing(false);
                                try {
                                    Gson gson = new Gson();
                                    GecisBilgileriJson gecisBilgileriJson = gson.fromJson(response.toString(), GecisBilgileriJson.class);
                                    if ("0".equals(gecisBilgileriJson.getErrorCode())) {
                                        GecisBilgileriJson.Payload payloadJson = gecisBilgileriJson.getPayload();
                                        if (payloadJson != null) {
                                            GecisBilgileriFragment.logEntriesJson = payloadJson.getLogEntries();
                                            if (logEntriesJson != null) {
                                                SharedPreferences sharedGecisBilgileri = v.getContext().getSharedPreferences("kampusKart", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = sharedGecisBilgileri.edit();
                                                editor.putBoolean("isGecisBilgileriGetData", true);
                                                editor.commit();
                                                // Example: page 2 arrives, so mPageIndex becomes 2
                                                // and the next bottom pull asks for 3; a successful
                                                // top pull sets it back to 1.
                                                mPageIndex = pageIndex;
                                                if (direction == SwipyRefreshLayoutDirection.TOP) {
                                                    // Cleared only for a top pull, so page 1 replaces
                                                    // the rows instead of following them.
                                                    gecisBilgileri.clear();
                                                }
                                                prepareCellData(GecisBilgileriFragment.logEntriesJson);
                                                // A bottom pull adds rows to the list the current
                                                // adapter already holds and tells the list view so; a
                                                // top pull sets a new adapter.
                                                if (direction == SwipyRefreshLayoutDirection.TOP) {
                                                    ListView gecisBilgileriListView = (ListView) v.findViewById(R.id.gecisBilgilerilistView);
                                                    // The old adapter is detached before a new one is
                                                    // attached over the same list.
                                                    gecisBilgileriListView.setAdapter(null);
                                                    GecisBilgileriCellAdapter gecisBilgileriAdapter = new GecisBilgileriCellAdapter(getActivity(), gecisBilgileri);
                                                    gecisBilgileriListView.setAdapter(gecisBilgileriAdapter);
                                                } else {
                                                    ((BaseAdapter) ((ListView) v.findViewById(R.id.gecisBilgilerilistView)).getAdapter()).notifyDataSetChanged();
                                                }
                                            } else {
                                                mSwipyRefreshLayout.setRefreshing(false);
                                            }
                                        } else {
                                            mSwipyRefreshLayout.setRefreshing(false);
                                        }
                                    } else {
                                        mSwipyRefreshLayout.setRefreshing(false);
                                    }
                                } catch (Exception err) {
                                    mSwipyRefreshLayout.setRefreshing(false);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mSwipyRefreshLayout.setRefreshing(false);
                    }
                });

// Adding request to request queue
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
     * Only appends to gecisBilgileri; callers clear it first when the rows must be replaced.
     */
    private void prepareCellData(List<LogEntries> logEntriesJson) {


        for(int i = 0 ; i < logEntriesJson.size() ; i++) {
            GecisBilgileriCellData gecisBilgisi = new GecisBilgileriCellData();
            gecisBilgisi.setCardNo(logEntriesJson.get(i).getCardNo().toString());
            // Each event time is parsed three times. For example, an event time ending in "083000"
            // yields "dd.MM.yyyy", a space, the weekday name, a space and "08:30".
            gecisBilgisi.setDate(convertDate(logEntriesJson.get(i).getEventTime()) + " "+dayOfWeek(logEntriesJson.get(i).getEventTime())+" "+ convertTime(logEntriesJson.get(i).getEventTime()));
            gecisBilgisi.setGateName(logEntriesJson.get(i).getGateName());
            // A direction code of 1 marks an exit and shows the out icon; every other value shows
            // the in icon.
            if(logEntriesJson.get(i).getDirection() == 1)
                gecisBilgisi.setDirection(true);
            else
                gecisBilgisi.setDirection(false);
            gecisBilgileri.add(gecisBilgisi);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String dayOfWeek(String date) {
        String day_of_week = "";
        // Expects the 14-digit yyyyMMddHHmmss form.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // If parsing throws, the stack trace is printed and this current moment is used instead.
        Date input_date = new Date();
        try {
            input_date = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(input_date);
        int day_of_week_int = c.get(Calendar.DAY_OF_WEEK);
        // Maps each Calendar weekday constant to its Turkish name.
        switch (day_of_week_int)
        {
            case Calendar.SUNDAY: day_of_week="Pazar"; break;
            case Calendar.MONDAY: day_of_week="Pazartesi"; break;
            case Calendar.TUESDAY: day_of_week="Salı"; break;
            case Calendar.WEDNESDAY: day_of_week="Çarşamba"; break;
            case Calendar.THURSDAY: day_of_week="Perşembe"; break;
            case Calendar.FRIDAY: day_of_week="Cuma"; break;
            case Calendar.SATURDAY: day_of_week="Cumartesi"; break;
            default: day_of_week="-";break;
        }

        return day_of_week;
    }

    @SuppressLint("SimpleDateFormat")
    private String convertDate(String date)
    {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd.MM.yyyy");
        // On a parse failure, today's date is formatted instead.
        Date input_date = new Date();
        try {
            input_date = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String outputText = outputFormat.format(input_date);
        return outputText;
    }

    private String convertTime(String date)
    {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
        // On a parse failure, the current time is formatted instead.
        Date input_date = new Date();
        try {
            input_date = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String outputText = outputFormat.format(input_date);
        return outputText;
    }
}
