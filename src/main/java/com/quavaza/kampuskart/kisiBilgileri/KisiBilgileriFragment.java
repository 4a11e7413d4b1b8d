/*
 * Shows a cardholder's personal details, a swipeable header and a stack of card views, all built
 * from one individual-info response fetched with Volley and parsed with Gson. onCreateView takes
 * one of two paths. If a saved preference flag says the data was already fetched, it rebuilds the
 * views from the statically held Individual and pager adapter. Otherwise it shows a wait dialog
 * and sends the request, and on an error code of "0" it stores the result, sets the flag and
 * builds the same views. The header pager gets one or two pages depending on the
 * contact-visibility flag, and the cards are stacked upward from the bottom with density-scaled
 * margins. Separate helpers load the profile picture, poll a last-location endpoint on a
 * six-second timer that onPause cancels, and reshape a hardware id string.
 */
package com.quavaza.kampuskart.kisiBilgileri;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.quavaza.kampuskart.Payload;
import com.quavaza.kampuskart.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import viewPagerIndicator.CirclePageIndicator;
import viewPagerIndicator.PageIndicator;

import volley.AppController;

public class KisiBilgileriFragment extends Fragment {

    Bundle mBundle;
    PageIndicator mIndicator;
    /**
     * Static so that the adapter, holding the pages added after the first successful fetch,
     * outlives this fragment instance. The reInit methods attach it to a newly inflated pager
     * instead of building the pages again.
     */
    private static TopPagerAdapter mTopPagerAdapter;
    LinearLayout topViewPageOne;
    LinearLayout topViewPageTwo;
    ViewPager mPager;
    /**
     * One listener set shared by every card that initCards creates; replaced on each call to
     * initCards.
     */
    CardClickListeners listeners;
    /**
     * Pixels per dp for the current display, set in onCreateView before any margin is computed;
     * for example 2.0 turns 60 dp into 120 px.
     */
    float density;

    /**
     * URL of the last profile picture requested. Both image loaders overwrite it, and
     * imageFromCache uses it as the Volley cache key.
     */
    static String pictureSrc;
    /**
     * Last Individual received from the server. Being static, it survives fragment recreation
     * within the same process but not a process restart, which is why onCreateView checks it as
     * well as the saved flag.
     */
    static Individual individualJson;

    /**
     * Filled by getLocationInfo on a successful response; stays null until then.
     */
    private String lastLocationTime;
    private Double latitude;
    private Double longitude;
    private Double elevation;

    /**
     * Created by setTimerForNetworkRequest and cancelled in onPause. A cancelled Timer cannot be
     * scheduled again, so each start needs a new one.
     */
    private Timer timerLoopScan;

    @Override
    public void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        final View v;
        // Inflated with no parent, so the container is only used to read the screen density.
        v = LayoutInflater.from(getActivity()).inflate(
                R.layout.kisi_bilgileri_layout, null);

        // Must run before initCards, which reads density for every margin it sets.
        density = screenDensity(container);

        SharedPreferences preferences = v.getContext().getSharedPreferences(
                "kampusKart", Context.MODE_PRIVATE);
        // Defaults to false, so a first run or cleared preferences goes to the network branch.
        boolean isKisiBilgileriGetData = preferences.getBoolean(
                "isKisiBilgileriGetData", false);
        // Both checks are needed: the flag is persisted on disk while individualJson lives only in
        // memory. After a process restart the flag is true but the data is gone, so the request is
        // sent again.
        if (isKisiBilgileriGetData && individualJson != null) {

            // A null visibility flag is treated like false, and the pager is shown without the
            // page indicator.
            if (individualJson.getCanBeShowedContactInFoForCardholder() != null) {
                if (individualJson.getCanBeShowedContactInFoForCardholder()) {
                    // Reuses the existing static adapter and its pages, so addViewToTopViewPager
                    // is not called on this path and the pages are not added a second time.
                    reInitPagerAdapter(v);
                } else {
                    this.reInitPagerAdapterWithoutIndicator(v);
                }
            } else {
                this.reInitPagerAdapterWithoutIndicator(v);
            }

            individualDataInput(v, individualJson);
            initCards(v, individualJson);

        } else {

            // The dialog serves as both the wait message and the error display. While waiting, its
            // button is hidden and its header cleared, and the response handlers later write
            // errors into the same two text views.
            final Dialog dialog = new Dialog(v.getContext(),
                    R.style.ThemeDialogCustom);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.message_box);
            dialog.setCanceledOnTouchOutside(true);
            final TextView txt = (TextView) dialog
                    .findViewById(R.id.messageBoxHeader);
            txt.setText("Hata!");
            final TextView message = (TextView) dialog
                    .findViewById(R.id.message);

            final Button dialogButton = (Button) dialog
                    .findViewById(R.id.dialogButton);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            message.setText("Bağlantı Kuruluyor. Lütfen Bekleyiniz");
            dialogButton.setVisibility(View.INVISIBLE);
            txt.setText("");

            dialog.show();

            // Device token saved under nToken; an empty string is sent when none is saved.
            String token = preferences.getString("nToken", "");

            String tag_json_obj = "json_obj_req";

            // Builds a GET URL with the authentication key, the device token and a fixed platform
            // code as query parameters.
            String url = getString(R.string.main_address)
                    + "/cardholder/IndividualiPhoneApp/GetIndividualInfo?authenticationToken="
                    + AppController.getInstance().getAuthKey() + "&deviceToken="
                    + token + "&mobilePlatformTypeCode=Android";

            // A null request body makes this a GET request. Volley delivers both callbacks on the
            // main thread, so they can touch views directly.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("VOLLEY", response.toString());
                            try {

                                Gson gson = new Gson();
                                KisiBilgileriJson kb = gson.fromJson(
                                        response.toString(), KisiBilgileriJson.class);

                                // An error code of "0" is the only success case. Any other code
                                // leaves the dialog open with the server's message in it.
                                if ("0".equals(kb.getErrorCode())) {
                                    dialog.dismiss();
                                    Payload payloadJson = kb.getPayload();
                                    if (payloadJson != null) {
                                        // Stored in the static field so that later instances, and
                                        // the page builders that read the field rather than a
                                        // parameter, see the same data.
                                        individualJson = payloadJson
                                                .getIndividual();
                                        if (individualJson != null) {

                                            SharedPreferences preferences = v
                                                    .getContext()
                                                    .getSharedPreferences(
                                                            "kampusKart",
                                                            Context.MODE_PRIVATE);
                                            Editor edit = preferences.edit();
                                            // commit writes synchronously, so the flag is on disk
                                            // before the views below are built.
                                            edit.putBoolean(
                                                    "isKisiBilgileriGetData",
                                                    true);
                                            edit.commit();

                                            if (individualJson
                                                            .getCanBeShowedContactInFoForCardholder() != null) {
                                                if (individualJson
                                                        .getCanBeShowedContactInFoForCardholder()) {
                                                    // initPagerAdapter must come before
                                                    // addViewToTopViewPager, because it creates the
                                                    // adapter that the pages are added to.
                                                    initPagerAdapter(v);
                                                } else {
                                                    initPagerAdapterWithoutIndicator(v);
                                                }
                                            } else {
                                                initPagerAdapterWithoutIndicator(v);
                                            }
                                            addViewToTopViewPager(individualJson);

                                            individualDataInput(v, individualJson);
                                            initCards(v, individualJson);

                                        } else {
                                            // The dialog was already dismissed above, so show()
                                            // brings it back with the data error text.
                                            message.setText("Data Hatası");
                                            txt.setText("Hata!");
                                            dialog.show();
                                        }

                                    } else {
                                        message.setText("Data Hatası");
                                        txt.setText("Hata!");
                                        dialog.show();
                                    }
                                } else {
                                    txt.setText("Hata!");
                                    message.setText(kb.getMessage());
                                }

                            } catch (Exception e) {
                                // Catches parse failures and any exception thrown while building
                                // the views, then shows the connection error text in the dialog.
                                txt.setText("Hata!");
                                message.setText("Bağlantı Hatası");
                            }

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and HTTP failures end here; the dialog stays open with its
                            // button still hidden.
                            VolleyLog.d("VOLLEY", "Error: " + error.getMessage());
                            txt.setText("Hata!");
                            message.setText("Bağlantı Hatası");
                        }
                    }

            );

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq,
                    tag_json_obj);

        }
        return v;
    }

    @Override
    public void onActivityCreated(
            @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // The timer only exists once setTimerForNetworkRequest has run, hence the null check.
        // cancel stops further location polls while the fragment is paused.
        if (timerLoopScan != null)
            timerLoopScan.cancel();
        super.onPause();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    private void imageFromCache(View v) {

        // Reads a stored response straight from the Volley cache, with no network call, keyed by
        // the picture URL. pictureSrc must already hold the URL set by one of the image loaders.
        Cache cache = AppController.getInstance().getRequestQueue()
                .getCache();
        Cache.Entry entry = cache.get(pictureSrc);
        if (entry != null) {
            // The cached bytes are the image body, so they are decoded here without any scaling
            // options.
            Bitmap pic = BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
            ImageView temp = (ImageView) v
                    .findViewById(R.id.tempImageView);
            // The placeholder is hidden and the circular view shown only when a cache entry
            // exists; otherwise both keep their current visibility.
            temp.setVisibility(View.GONE);
            CircularImageView circularImageView = (CircularImageView) v
                    .findViewById(R.id.circularImageView);
            circularImageView.setImageBitmap(pic);
            circularImageView.setVisibility(View.VISIBLE);

        }

    }

    private void initImageView(
            final View v, Individual individualJson) {

        // Picture paths from the server are relative to the uploadedfiles folder under the main
        // address.
        pictureSrc = getString(R.string.main_address) + "/uploadedfiles/"
                + individualJson.getPictureSrc();

        String tag_img_obj = "json_img_req";

        // A max width and height of 0 tell Volley not to scale the bitmap down. RGB_565 stores two
        // bytes per pixel with no alpha, half the memory of ARGB_8888.
        ImageRequest imageRequest = new ImageRequest(pictureSrc,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(
                            Bitmap response) {
                        // Views are looked up in the captured root when the response arrives, and
                        // the placeholder is swapped for the circular image.
                        ImageView temp = (ImageView) v
                                .findViewById(R.id.tempImageView);
                        temp.setVisibility(View.GONE);
                        CircularImageView circularImageView = (CircularImageView) v
                                .findViewById(R.id.circularImageView);
                        circularImageView.setImageBitmap(response);
                        circularImageView
                                .setVisibility(View.VISIBLE);

                    }
                }, 0, 0, Config.RGB_565, new Response.ErrorListener() {

            // On failure only a log line is written, so the placeholder stays visible.
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("VOLLEY", "Error: " + error.getMessage());

            }
        });

        // Adding image request to request queue
        AppController.getInstance().addToRequestQueue(imageRequest,
                tag_img_obj);
    }

    /**
     * Same request as initImageView, but the views are looked up inside a header page rather than
     * the fragment layout, so each page gets its own picture.
     */
    private void initImageInTopView(
            final LinearLayout page, Individual individualJson) {

        pictureSrc = getString(R.string.main_address) + "/uploadedfiles/"
                + individualJson.getPictureSrc();

        String tag_img_obj = "json_img_req";

        ImageRequest imageRequest = new ImageRequest(pictureSrc,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(
                            Bitmap response) {
                        ImageView temp = (ImageView) page
                                .findViewById(R.id.tempImageView);
                        temp.setVisibility(View.GONE);
                        CircularImageView circularImageView = (CircularImageView) page
                                .findViewById(R.id.circularImageView);
                        circularImageView.setImageBitmap(response);
                        circularImageView
                                .setVisibility(View.VISIBLE);

                    }
                }, 0, 0, Config.RGB_565, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("VOLLEY", "Error: " + error.getMessage());

            }
        });

        // Adding image request to request queue
        AppController.getInstance().addToRequestQueue(imageRequest,
                tag_img_obj);

    }

    /**
     * Stacks the card above the bottom spacer, lifting it by 60 dp plus 20 dp for each card that
     * follows it, with each part rounded up to whole pixels. For three cards at density 2, card 1
     * gets 2 × 120 + 2 × 40 = 320 px, card 2 gets 160 px and card 3 gets 0, so the last card sits
     * directly on the spacer.
     */
    private void setCardPosition(final View card, int currentCardIndex,
                                 int totalNumberOfCard) {
        // The cast expects RelativeLayout params, which the card carries once initCards has added
        // it to the RelativeLayout container.
        LayoutParams cardParams = (LayoutParams) card
                .getLayoutParams();
        cardParams.addRule(RelativeLayout.ABOVE, R.id.bottomSpace);
        cardParams.bottomMargin = (int) ((totalNumberOfCard - currentCardIndex) * Math.ceil(60.0F * density))
                + (int) ((totalNumberOfCard - currentCardIndex) * Math.ceil(20.0F * density));

        card.setLayoutParams(cardParams);

        // Index 2 is the 1-based second card, the only one that gets this body background.
        if (currentCardIndex == 2) {
            LinearLayout cardBody = (LinearLayout) card
                    .findViewById(R.id.cardBody);
            cardBody.setBackgroundResource(R.drawable.card_view_second);
        }

    }

    public float screenDensity(
            ViewGroup container) {
        // Reads density from the container's context, so container must not be null here.
        return container.getContext().getResources()
                .getDisplayMetrics().density;
    }

    /**
     * Copies the identity and school-tier fields into the info area; a null field leaves the
     * layout's own text in place.
     */
    private void individualDataInput(View v, Individual individualJson) {

        TextView kimlikNo = (TextView) v.findViewById(R.id.kimlikNo);
        if (individualJson.getOwnerSsn() != null) {
            kimlikNo.setText(individualJson.getOwnerSsn());
        }

        TextView kimlikTipi = (TextView) v.findViewById(R.id.kimlikTipi);
        if (individualJson.getPersonalityTypeName() != null) {
            kimlikTipi.setText(individualJson.getPersonalityTypeName());
        }

        TextView okul = (TextView) v.findViewById(R.id.okul);
        if (individualJson.getTierOneName() != null) {
            okul.setText(individualJson.getTierOneName());
        }

        TextView kampus = (TextView) v.findViewById(R.id.kampus);
        if (individualJson.getTierTwoName() != null) {
            kampus.setText(individualJson.getTierTwoName());
        }

        TextView sube = (TextView) v.findViewById(R.id.sube);
        if (individualJson.getTierThreeName() != null) {
            sube.setText(individualJson.getTierThreeName());
        }

    }

    /**
     * Adds one card view per card to the container and stacks them. cards must hold at least
     * cardCount entries, because the loop reads cards.get(i) for each index below cardCount.
     */
    private void initCards(View v, Individual individualJson) {

        int i = 0;
        RelativeLayout cardContainerLayout = (RelativeLayout) v
                .findViewById(R.id.kisiBilgileriContainer);
        int cardCount = individualJson.getCardCount();
        List<Cards> cards = individualJson.getCards();

        View infoView = v.findViewById(R.id.infoView);
        LayoutParams infoViewParams = (LayoutParams) infoView
                .getLayoutParams();
        // Lifts the info view above the whole stack by the same 60 + 20 dp per card as
        // setCardPosition; for three cards at density 2 that is 3 × 120 + 3 × 40 = 480 px.
        infoViewParams.bottomMargin = (int) (cardCount * Math.ceil(60.0F * density))
                + (int) (cardCount * Math.ceil(20.0F * density));
        infoView.setLayoutParams(infoViewParams);

        listeners = new CardClickListeners();
        List<card> cardViews = new ArrayList<card>();

        for (i = 0; i < cardCount; i++) {
            // Each card is created with the shared listeners and registered with them before it is
            // placed.
            cardViews.add(new card(getActivity(), listeners));
            listeners.addListeners(cardViews.get(i));

            // Added before setCardPosition so that its layout params belong to the container.
            // Views added later draw on top, so lower cards cover the higher ones where they
            // overlap.
            cardContainerLayout.addView(cardViews.get(i));
            inputCardData(cardViews.get(i), cards.get(i));

            // Passes a 1-based index so the last card has zero cards after it and gets no extra
            // margin.
            setCardPosition(cardViews.get(i), i + 1, cardCount);

        }

    }

    private void inputCardData(card cardView, Cards cardData) {

        // Each field is optional: a null value skips its view, leaving whatever text the card
        // layout holds.
        TextView cn = (TextView) cardView.findViewById(R.id.cardNumber);
        if (cardData.getId() != null) {
            cn.setText(cardData.getId().toString());
        }

        TextView cb = (TextView) cardView.findViewById(R.id.Balance);
        if (cardData.getLastKnownBalance() != null) {
            // The balance is in cents, so it is divided by 100 for the pattern.
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.00 TL");
            // For example, 123456 cents becomes 1234.56 and prints as 1,234.56 TL with English
            // number symbols. DecimalFormat uses the default locale, so Turkish settings give
            // 1.234,56 TL.
            cb.setText(decimalFormat.format(cardData.getLastKnownBalance() / 100.0));
        }

        TextView ct = (TextView) cardView.findViewById(R.id.cardType);
        if (cardData.getCardMealTypeName() != null) {
            ct.setText(cardData.getCardMealTypeName());
        }

        TextView ktd = (TextView) cardView.findViewById(R.id.kimlikTipiData);
        if (cardData.getPersonalityTypeName() != null) {
            ktd.setText(cardData.getPersonalityTypeName());
        }

        TextView skd = (TextView) cardView.findViewById(R.id.sonKullanmaData);
        if (cardData.getExpirationDate() != null) {

            // Turns the server's 14-digit timestamp into a day.month.year string.
            skd.setText(convertDate(cardData.getExpirationDate(),
                    "yyyyMMddHHmmss", "dd.MM.yyyy"));
        }

        TextView gid = (TextView) cardView
                .findViewById(R.id.gunlukTutarData);
        // The amount is formatted with the same pattern as the balance, divided by 100.
        if (cardData.getDailyLimitAmountInCents() != null) {
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.00 TL");

            gid.setText(decimalFormat.format(cardData
                    .getDailyLimitAmountInCents() / 100.0));
        }

        TextView gi = (TextView) cardView.findViewById(R.id.gunlukIslemData);
        if (cardData.getDailyMaxTransactionCount() != null) {
            gi.setText(cardData.getDailyMaxTransactionCount().toString());
        }

        TextView ka = (TextView) cardView.findViewById(R.id.kartAktifData);
        // Null leaves the field as is; true and false map to Evet and Hayır.
        if (cardData.getIsActivated() != null) {
            if (cardData.getIsActivated()) {
                ka.setText("Evet");
            } else {
                ka.setText("Hayır");
            }
        }

        TextView kl = (TextView) cardView.findViewById(R.id.karaListeData);
        if (cardData.getIsBlacklisted() != null) {
            // Same mapping as the activation field.
            if (cardData.getIsBlacklisted()) {
                kl.setText("Evet");
            } else {
                kl.setText("Hayır");
            }
        }

        TextView yn = (TextView) cardView.findViewById(R.id.yuklemeNoData);
        if (cardData.getLastCardLimitLoadingNumber() != null) {
            yn.setText(cardData.getLastCardLimitLoadingNumber().toString());
        }

    }

    /**
     * Reformats a date string from one SimpleDateFormat pattern to another, using the default
     * locale and time zone. If parsing fails, the stack trace is printed and mDate keeps its
     * initial value, the current time, so the current date is returned in the target format.
     */
    @SuppressLint("SimpleDateFormat")
    private String convertDate(String givenDateString, String fromFormatText,
                               String toFormatText) {
        SimpleDateFormat sdf = new SimpleDateFormat(fromFormatText);
        SimpleDateFormat sdf1 = new SimpleDateFormat(toFormatText);
        Date mDate = new Date();
        try {
            mDate = sdf.parse(givenDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String output = sdf1.format(mDate);
        return output;

    }

    /**
     * Creates a fresh static adapter, replacing any earlier one, and binds both the pager and the
     * circle indicator to it. Called only on the fetch path, before any pages are added.
     */
    private void initPagerAdapter(View v) {

        mTopPagerAdapter = new TopPagerAdapter();
        mPager = (ViewPager) v.findViewById(R.id.pager);
        mPager.setAdapter(mTopPagerAdapter);
        mIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);

    }

    /**
     * Binds a newly inflated pager and indicator to the adapter left over from an earlier fetch,
     * so mTopPagerAdapter must already be set.
     */
    private void reInitPagerAdapter(View v) {

        mPager = (ViewPager) v.findViewById(R.id.pager);
        mPager.setAdapter(mTopPagerAdapter);
        mIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);

    }

    /**
     * Like initPagerAdapter, but leaves the indicator unbound, for the single-page case.
     */
    private void initPagerAdapterWithoutIndicator(View v) {

        mTopPagerAdapter = new TopPagerAdapter();
        mPager = (ViewPager) v.findViewById(R.id.pager);
        mPager.setAdapter(mTopPagerAdapter);

    }

    /**
     * Reuse variant without the indicator; also relies on mTopPagerAdapter from an earlier fetch.
     */
    private void reInitPagerAdapterWithoutIndicator(View v) {

        mPager = (ViewPager) v.findViewById(R.id.pager);
        mPager.setAdapter(mTopPagerAdapter);

    }

    /**
     * Adds the header pages to the adapter: page one in every branch, and page two only when
     * contact info may be shown.
     */
    private void addViewToTopViewPager(Individual individualJson) {

        try {
            // Unboxing a null flag throws NullPointerException, which the catch turns into the
            // one-page case.
            if (individualJson.getCanBeShowedContactInFoForCardholder()) {
                topViewPageOne = prepareTopViewPageOne();
                mTopPagerAdapter.addView(topViewPageOne, 0);

                topViewPageTwo = prepareTopViewPageTwo();
                mTopPagerAdapter.addView(topViewPageTwo, 1);
            } else {
                topViewPageOne = prepareTopViewPageOne();
                mTopPagerAdapter.addView(topViewPageOne, 0);
            }
        } catch (Exception e) {
            topViewPageOne = prepareTopViewPageOne();
            mTopPagerAdapter.addView(topViewPageOne, 0);
        }

        // Tells the pager that the page count changed, so it redraws with the added pages.
        mTopPagerAdapter.notifyDataSetChanged();

    }

    /**
     * Builds the first header page from the static individualJson, not from a parameter, showing
     * the full name and the profile picture. The beacon flag chooses between the layout with a
     * launch button and the plain one.
     */
    private LinearLayout prepareTopViewPageOne() {
        LinearLayout page;
        // A missing value counts as false, so the page without the DOKO button is used.
        if (Boolean.TRUE.equals(individualJson.getCanBeUsedBeacon())) {
            page = (LinearLayout) ((LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.kisi_bilgileri_page_1_with_location, null);
            TextView text = (TextView) page.findViewById(R.id.nameTextView);
            // A missing middle name contributes an empty string between the two spaces.
            text.setText(individualJson.getOwnerFirstName() + " "
                    + (individualJson.getOwnerMiddleName() != null ? individualJson.getOwnerMiddleName() : "") + " "
                    + individualJson.getOwnerLastName());

            initImageInTopView(page, individualJson);

            ImageButton dokoButton = (ImageButton) page
                    .findViewById(R.id.doko_button);
            dokoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Returns null when the target package is not installed, in which case a
                    // market: URI opens its store listing instead.
                    Intent intent = v
                            .getContext()
                            .getPackageManager()
                            .getLaunchIntentForPackage("com.quavaza.dokoparent");
                    if (intent == null) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri
                                .parse("market://details?id=com.quavaza.dokoparent"));
                    }
                    // NEW_TASK lets the target start in its own task, and is required when the
                    // starting context is not an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                }
            });

        } else {
            page = (LinearLayout) ((LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.kisi_bilgileri_page_1, null);
            TextView text = (TextView) page.findViewById(R.id.nameTextView);
            text.setText(individualJson.getOwnerFirstName() + " "
                    + (individualJson.getOwnerMiddleName() != null ? individualJson.getOwnerMiddleName() : "") + " "
                    + individualJson.getOwnerLastName());

            initImageInTopView(page, individualJson);
        }
        return page;
    }

    /**
     * Picks the contact page by which names are present. Two names use the two-row layout, one
     * name uses the single-row layout with a role label, and no names give an empty two-row
     * layout.
     */
    private LinearLayout prepareTopViewPageTwo() {
        LinearLayout page;
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (individualJson.getTeacherContactName() != null) {
            if (individualJson.getSchoolBusContactName() != null) {
                page = (LinearLayout) inflater.inflate(
                        R.layout.kisi_bilgileri_page_2, null);
                TextView text = (TextView) page.findViewById(R.id.p1NameTextView);
                text.setText(individualJson.getTeacherContactName());
                TextView text1 = (TextView) page.findViewById(R.id.p2NameTextView);
                text1.setText(individualJson.getSchoolBusContactName());

                ImageView phoneButton1 = (ImageView) page
                        .findViewById(R.id.phoneIcon1);
                phoneButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.d("KampusKart", "BUTTON 1");
                        // ACTION_DIAL only pre-fills the dialer, so no call permission is needed.
                        // Tel1 is preferred over Tel2, and a click does nothing when both are
                        // null. The start goes through the view's context, as the pages outlive
                        // the fragment that made them.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        if (individualJson.getTeacherContactTel1() != null) {
                            callIntent.setData(Uri.parse("tel:" + individualJson.getTeacherContactTel1()));
                        } else if (individualJson.getTeacherContactTel2() != null) {
                            callIntent.setData(Uri.parse("tel:" + individualJson.getTeacherContactTel2()));
                        } else {
                            return;
                        }
                        v.getContext().startActivity(callIntent);
                    }
                });

                ImageView phoneButton2 = (ImageView) page
                        .findViewById(R.id.phoneIcon2);
                phoneButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same Tel1-then-Tel2 choice as the teacher button, using the bus contact
                        // numbers.
                        Log.d("KampusKart", "BUTTON 2");
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        if (individualJson.getSchoolBusContactTel1() != null) {
                            callIntent.setData(Uri.parse("tel:" + individualJson.getSchoolBusContactTel1()));
                        } else if (individualJson.getSchoolBusContactTel2() != null) {
                            callIntent.setData(Uri.parse("tel:" + individualJson.getSchoolBusContactTel2()));
                        } else {
                            return;
                        }
                        v.getContext().startActivity(callIntent);
                    }
                });
            } else {
                //YALNIZCA SINIF ÖĞRETMENİ
                page = (LinearLayout) inflater.inflate(
                        R.layout.kisi_bilgileri_page_2_one_phone, null);
                TextView text = (TextView) page.findViewById(R.id.p1NameTextView);
                text.setText(individualJson.getTeacherContactName());
                TextView text2 = (TextView) page.findViewById(R.id.p1StaffTextView);
                // The single-row layout needs a role label, here the class teacher one.
                text2.setText("Sınıf Öğretmeni");
                ImageView phoneButton1 = (ImageView) page
                        .findViewById(R.id.phoneIcon1);
                phoneButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.d("KampusKart", "BUTTON 1");
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        if (individualJson.getTeacherContactTel1() != null) {
                            callIntent.setData(Uri.parse("tel:" + individualJson.getTeacherContactTel1()));
                        } else if (individualJson.getTeacherContactTel2() != null) {
                            callIntent.setData(Uri.parse("tel:" + individualJson.getTeacherContactTel2()));
                        } else {
                            return;
                        }
                        v.getContext().startActivity(callIntent);
                    }
                });
            }
        } else if (individualJson.getSchoolBusContactName() != null) {
            page = (LinearLayout) inflater.inflate(
                    R.layout.kisi_bilgileri_page_2_one_phone, null);
            TextView text = (TextView) page.findViewById(R.id.p1NameTextView);
            text.setText(individualJson.getSchoolBusContactName());
            TextView text2 = (TextView) page.findViewById(R.id.p1StaffTextView);
            // Role label for the bus contact when only that name is present.
            text2.setText("Servis Görevlisi");
            ImageView phoneButton1 = (ImageView) page
                    .findViewById(R.id.phoneIcon1);
            phoneButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d("KampusKart", "BUTTON 1");
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    if (individualJson.getSchoolBusContactTel1() != null) {
                        callIntent.setData(Uri.parse("tel:" + individualJson.getSchoolBusContactTel1()));
                    } else if (individualJson.getSchoolBusContactTel2() != null) {
                        callIntent.setData(Uri.parse("tel:" + individualJson.getSchoolBusContactTel2()));
                    } else {
                        return;
                    }
                    v.getContext().startActivity(callIntent);
                }
            });
        } else {
            // With neither name present, the two-row layout is returned as inflated, with no text
            // set and no click listeners.
            page = (LinearLayout) inflater.inflate(
                    R.layout.kisi_bilgileri_page_2, null);
        }
        return page;

    }

    /**
     * Stores only the last location fields. Alert values are not kept, and a non-zero error code
     * leaves the previous values unchanged.
     */
    private void getLocationInfo() {

        // Shares the tag used by the individual-info request.
        String tag_json_obj = "json_obj_req";

        // Only the authentication key is sent here; no device token.
        String url = getString(R.string.main_address)
                + "/Cardholder/ESenseiPhoneApp/GetLastLocationAndAlert?authenticationToken="
                + AppController.getInstance().getAuthKey();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("VOLLEY", "PERSON" + response.toString());
                        try {
                            Gson gson = new Gson();
                            LocationJson location = gson.fromJson(
                                    response.toString(), LocationJson.class);

                            if ("0".equals(location.getErrorCode())) {

                                // A null payload throws here and lands in the catch, which only
                                // logs.
                                lastLocationTime = location.getPayload()
                                        .getLastLocationReportedTime();
                                latitude = location.getPayload().getLatitude();
                                longitude = location.getPayload().getLongitude();
                                elevation = location.getPayload().getElevation();

                            }

                        } catch (Exception e) {
                            Log.d("VOLLEY", "Error");
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("VOLLEY", "Error: " + error.getMessage());

            }
        }

        );

        // Adding request to request queue
        AppController.getInstance()
                .addToRequestQueue(jsonObjReq, tag_json_obj);

    }

    /**
     * Input shorter than 17 characters makes substring throw StringIndexOutOfBoundsException,
     * which is not caught here.
     */
    private String prepareHardwareId(String encodedId) {

        String firstPart;
        String secondPart;
        String thirdPart;
        String UUID;
        // The input must be at least 17 characters long. Characters 9–10, 12–13 and 15–16 are
        // kept, and those at 11 and 14 are skipped. For example, "ABCDEFGHI12:34:56" gives
        // "Quavaza_123456".
        firstPart = encodedId.substring(9, 11);
        secondPart = encodedId.substring(12, 14);
        thirdPart = encodedId.substring(15, 17);

        UUID = firstPart + secondPart + thirdPart;
        return "Quavaza_" + UUID;

    }

    /**
     * Polls the last location every 6000 ms, starting at once. scheduleAtFixedRate keeps to the
     * original schedule, so a delayed run is followed by catch-up runs.
     */
    private void setTimerForNetworkRequest() {
        timerLoopScan = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                // TimerTask runs on the timer's own thread, so the call is posted to the UI
                // thread. getActivity() must still return the attached activity when the task
                // fires.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        getLocationInfo();
                    }
                });
            }

        };

        timerLoopScan.scheduleAtFixedRate(timerTask, 0, 6000);

    }

}
