/*
 * Sells the premium unlock as a one-time in-app purchase through Google Play Billing. onCreate
 * builds the BillingClient with a purchase listener and starts connecting. Once setup reports OK,
 * querySkuDetails caches the premium item's details in mSkuDetailsMap and rewrites the explanation
 * with the store price. The buy button calls startPurchase, which launches the billing flow only
 * after that map has been filled. The outcome comes back through the purchase listener, which
 * acknowledges the purchase, marks premium in Settings and restarts the app a second later.
 */
package ro.dorneza.nelucampean.uno;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterActivity extends Activity {
    Button buttonCumpara;
    Button buttonRenuntaRegister;
    TextView textViewExplicatie;

    private static final String TAG = "InAppBilling";
    /**
     * Product id used in the details query, in the purchase flow and as a switch case label in the
     * purchase listener. A case label needs a compile-time constant, which is why this is static
     * final.
     */
    static final String inAppItem1 = "uno_premium";
    private BillingClient billingClient;
    String explicatie = "";

    /**
     * Filled only by a successful details query and keyed by SKU. While it is empty, startPurchase
     * does nothing.
     */
    private Map<String, SkuDetails> mSkuDetailsMap = new HashMap<>();
    Settings settings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        settings = new Settings(this);
        buttonCumpara = findViewById(R.id.buttonCumpara);
        buttonRenuntaRegister = findViewById(R.id.buttonRenuntaRegister);
        textViewExplicatie = findViewById(R.id.textViewLicentaExplicatie);
        // Until the details query returns, the text shows the fixed fee string and the game title.
        // querySkuDetails later replaces both with the store price and app_name.
        textViewExplicatie.setText(String.format(getString(R.string.licenta_explicatie
        ), getString(R.string.aSmallFee), getString(R.string.game_title)));


        buttonCumpara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase();
            }
        });
        buttonRenuntaRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchasesList) {
                // Any other response code, including a user cancel, is ignored without feedback.
                // So is a null or empty list.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchasesList != null && purchasesList.size() > 0) {
                    for (Purchase purchase : purchasesList) {
                        // Only purchases in the PURCHASED state unlock anything; pending ones are
                        // skipped here.
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                            continue;
                        }
                        // Play Billing refunds purchases that are never acknowledged, so each
                        // unacknowledged purchase is acknowledged here. The result is only logged,
                        // and premium is granted below whatever it says.
                        if (!purchase.isAcknowledged()) {
                            AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                            billingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult ackResult) {
                                    Log.d(TAG, "acknowledge: " + ackResult.getResponseCode());
                                }
                            });
                        }
                        // A purchase may list several product ids. Only the premium id unlocks
                        // anything; any other id is just logged.
                        for (String productId : purchase.getProducts()) {
                            Log.d(TAG, productId);
                            switch (productId) {
                                case inAppItem1:
                                    settings.setPremium(true);
                                    Toast.makeText(RegisterActivity.this, getString(R.string.thank_you_for_buying_my_game), Toast.LENGTH_LONG).show();
                                    // The no-argument Handler posts to the looper of the calling
                                    // thread. The one-second delay gives the toast time on screen
                                    // before Settings.restartApp runs.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            Settings.restartApp(getApplicationContext());
                                        }
                                    }, 1000);

                                    break;
                            }
                        }
                    }
                }
            }
        };

        // The library requires enablePendingPurchases before build().
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // Connecting is asynchronous, and only an OK setup leads to the details query. On a failed
        // setup or a disconnect nothing more happens here, so the map stays empty and the buy
        // button has no effect.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Asks for the details of the single in-app product. Every returned entry is cached under its
     * SKU for startPurchase. For the premium product, the explanation is reformatted with the
     * localized price exactly as getPrice() returns it.
     */
    private void querySkuDetails() {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        List<String> skuList = new ArrayList<>();
        skuList.add(inAppItem1);
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (final SkuDetails skuDetails : skuDetailsList) {
                                mSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
                                if (skuDetails.getSku().equals(inAppItem1)) {

                                    // The text view is updated through runOnUiThread, so the
                                    // change is made on the main thread whatever thread delivers
                                    // the response.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            explicatie = String.format(getString(R.string.licenta_explicatie), skuDetails.getPrice(), getString(R.string.app_name));
                                            if (textViewExplicatie != null) {
                                                textViewExplicatie.setText(explicatie);
                                                textViewExplicatie.invalidate();
                                            }
                                        }
                                    });


                                }
                            }
                        }
                    }
                });
    }

    private void startPurchase() {

        // Guards against launching before the details arrive. The purchase result is not returned
        // here; it is delivered to the listener set in onCreate.
        if (mSkuDetailsMap.size() > 0) {
            BillingFlowParams purchaseParams =
                    BillingFlowParams.newBuilder()
                            .setSkuDetails(mSkuDetailsMap.get(inAppItem1))
                            .build();
            billingClient.launchBillingFlow(RegisterActivity.this,
                    purchaseParams);
        }

    }
}
