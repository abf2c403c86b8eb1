/*
 * Runs the main menu: wires four text entries and four icon buttons to other screens, then, once
 * the layout is measured, records the screen size in Settings and plays chained animations that
 * drop the entries in from the top and roll the icons in from the right. In parallel it connects a
 * billing client and, when that is ready, reads past in-app purchases to set the stored premium
 * flag and show or hide the premium button. Starting a game resumes the last tournament when it
 * still exists in the database; otherwise it goes to player selection.
 */
package ro.dorneza.nelucampean.uno;

import static ro.dorneza.nelucampean.uno.Settings.DIMEN;
import static ro.dorneza.nelucampean.uno.Settings.SCREEN_HEIGHT;
import static ro.dorneza.nelucampean.uno.Settings.SCREEN_WIDTH;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.List;

public class MenuActivity extends Activity {
    /**
     * Opened lazily by getHelper only when startGame needs the database, and released in
     * onDestroy.
     */
    private DbHelper dbHelper;

    // GLOBALS
    private static Context context;

    // Controls
    TextView menu_incepe_joc;
    TextView menu_turnee;
    TextView menu_stats;
    TextView menu_despre;
	RelativeLayout menu_layout;
    PopupWindow manualPopup;
    ImageView buttonSettings,
            buttonGetPremium, buttonAbout, buttonExit;
	Dialog dialogDespre;

    Resources res;
    Settings settings;

    private BillingClient billingClient;
    private final static String TAG = "nelucampean";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

        // Stores the application context, not this activity, in the static field read through
        // getAppContext, so the field does not keep a destroyed menu alive.
        setContext(getApplicationContext());
        settings = new Settings(this);

        res = getResources();
        // Set the volume control to the music
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

		menu_incepe_joc = (TextView) findViewById(R.id.menu_incepe_joc);
		menu_turnee = (TextView) findViewById(R.id.menu_tournaments);
		menu_despre = (TextView) findViewById(R.id.menu_despre);
		menu_stats = (TextView) findViewById(R.id.menu_stats);

        // One bitmap is decoded at menu-item size and shared by the four entries; each entry wraps
        // it in its own BitmapDrawable.
        int w = res.getDimensionPixelSize(R.dimen.menu_item_width);
        int h = res.getDimensionPixelSize(R.dimen.menu_item_height);
        Bitmap
                logoBitmap = Joc.decodeBitmapResource(res, R.drawable.menu_back, w, h);

        menu_incepe_joc.setBackgroundDrawable(new BitmapDrawable(logoBitmap));
        menu_turnee.setBackgroundDrawable(new BitmapDrawable(logoBitmap));
        menu_despre.setBackgroundDrawable(new BitmapDrawable(logoBitmap));
        menu_stats.setBackgroundDrawable(new BitmapDrawable(logoBitmap));

        buttonSettings = (ImageView) findViewById(R.id.buttonSettings);
        buttonGetPremium = (ImageView) findViewById(R.id.buttonGetPremium);
        buttonAbout = (ImageView) findViewById(R.id.buttonAbout);
        buttonExit = (ImageView) findViewById(R.id.buttonExit);

        // The four icons are decoded square at the menuIcon size.
        int w_h = getResources().getDimensionPixelSize(R.dimen.menuIcon);
        buttonSettings.setImageBitmap(Joc.decodeBitmapResource(getResources(), R.drawable.icon_settings, w_h, w_h));
        buttonGetPremium.setImageBitmap(Joc.decodeBitmapResource(getResources(), R.drawable.icon_premium, w_h, w_h));
        buttonAbout.setImageBitmap(Joc.decodeBitmapResource(getResources(), R.drawable.icon_info, w_h, w_h));
        buttonExit.setImageBitmap(Joc.decodeBitmapResource(getResources(), R.drawable.icon_exit, w_h, w_h));

        menu_layout = (RelativeLayout) findViewById(R.id.menu_layout);

        // Measured sizes exist only after the first layout pass, so recording the screen size and
        // starting the animation wait for it.
        ViewTreeObserver vto = menu_layout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run once; without that, later layout
                // passes would restart the menu animation.
                menu_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Settings.SCREEN_WIDTH = menu_layout.getMeasuredWidth();
                Settings.SCREEN_HEIGHT = menu_layout.getMeasuredHeight();
                Settings.ORIENTATION = getResources().getConfiguration().orientation;

                // animateMenu reads the SCREEN_WIDTH and SCREEN_HEIGHT stored just above, so it
                // must run after them.
                animateMenu();
            }
        });
		
		menu_incepe_joc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                MenuActivity.this.startGame(v);
			}
		});

		menu_stats.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					Intent myIntent = new Intent(MenuActivity.this, StatsActivity.class);
					MenuActivity.this.startActivity(myIntent);
				
			}
		});
		
		menu_turnee.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(MenuActivity.this, TournamentsActivity.class);
				MenuActivity.this.startActivity(myIntent);
			}
		});
		
		buttonSettings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenuActivity.this.startSetari(v);
			}
		});

		buttonGetPremium.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(MenuActivity.this, RegisterActivity.class);
				MenuActivity.this.startActivity(myIntent);
			}
		});
		
		buttonAbout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenuActivity.this.settings.showAboutDialog();
			}
		});

		buttonExit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		menu_despre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(MenuActivity.this, RulesActivity.class);
				MenuActivity.this.startActivity(myIntent);
			}
		});

        // Purchases made during this session arrive in this listener; purchases made earlier are
        // read by RestoringPurchases once the connection below succeeds.
        billingClient = BillingClient.newBuilder(this)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                        if (purchases != null && purchases.size() > 0) {
                            for (Purchase purchase : purchases) {
                                List<String> skus = purchase.getProducts();

                                for (String sku : skus) {
                                }
                            }
                        }
                    }
                })
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                // Purchases are queried only when setup reports OK; any other response leaves the
                // stored premium flag unchanged.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready, query the purchases
                    MenuActivity.this.RestoringPurchases();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
	}

    /**
     * Reads past in-app purchases. An empty list clears premium. Otherwise the purchases are
     * checked in order: a purchased one whose first product id contains uno_premium sets premium,
     * and any other calls disablePremium only while the flag is still off, so an earlier match is
     * never undone. For example, [premium, other] ends as premium, [other, premium] also ends as
     * premium, and [other] with the flag already stored true leaves it true. Only the first
     * product id of each purchase is compared.
     */
    protected void RestoringPurchases() {
        billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                if(list.size() == 0){
                    MenuActivity.this.disablePremium();
                }else {
                    //If we have something in the result, we check if PremiumMembership was purchased by the user
                    for (Purchase currentPutchases : list) {
                        if(currentPutchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                && currentPutchases.getProducts().get(0).contains("uno_premium"))
                            MenuActivity.this.enablePremium();
                        else if( ! MenuActivity.this.settings.isPremium()) {
                                MenuActivity.this.disablePremium();
                        }
                    }

                }
            }
        });
    }

    private void disablePremium() {
        // The flag is written on the calling thread. The view changes are posted to the UI thread
        // because this runs from a billing callback.
        settings.setPremium(false);
        runOnUiThread(() -> {
            buttonGetPremium.setContentDescription(getString(R.string.buy_premium_version));
            // The button is enabled as well as shown, which undoes the disabled state onStart
            // gives it for premium users.
            buttonGetPremium.setEnabled(true);
            buttonGetPremium.setVisibility(View.VISIBLE);
        });

    }

    private void enablePremium() {
        // This only hides the button; onStart also disables it the next time it sees the flag set.
        settings.setPremium(true);
        runOnUiThread(() -> {
            buttonGetPremium.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * Returns null until onCreate has called setContext.
     */
    public static Context getAppContext() {
		return MenuActivity.context;
	}

	public static void setContext(Context context) {
        MenuActivity.context = context;
	}

	@Override
    protected void onStart() {
        super.onStart();
        // rate app
        settings.rateApp();

        // Rechecked each time the menu becomes visible, so the button follows the stored flag
        // after the user returns from other screens, RegisterActivity included.
        if (settings.isPremium()) {
            buttonGetPremium.setEnabled(false);
            buttonGetPremium.setVisibility(View.INVISIBLE);
        } else{
            buttonGetPremium.setContentDescription(getString(R.string.buy_premium_version));
            buttonGetPremium.setEnabled(true);
            buttonGetPremium.setVisibility(View.VISIBLE);
        }
	}
	
	@Override
	public void onBackPressed() {
        // rateApp runs here as well as in onStart, before the activity finishes.
        settings.rateApp();
		super.onBackPressed();
	}


	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);
	}

	public void startGame(View v){
		// Resumes only when a positive last-tournament id is stored and the database still holds
		// it. The check short-circuits, so with id 0 the database is not opened and player
		// selection opens; the id of a deleted tournament also leads to player selection.
		Intent myIntent = (settings.getLastTournamentID() > 0 && getHelper().getTurnee().idExists(settings.getLastTournamentID()) ? new Intent(MenuActivity.this, UnoActivity.class) : new Intent(MenuActivity.this, ChoosePlayersActivity.class));
		MenuActivity.this.startActivity(myIntent);
	}
	
	public void startSetari(View v){
		Intent myIntent = new Intent(MenuActivity.this, SettingsActivity.class);
		MenuActivity.this.startActivity(myIntent);
	}

	public void animateMenu(){
		// Entries start just above the top edge (y is minus their height) and are rotated -90.
		// They are centred horizontally using their height: x is half the width minus half the
		// height.
		int startYButoane = -menu_incepe_joc.getHeight();
		int startXButoane = SCREEN_WIDTH/2 - menu_incepe_joc.getHeight()/2;
		// Only the first entry's target uses this value, half of a quarter screen minus DIMEN; the
		// other targets are set in slideFromTopView.
		int rightYButoane = SCREEN_HEIGHT/4 - DIMEN;

        menu_incepe_joc.setY(startYButoane);
        menu_turnee.setY(startYButoane);
        menu_despre.setY(startYButoane);
        menu_stats.setY(startYButoane);

        menu_incepe_joc.setX(startXButoane);
        menu_turnee.setX(startXButoane);
        menu_despre.setX(startXButoane);
        menu_stats.setX(startXButoane);

        menu_incepe_joc.setRotation(-90);
        menu_turnee.setRotation(-90);
        menu_despre.setRotation(-90);
        menu_stats.setRotation(-90);



        // Only the first slide is started here; each later entry is started when the previous
        // entry's animation starts.
        slideFromTopView(menu_incepe_joc, (SCREEN_WIDTH / 6), (rightYButoane / 2));
	}

    /**
     * Animates one entry to rotation -20 at (x, y). Its start launches the next entry in the order
     * start game, tournaments, rules, stats, so the four run almost together, and the end of the
     * stats slide starts the icon buttons. With SCREEN_HEIGHT 1600, slices is 400 and the later
     * targets are y 400, 600 and 800, with x alternating between a sixth and a half of the width.
     */
    private void slideFromTopView(final TextView view, final int x, final int y){
        final int slices = SCREEN_HEIGHT / 4;

        view.animate()
                .rotation(-20).x(x).y(y)
                .setListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						// View does not override equals, so these checks compare identity and pick
						// the next entry in the chain.
						if(view.equals(menu_incepe_joc)){
                            slideFromTopView(menu_turnee, (SCREEN_WIDTH / 2), slices);
						}
						if(view.equals(menu_turnee)){
                            slideFromTopView(menu_despre, (SCREEN_WIDTH / 6), slices * 2 - slices / 2);
						}
						if(view.equals(menu_despre)){
                            slideFromTopView(menu_stats, (SCREEN_WIDTH / 2), slices * 2);
						}
					}

					@Override
					public void onAnimationRepeat(Animator animation) {}

					@Override
					public void onAnimationEnd(Animator animation) {
                        // Only the last entry's end starts the icons, so they arrive after the
                        // whole menu has started moving.
                        if (view.equals(menu_stats)) {
                            animateButtons();
                        }
					}

					@Override
					public void onAnimationCancel(Animator animation) {}
				});
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper is released only if getHelper obtained it, which keeps acquire and release
		// paired.
		if (dbHelper != null) {
			OpenHelperManager.releaseHelper();
			dbHelper = null;
		}
	}

	private DbHelper getHelper() {
		if (dbHelper == null) {
			dbHelper = OpenHelperManager.getHelper(this, DbHelper.class);
		}
		return dbHelper;
	}

	/**
	 * The settings icon goes first, 30 px from the left and bottom edges.
	 */
	private void animateButtons(){
		int size = getResources().getDimensionPixelSize(R.dimen.menuIcon);
		slideFromRight(buttonSettings, 30, SCREEN_HEIGHT - size - 30);
	}

    /**
     * Each icon starts just past the right edge at the bottom, turned 180 degrees, and rolls
     * upright into place; its start launches the next icon in the order settings, premium, about,
     * exit. With width 1080 and icon size 100, the targets for x are 690, 820 and 950, all at the
     * screen height minus 130.
     */
    private void slideFromRight(final View view, final int x, final int y){
        int size = getResources().getDimensionPixelSize(R.dimen.menuIcon);
        view.setX(SCREEN_WIDTH + size);
        view.setY(SCREEN_HEIGHT - size);
        view.setRotation(180);
        view.animate()
                .rotation(0).x(x).y(y)
                .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Show the view as it starts sliding in
                        view.setVisibility(View.VISIBLE);

                        if(view.equals(buttonSettings)){
                            // Premium users skip the premium button, which keeps the state onStart
                            // gave it.
                            if(settings.isPremium())
                                slideFromRight(buttonAbout, SCREEN_WIDTH - (size + 30)*2, SCREEN_HEIGHT - size - 30);
                            else
                                slideFromRight(buttonGetPremium, SCREEN_WIDTH - (size + 30)*3, SCREEN_HEIGHT - size - 30);
                        }
                        if(view.equals(buttonGetPremium)){
                            slideFromRight(buttonAbout, SCREEN_WIDTH - (size + 30)*2, SCREEN_HEIGHT - size - 30);
                        }
                        if(view.equals(buttonAbout)){
                            slideFromRight(buttonExit, SCREEN_WIDTH - size - 30, SCREEN_HEIGHT - size - 30);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The billing query may set the flag while the button is sliding in, so
                        // the button is hidden once it lands.
                        if(view.equals(buttonGetPremium) && settings.isPremium()){
                            buttonGetPremium.setVisibility(View.INVISIBLE);
                        }
                        if(view.equals(buttonExit)){
                            // After the last icon lands, focus moves to the first menu entry.
                            menu_incepe_joc.requestFocusFromTouch();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {}
                });
    }
}
