/*
 * Runs the shop screen with two tabs: one sells gem packs through Google Play Billing, and the
 * other lists rewarded-video bonuses whose remaining counts come from preferences. onCreate
 * connects the BillingClient and queries five fixed product ids. It stores the result in
 * productList and posts setShop, which turns them into ShopDto rows that launch the purchase flow
 * when tapped. Completed purchases come back through purchasesUpdatedListener: purchase credits
 * gems to the database and Global.tUserDto and logs the charge, then handlePurchase logs the
 * transaction and consumes it. shopDtoList is shared state that setShop and setVideo each replace,
 * and the click handlers and purchase both read it.
 */
package com.nordemex.conquest.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.Request;
import com.nordemex.conquest.R;
import com.nordemex.conquest.adapter.ShopListAdapter;
import com.nordemex.conquest.api.request.GsonRequest;
import com.nordemex.conquest.api.request.RequestQuery;
import com.nordemex.conquest.api.response.CommonResponse;
import com.nordemex.conquest.api.response.ResponseListener;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dto.ShopDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.listener.CommonListener;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.PreferenceUtils;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BuyActivity extends BaseActivity {

    /**
     * Created in onCreate and set to null in onDestroy; launching purchases and consuming them
     * both go through this one connection.
     */
    private BillingClient billingClient;
    private LinearLayout llGem;
    private TextView txtCount;
    private ListView lstMain;

    /**
     * Null until the product query returns a non-empty list; addShopDto returns early while it is
     * null, so the gem tab shows no rows before then.
     */
    private List<SkuDetails> productList;
    /**
     * Rows of whichever tab was built last; click positions index straight into it, and purchase
     * looks up the bought product id in it.
     */
    private List<ShopDto> shopDtoList;
    /**
     * Order ids already credited by this activity instance, checked in purchase so the same order
     * is not credited twice.
     */
    private List<String> orderList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When isCache() is false the method stops before any layout is set, so none of the view
        // fields below are initialised.
        if (!isCache()) {
            return;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.buy);

        root = findViewById(R.id.rl_root);

        setBackButton();

        loadRewardedAd();

        CommonUtil.getFontDotTextView(root, R.id.txt_title);
        CommonUtil.getFontDotTextView(root, R.id.txt_banner);
        // The mail text is formatted with the current user's code from Global.tUserDto, so that
        // user must already be loaded here.
        CommonUtil.setFontDotLightTextView(root, R.id.txt_mail, getResources().getString(R.string.mail_buy, Global.tUserDto.code));

        llGem = findViewById(R.id.ll_gem);
        txtCount = CommonUtil.getFontDotTextView(root, R.id.txt_count);

        lstMain = findViewById(R.id.lv_main);
        lstMain.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // ジェム
        RelativeLayout rlGem = findViewById(R.id.rl_gem);
        // ビデオ
        RelativeLayout rlAd = findViewById(R.id.rl_video);

        ImageView imgGem = findViewById(R.id.img_gem);
        ImageView imgVideo = findViewById(R.id.img_video);


        // ジェム
        rlGem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundUtil.button();

                // The selected tab is shown by toggling the two indicator images; setShop then
                // rebuilds the list from productList, which may still be null.
                imgGem.setVisibility(View.VISIBLE);
                imgVideo.setVisibility(View.GONE);
                setShop();
            }
        });

        // ビデオ
        rlAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundUtil.button();

                // Switching to the video tab replaces both the adapter and the item click
                // listener, so video rows never share a handler with gem packs.
                imgGem.setVisibility(View.GONE);
                imgVideo.setVisibility(View.VISIBLE);
                setVideo();
            }
        });


        // メール
        findViewById(R.id.txt_mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager)getApplicationContext().getSystemService(
                        CLIPBOARD_SERVICE);

                // getSystemService can return null; in that case nothing is copied and no toast is
                // shown.
                if (clipboard == null) return;

                // Copies the support address as plain text with an empty label, then confirms with
                // a toast.
                ClipData clip = ClipData.newPlainText("", "support@mail.example");
                clipboard.setPrimaryClip(clip);

                ToastUtil.showToast(getApplicationContext().getResources().getString(R.string.toast_mail));
            }
        });


        // おまけ
        // 召喚カード
        if (Global.tUserDto.loginCount % 7 == 2 && !PreferenceUtils.getBoolean(getApplicationContext(), "IS_AD_SUMMON_CARD")) {
            // Uses the same test as the summon-card row in setVideo: loginCount must leave
            // remainder 2 modulo 7 (e.g. 9 or 16) and the IS_AD_SUMMON_CARD preference must be
            // false. The summon reward callback hides this panel again.
            findViewById(R.id.ll_extra).setVisibility(View.VISIBLE);
        }



        // Starting empty here means no credited order ids carry over from a previous instance.
        orderList = new ArrayList<>();

        // 課金処理の初期化
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        // The listener must be set before build(); it receives the outcome of every
        // launchBillingFlow call made from the gem list.
        builder.setListener(purchasesUpdatedListener);
        // The builder requires pending purchases to be enabled; such purchases then reach the
        // listener with a state other than PURCHASED, which it skips.
        builder.enablePendingPurchases();

        billingClient = builder.build();

        // The connection is asynchronous; products are queried only after setup reports OK,
        // otherwise productList stays null.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                System.out.println("@@@connection");

                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    // 初期化失敗
                    return;
                }

                // 購入可能な商品を取得
                List<String> skuList = new ArrayList<>();
                // These five ids must match those passed to addShopDto in setShop, where each is
                // paired with its gem amount.
                skuList.add("stampede_gem_1");
                skuList.add("stampede_gem_2");
                skuList.add("stampede_gem_3");
                skuList.add("stampede_gem_4");
                skuList.add("stampede_gem_5");
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            // Process the result.
                            if (skuDetailsList == null || skuDetailsList.size() <= 0) {
                                // 取得失敗
                                return;
                            }

                            // 購入可能商品
                            productList = skuDetailsList;

                            // The list is rebuilt through handler rather than directly inside the
                            // query callback.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // ジェム
                                    setShop();
                                }
                            });
                        }
                    }
                );
            }

            @Override
            public void onBillingServiceDisconnected() {
                // 接続切断

                System.out.println("@@@error");
            }
        });
    }


    /**
     * 購入のリスナー
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        // On OK, each purchase in the list goes first through purchase for crediting and then
        // through handlePurchase for logging and consumption; cancels and errors are only printed.
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                // 購入完了
                System.out.println("@@@purchase ok");

                for (Purchase purchase : purchases) {
                    // Purchases not yet in the PURCHASED state are skipped, so they are neither
                    // credited nor consumed here.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        continue;
                    }
                    purchase(purchase);
                    handlePurchase(purchase);
                }

            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // キャンセル
                System.out.println("@@@purchase cancel");

            } else {
                // エラー
                System.out.println("@@@purchase error");
            }
        }
    };

    /**
     * 購入処理
     */
    private synchronized void purchase(Purchase purchase) {

        // When ButtonUtil.on() reports false, nothing is credited in this call, though
        // handlePurchase still runs afterwards for the same purchase.
        if (!ButtonUtil.on()) {
            return;
        }

        // オーダーがすでにあるかチェック
        if (orderList.contains(purchase.getOrderId())) {
            ButtonUtil.off();
            return;
        }

        // キャッシュデータ取得
        CacheUtil.setUser(getApplicationContext());

        // DB更新
        TUserDao tUserDao = new TUserDao(getApplicationContext());

        // Only the first product id of the purchase is used to find the matching shop row.
        String sku = purchase.getSkus().get(0);
        for (ShopDto shopDto : shopDtoList) {
            if (!shopDto.appliServiceId.equals(sku)) {
                continue;
            }

            // A fresh DTO carrying only userId, gem and buyGem is passed to update. Example: gem
            // 500, buyGem 0 and a stampede_gem_2 pack (num 4000) write gem 4500 and buyGem 4000.
            TUserDto tUserDto = new TUserDto();
            tUserDto.userId = Global.tUserDto.userId;
            tUserDto.gem = Global.tUserDto.gem + shopDto.num;
            tUserDto.buyGem = Global.tUserDto.buyGem + shopDto.num;

            tUserDao.update(null, tUserDto);

            // The in-memory user gets the same sums after the database write, so later screens
            // read the new balance.
            Global.tUserDto.gem = Global.tUserDto.gem + shopDto.num;
            Global.tUserDto.buyGem = Global.tUserDto.buyGem + shopDto.num;

            // オーダーに追加
            orderList.add(purchase.getOrderId());

            // The counter text is set through handler, as in the product query callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 上部表示
                    txtCount.setText(Global.tUserDto.gem.toString());
                }
            });


            // 購入ログ
            RequestQuery requestQuery = new RequestQuery();
            // The charge log sends the product id, the order id and the purchase's original JSON;
            // the response is ignored and failures go to apiErrorListener.
            requestQuery.put("item_id", sku);
            requestQuery.put("order_id", purchase.getOrderId());
            requestQuery.put("data", purchase.getOriginalJson());

            GsonRequest<CommonResponse> prGsonRequest = new GsonRequest<>(
                    Request.Method.POST,
                    Constant.API_URL + "charge_log.php",
                    CommonResponse.class,
                    requestQuery,
                    new ResponseListener<CommonResponse>() {
                        @Override
                        public void execute(CommonResponse response) {
                            // 処理しない
                        }
                    },
                    apiErrorListener);
            Global.requestQueue.add(prGsonRequest);

            // The guard is released after the matching row is credited and logged; break stops at
            // the first match.
            ButtonUtil.off();

            break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 購入完了（ログ送信と消費）
     */
    private void handlePurchase(Purchase purchase) {

        // サーバへ記録
        try {
            // Logging is wrapped in a try, so an exception while building or queueing the request
            // cannot stop the consumption below.
            System.out.println("@@@ 購入しました");

            System.out.println("@@@1:" + purchase.getOrderId());
            System.out.println("@@@2:" + purchase.getSkus());
            System.out.println("@@@4:" + purchase.getPurchaseState());

            RequestQuery requestQuery = new RequestQuery();
            // item_id starts as the value "test" and is overwritten for each product id of the
            // purchase found in shopDtoList, so the last match wins; with no match, "test" is
            // sent.
            requestQuery.put("item_id", "test");
            // 商品ごとの処理
            for (String s : purchase.getSkus()) {
                for (ShopDto shopDto : shopDtoList) {
                    if (shopDto.appliServiceId.equals(s)) {
                        // 商品名
                        requestQuery.put("item_id", s);
                    }
                }
            }
            // Adds the platform name plus the order id, original JSON and purchase token as data_1
            // to data_3.
            requestQuery.put("device", "android");
            requestQuery.put("data_1", purchase.getOrderId());
            requestQuery.put("data_2", purchase.getOriginalJson());
            requestQuery.put("data_3", purchase.getPurchaseToken());

            GsonRequest<CommonResponse> prGsonRequest = new GsonRequest<>(
                    Request.Method.POST,
                    Constant.API_URL + "transaction_log.php",
                    CommonResponse.class,
                    requestQuery,
                    new ResponseListener<CommonResponse>() {
                        @Override
                        public void execute(CommonResponse response) {
                            // 処理しない
                        }
                    },
                    apiErrorListener);
            Global.requestQueue.add(prGsonRequest);

        } catch (Exception ignored) {}

        // 消費
        ConsumeParams.Builder params = ConsumeParams.newBuilder();
        // Consuming by purchase token makes the in-app product purchasable again, so gem packs can
        // be bought repeatedly.
        params.setPurchaseToken(purchase.getPurchaseToken());
        ConsumeParams consumeParams = params.build();

        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                billingResult.getResponseCode();
            }
        };
        // Consumption starts right after the log request is queued and does not wait for the
        // server response.
        billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }


    /**
     * Appends one row for the given product id with gem amount num, using the title and localized
     * price from productList. Ids the store query did not return add nothing, so the gem list can
     * hold fewer than five rows.
     */
    private void addShopDto(String appliServiceId, int num) {

        if (productList == null) {
            return;
        }

        for (final SkuDetails skuDetails : productList) {
            String productId = skuDetails.getSku();

            if (!appliServiceId.equals(productId)) {
                continue;
            }

            ShopDto shopDto = new ShopDto();
            shopDto.appliServiceId = appliServiceId;
            // The display name is the title cut before its first "(", e.g. "Gem Pack (Game)" gives
            // "Gem Pack ".
            shopDto.name = skuDetails.getTitle().substring(0, skuDetails.getTitle().indexOf("("));
            shopDto.priceName = skuDetails.getPrice();
            shopDto.num = num;
            // The SkuDetails are kept on the row because launchBillingFlow needs them when the row
            // is tapped.
            shopDto.skuDetails = skuDetails;

            shopDtoList.add(shopDto);

            break;
        }
    }

    /**
     * ショップセット
     */
    private void setShop() {
        // Shows the gem counter area that setVideo hides.
        llGem.setVisibility(View.VISIBLE);

        // 上部表示
        txtCount.setText(Global.tUserDto.gem.toString());

        // A new list each time, so switching tabs never keeps rows of the other tab.
        shopDtoList = new ArrayList<>();

        // The call order sets the row order; amounts run 1000, 4000, 10000, 20000 and 40000 gems.
        addShopDto("stampede_gem_1", 1000);
        addShopDto("stampede_gem_2", 4000);
        addShopDto("stampede_gem_3", 10000);
        addShopDto("stampede_gem_4", 20000);
        addShopDto("stampede_gem_5", 40000);

        final ArrayAdapter<ShopDto> adapter = new ShopListAdapter(getApplicationContext(), R.layout.shop_row, shopDtoList);

        lstMain.setAdapter(adapter);
        lstMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while ButtonUtil.on() reports false.
                if (!ButtonUtil.on()) {
                    return;
                }

                SoundUtil.button();

                // position indexes shopDtoList directly, which matches the adapter because both
                // use the same list.
                ShopDto shopDto = shopDtoList.get(position);

                BillingFlowParams.Builder params = BillingFlowParams.newBuilder();
                params.setSkuDetails(shopDto.skuDetails);
                BillingFlowParams billingFlowParams = params.build();

                // ここで購入処理
                billingClient.launchBillingFlow(BuyActivity.this, billingFlowParams).getResponseCode();

                // The guard is released as soon as the flow is launched; the result arrives later
                // in purchasesUpdatedListener, whose purchase call takes the guard again.
                ButtonUtil.off();
            }
        });

        adapter.notifyDataSetChanged();
    }

    /**
     * 動画セット
     */
    private void setVideo() {
        llGem.setVisibility(View.GONE);

        shopDtoList = new ArrayList<>();

        // Each count lowers the number of rows built below, e.g. AD_GEM_COUNT 2 gives 5 - 2 = 3
        // gem rows, and a count at or above the limit gives none.
        int adGemCount = PreferenceUtils.getInt(getApplicationContext(), "AD_GEM_COUNT");
        int adAutoCount = PreferenceUtils.getInt(getApplicationContext(), "AD_AUTO_COUNT");
        int adWorldStepCount = PreferenceUtils.getInt(getApplicationContext(), "AD_WORLD_STEP_COUNT");

        // おまけ
        // 召喚カード
        if (Global.tUserDto.loginCount % 7 == 2 && !PreferenceUtils.getBoolean(getApplicationContext(), "IS_AD_SUMMON_CARD")) {
            // Type 3 is the summon-card row, offered under the same login test as the ll_extra
            // panel in onCreate.
            ShopDto shopDto = new ShopDto();
            shopDto.name = getResources().getString(R.string.shop_summon);
            shopDto.type = 3;

            shopDtoList.add(shopDto);
        }

        // ジェム
        for (int i = 0; i < 5 - adGemCount; i++) {

            ShopDto shopDto = new ShopDto();
            shopDto.name = getResources().getString(R.string.shop_gem);
            shopDto.type = 1;   // 1:ジェム

            shopDtoList.add(shopDto);
        }

        // 全自動
        for (int i = 0; i < 5 - adAutoCount; i++) {

            ShopDto shopDto = new ShopDto();
            shopDto.name = getResources().getString(R.string.shop_auto);
            shopDto.type = 2;   // 2:全自動

            shopDtoList.add(shopDto);
        }

        // ステップ
        for (int i = 0; i < 2 - adWorldStepCount; i++) {

            // Step rows use a limit of 2 instead of 5.
            ShopDto shopDto = new ShopDto();
            shopDto.name = getResources().getString(R.string.shop_step);
            shopDto.type = 4;   // 4:ステップ

            shopDtoList.add(shopDto);
        }

        final ShopListAdapter adapter = new ShopListAdapter(getApplicationContext(), R.layout.shop_row, shopDtoList);

        lstMain.setAdapter(adapter);
        lstMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (!ButtonUtil.on()) {
                    return;
                }

                SoundUtil.button();

                // position is captured at tap time and reused in the reward callback, which
                // removes whatever row sits at that index in the list then.
                ShopDto shopDto = shopDtoList.get(position);

                // ジェム
                if (shopDto.type == 1) {
                    // The count is read again at tap time, so a limit reached since the list was
                    // built ends in ButtonUtil.off without an ad.
                    int adGemCount = PreferenceUtils.getInt(getApplicationContext(), "AD_GEM_COUNT");

                    if (adGemCount < 5) {
                        // The two numbers passed to showRewardedAd differ per row type: 1 and 20
                        // for gems, 2 and 15 for auto, 5 and 1 for the summon card, 6 and 50 for
                        // steps. Each callback removes the tapped row.
                        showRewardedAd(1, 20, new CommonListener() {
                            @Override
                            public void callback(Object... params) {
                                shopDtoList.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        });

                    } else {
                        ButtonUtil.off();
                    }


                // 自動
                } else if (shopDto.type == 2) {
                    int adAutoCount = PreferenceUtils.getInt(getApplicationContext(), "AD_AUTO_COUNT");

                    if (adAutoCount < 5) {
                        showRewardedAd(2, 15, new CommonListener() {
                            @Override
                            public void callback(Object... params) {
                                shopDtoList.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        });

                    } else {
                        ButtonUtil.off();
                    }


                // おまけ
                // 召喚カード
                } else if (shopDto.type == 3) {

                    // The login test is checked again here, so the card is offered as a reward
                    // only while it still holds.
                    if (Global.tUserDto.loginCount % 7 == 2 && !PreferenceUtils.getBoolean(getApplicationContext(), "IS_AD_SUMMON_CARD")) {
                        showRewardedAd(5, 1, new CommonListener() {
                            @Override
                            public void callback(Object... params) {
                                // Besides removing the row, this hides the extra panel that
                                // onCreate may have shown.
                                findViewById(R.id.ll_extra).setVisibility(View.GONE);
                                shopDtoList.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        });

                    } else {
                        ButtonUtil.off();
                    }


                // ステップ
                } else if (shopDto.type == 4) {
                    int adWorldCount = PreferenceUtils.getInt(getApplicationContext(), "AD_WORLD_STEP_COUNT");

                    // Steps stop at 2, matching the loop that built these rows.
                    if (adWorldCount < 2) {
                        showRewardedAd(6, 50, new CommonListener() {
                            @Override
                            public void callback(Object... params) {
                                shopDtoList.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        });

                    } else {
                        ButtonUtil.off();
                    }

                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Ends the billing connection; the field is nulled afterwards so the check stays
            // correct on a repeated call.
            if (billingClient != null) {
                billingClient.endConnection();
                billingClient = null;
            }

            // Only the reference held by the base activity is cleared here.
            if (rewardedAd != null) {
                rewardedAd = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
