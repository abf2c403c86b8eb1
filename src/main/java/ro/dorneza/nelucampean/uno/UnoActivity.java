/*
 * Runs one round of a card game on screen between the user and computer opponents, and keeps the
 * tournament record through an ORMLite helper. onCreate builds the views and waits for the first
 * layout pass, which measures the screen and calls initNewGame to set up the rules, the players,
 * the deck and the deal. The turn loop is joaca, posted on mHandler through joacaRunnable. On each
 * turn a computer card flies in via createCardImage, or the loop waits for the user to tap a hand
 * card (puneCarteJos), the deck or the skip arrow, or a draw runs through pickACard, and the move
 * ends in advancePlay, which posts the next joaca or shows the score dialog. The shared lock flag
 * is held while a card animation runs, and it makes joaca, pickACard, puneCarteJos and
 * createCardImage return early. After a round, the score dialog, an optional interstitial ad and
 * chooseContinue start another round or go back to choosing players.
 */
package ro.dorneza.nelucampean.uno;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

/**
 * Activity that owns the game object joc, every view of the table and the turn loop; all of its
 * callbacks are expected on the main thread, where mHandler posts its work.
 */
public class UnoActivity extends Activity {

    private static final String TAG = "UnoActivity";
    private final Handler mHandler = new Handler();
    ArrayList<ImageView> imageViewsCartiUser = new ArrayList<>();
    ArrayList<ImageView> imageViewsCartiJucate = new ArrayList<>();
    /**
     * Looked up with joc's current player index, so its order has to match joc.jucatori;
     * fillUserAvatars adds the opponents' avatars first and always adds the user's hand list last.
     */
    ArrayList<View> avatarViews = new ArrayList<>();
    /**
     * The activity's copy of the players: loaded from saved scores for a new round, replaced by
     * joc's players and sorted when a round ends, and shared with the score dialog's adapter.
     */
    ArrayList<Jucator> jucatori = new ArrayList<>();
    /**
     * Held while a card animation is in flight; joaca, pickACard, puneCarteJos and createCardImage
     * return at once while it is set, and each animation end clears it.
     */
    public boolean lock = false;
    RelativeLayout mainContent;
    Uno joc;
    ImageView deckImage;
    ImageView avatarLeft;
    ImageView avatarTop;
    ImageView avatarRight;
    ImageView rotateView;
    ImageView skipView;
    TextView textViewPoints;
    PopupWindow cartiPopup;
    Dialog dialogPopup;
    RecyclerView recyclerView;
    Dialog dialogCulori;
    Resources res;
    CartiUserAdapter cartiUserAdapter;
    RecyclerView cartiUserListView;
    ImageView arataCuloare;
    ImageView imageViewCarteData;
    DbHelper dbHelper;
    Sounds sounds;
    Settings settings;
    ProgressDialog progressDialog;
    /**
     * Both delays are in milliseconds and both are read again from settings; gameSpeed is also
     * forced to 3 once the user's hand empties.
     */
    private long animationSpeed = 1000;
    private long gameSpeed = 300;
    private static final int UI_DELAY = 2000;

    /**
     * Tournament whose rules, first player and scores drive every round; read from settings in
     * onCreate.
     */
    private int idTurneu = 0;
    /**
     * gamePaused is set only while a round is running, and joaca does nothing while it is true;
     * gameStarted is cleared when the score dialog appears.
     */
    private boolean gamePaused = false;
    private boolean gameStarted = false;
    /**
     * Implements tap-to-raise, tap-again-to-play for the hand row, which is skipped when TalkBack
     * or OverlapDecoration.directPlay is on.
     */
    CartiUserAdapter.ViewHolder.ViewHolderClicks userCardClick =
            new CartiUserAdapter.ViewHolder.ViewHolderClicks() {
                @Override
                public void onCardClick(View view) {

                    RelativeLayout.LayoutParams lp =
                            new RelativeLayout.LayoutParams(Joc.CARD_WIDTH, Joc.CARD_HEIGHT);

                    ImageView imageView = view.findViewById(R.id.userCardImage);

                    if (isTalkBackEnabled() || OverlapDecoration.directPlay || imageView.getTag(R.string.user_list_tag) != null) {
                        imageView.setTag(R.string.user_list_tag, null);
                        puneCarteJos(view);
                    } else {
                        // Every visible card is lowered and untagged first, so at most one card is
                        // raised; the shared lp makes each one align to the bottom of its item.
                        for (int i = 0; i < cartiUserListView.getChildCount(); i++) {

                            RelativeLayout itemView = (RelativeLayout) cartiUserListView.getChildAt(i);
                            ImageView iv = (ImageView) itemView.getChildAt(0);

                            if (iv != null) {
                                iv.setTag(R.string.user_list_tag, null);
                                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                iv.setLayoutParams(lp);
                            }
                        }

                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(Joc.CARD_WIDTH, Joc.CARD_HEIGHT);
                        imageView.setTag(R.string.user_list_tag, true);
                        lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                        imageView.setLayoutParams(lp1);

                    }

                }

                // A tap on an item's layout plays the card of that layout when the loop finds a
                // raised card; children visited before it are lowered. With directPlay every child
                // is only lowered and nothing is played.
                @Override
                public void onLayoutClicked(RelativeLayout layout) {
                    RelativeLayout.LayoutParams lp =
                            new RelativeLayout.LayoutParams(Joc.CARD_WIDTH, Joc.CARD_HEIGHT);

                    for (int i = 0; i < cartiUserListView.getChildCount(); i++) {

                        RelativeLayout itemView = (RelativeLayout) cartiUserListView.getChildAt(i);
                        ImageView iv = (ImageView) itemView.getChildAt(0);

                        if (!OverlapDecoration.directPlay && iv.getTag(R.string.user_list_tag) != null) {
                            iv.setTag(R.string.user_list_tag, null);
                            puneCarteJos(layout);
                            return;
                        } else {
                            iv.setTag(R.string.user_list_tag, null);
                            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            iv.setLayoutParams(lp);

                        }
                    }

                }
            };
    /**
     * One shared instance, so that advancePlay can drop a pending turn with removeCallbacks before
     * it posts the next one.
     */
    private Runnable joacaRunnable;
    /**
     * The interstitial ready to show, or null while one is loading or after a load failed; the
     * score dialog buttons check it before showing it.
     */
    InterstitialAd reclama;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings supplies the background, card sizes, speeds, premium state and the last
        // tournament id used below.
        settings = new Settings(this);
        res = getResources();

        dbHelper = new DbHelper(this);
        MenuActivity.setContext(this);
        setContentView(R.layout.activity_carti_romanesti);

        mainContent = findViewById(R.id.rootLayout);
        mainContent.setBackgroundDrawable(settings.getBackgroundDrawable());
        deckImage = findViewById(R.id.deckImage);


        // These are the avatars for the opponents' players.
        avatarLeft = findViewById(R.id.avatarLeft);
        avatarRight = findViewById(R.id.avatarRight);
        avatarTop = findViewById(R.id.avatarTop);


        // Semicircle: the image of the representing the skipped user.
        skipView = new ImageView(this);
        int size = res.getDimensionPixelSize(R.dimen.arrowIcon);
        skipView.setImageBitmap(Joc.decodeBitmapResource(res, R.drawable.semicircular, size, size));

        // Circle arrow with a rotation direction. Signals the direction of the play.
        rotateView = new ImageView(this);
        rotateView.setImageBitmap(Joc.decodeBitmapResource(res, R.drawable.semicircular, size, size));

        // Points label kept hidden in the layout until showPointsAnimation shows and moves it.
        textViewPoints = new TextView(this);
        textViewPoints.setTextColor(Color.YELLOW);
        textViewPoints.setVisibility(View.GONE);

        mainContent.addView(textViewPoints);

        // The deck acts as the draw button only on the user's turn; pickACard itself declines
        // while lock is held.
        deckImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (joc != null && joc.getJucatorCurent().getTip() == Jucator.TIP_USER) {
                    pickACard(joc.getJucatorCurent());
                    cartiUserAdapter.notifyDataSetChanged();
                }

            }
        });
        // The deck is hidden from accessibility here; highlightCurrentPlayer makes it reachable
        // only while the user is the current player.
        deckImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        arataCuloare = findViewById(R.id.culoareCeruta);

        settings.calculateCardSize();
        animationSpeed = settings.getAnimationSpeed();
        gameSpeed = settings.getGameSpeed();

        // The turn loop is always posted through this runnable so that pending turns can be
        // removed.
        joacaRunnable = new Runnable() {
            @Override
            public void run() {
                joaca();
            }
        };

        sounds = new Sounds(this);

        // The listener removes itself, so the setup below runs once, after the first layout, when
        // the root has measured sizes; cartiUserListView is assigned further down in onCreate,
        // which returns before this callback runs.
        mainContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mainContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Screen size and orientation are stored in static Settings fields that the card
                // placement math reads later.
                Settings.SCREEN_WIDTH = mainContent.getMeasuredWidth();
                Settings.SCREEN_HEIGHT = mainContent.getMeasuredHeight();
                Settings.ORIENTATION = res.getConfiguration().orientation;

                // The hand row is one card high plus two DIMEN of room, so a raised card still
                // fits inside it.
                cartiUserListView.getLayoutParams().height = Joc.CARD_HEIGHT + Settings.DIMEN * 2;
                cartiUserListView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

                resizeUserAvatars();


                // The game starts only after the sizes above are known, because dealing and
                // placement read them.
                initNewGame();
            }
        });


        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        cartiUserListView = findViewById(R.id.cartiListView);


        cartiUserListView.setLayoutManager(horizontalLayoutManager);


        // The decoration's static overlap, recomputed through OverlapDecoration.calcOverlap, sets
        // how far the hand cards overlap.
        OverlapDecoration decoration = new OverlapDecoration();
        cartiUserListView.addItemDecoration(decoration);

        cartiUserListView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);


        // Both dialogs are built once and reused for every round of this activity.
        createProgressDialog();
        createScoreDialogue();

        // Shows the top card of the played pile; tapping it opens the list of played cards.
        imageViewCarteData = new ImageView(this);
        imageViewCarteData.setLayoutParams(calculateCarteDataParams());
        imageViewCarteData.setFocusable(true);
        mainContent.addView(imageViewCarteData);
        imageViewCarteData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                arataPopupCartiJucate();
            }
        });

        idTurneu = settings.getLastTournamentID();

        // The ads SDK is initialised only for non-premium users, while an interstitial load is
        // started either way.
        if (!settings.isPremium()) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        }
        loadReclama();
    }

    /**
     * Loads one interstitial into reclama. The callback it installs clears reclama, starts the
     * next load and then calls chooseContinue when the ad is dismissed or fails to show, so the
     * game goes on after the ad.
     */
    private void loadReclama() {
        String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The full-screen callback is set on every newly loaded ad; the score
                        // dialog's menu button may replace it with one that restarts the app.
                        reclama = interstitialAd;

                        reclama.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d(TAG, "Ad dismissed fullscreen content.");
                                reclama = null;
                                loadReclama();
                                chooseContinue(isTournamentOver());
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show. The game goes
                                // on as it does after a dismissed ad.
                                Log.e(TAG, "Ad failed to show fullscreen content.");
                                reclama = null;
                                loadReclama();
                                chooseContinue(isTournamentOver());
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                cartiUserListView.announceForAccessibility(getString(R.string.adIsShowing));
                                Log.d(TAG, "Ad showed fullscreen content.");
                            }

                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves reclama null, so the score dialog goes straight to
                        // chooseContinue.
                        Log.d(TAG, loadAdError.toString());
                        reclama = null;
                    }
                });
    }


    /**
     * Non-cancelable spinner shown while GAME_AUTO plays out the rest of a round;
     * arataDialogFinalJoc dismisses it.
     */
    private void createProgressDialog() {
        progressDialog = new ProgressDialog(this, R.style.UnoDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.finishingGame));


    }

    /**
     * Sets Settings.AVATAR_PADDING to half the gap between avatarLeft's layout width and height,
     * then moves the left avatar left and the right avatar right by that amount. For example,
     * width 120 and height 80 give a padding of 20. showSkipArrow and arataMesaj reuse this
     * padding.
     */
    private void resizeUserAvatars() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) avatarLeft.getLayoutParams();

        Settings.AVATAR_PADDING = (lp.width - lp.height) / 2;

        avatarLeft.setX(avatarLeft.getX() - Settings.AVATAR_PADDING);
        avatarRight.setX(avatarRight.getX() + Settings.AVATAR_PADDING);

    }

    /**
     * Only a running round is marked paused, so joaca stops posting work while the screen is away.
     */
    @Override
    protected void onPause() {
        if (gameStarted) gamePaused = true;
        super.onPause();
    }

    /**
     * On the user's turn the loop is already waiting for a tap, so the flag is just cleared; on a
     * computer's turn the pause popup appears, and its resume button restarts joaca.
     */
    @Override
    protected void onResume() {
        if (gamePaused && joc != null && gameStarted) {
            if (joc.getJucatorCurent().getTip() == Jucator.TIP_USER) {
                gamePaused = false;
            } else {
                arataDialogPauza();
            }
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Dismisses the played-cards popup so it does not stay attached after the activity stops.
     */
    @Override
    protected void onStop() {
        if (cartiPopup != null && cartiPopup.isShowing())
            cartiPopup.dismiss();
        super.onStop();
    }

    /**
     * Sets up a round in a fixed order: rules from the tournament's game, saved players, deck,
     * avatars, deal, first player, views, the initial pile card, and then the first turn posted
     * after a delay.
     */
    private void initNewGame() {
        lock = false;
        gameStarted = true;
        gameSpeed = settings.getGameSpeed();
        // The rules come from the game stored in the tournament that idTurneu names.
        joc = new Uno(this, getHelper().getRulesForGame(getHelper().getTurnee().queryForId(idTurneu).getGame()));

        joc.setUserSettings(settings);


        // joc's player list is emptied and refilled from the saved tournament scores;
        // fillUserAvatars needs this count.
        joc.jucatori.clear();
        getSavedJucatori();
        for (Jucator j : jucatori) {
            joc.addJucator(j);
        }

        joc.setCuloriCartiPoker();
        joc.fillDeck();
        joc.shuffleDeck();

        // Empties the played pile before the deal and the initial card.
        joc.cartiCurente.clear();
        fillUserAvatars();

        // Dealing happens after fillUserAvatars, so the avatar list exists when
        // redrawCartiJucatori draws each opponent's fan.
        joc.dealCards();

        Turneu turneu = getHelper().getTurnee().queryForId(idTurneu);
        int idJucator = turneu.getFirstPlayer();

        // A stored first player outside the current player range is replaced by a random index,
        // which is stored so that the next round starts with the player after it.
        if (idJucator < 0 || idJucator >= joc.jucatori.size()) {
            Random random = new Random();
            idJucator = random.nextInt(joc.getJucatori().size());
            turneu.setFirstPlayer(idJucator);
            getHelper().getTurnee().update(turneu);
        }

        // This stored or random index becomes the first current player; advancePlay rotates the
        // stored value at the end of each round.
        joc.setIdJucatorCurent(idJucator);

        refreshDeckImage();


        renderCartiJucator();

        redrawCartiJucatori();

        refreshCarteInitiala();
        sounds.play(Sounds.SHUFFLE_CARDS);
        // The first turn is posted 1500 ms later, so the shuffle sound and the 100 ms initial card
        // flight come before any move.
        mHandler.postDelayed(joacaRunnable, 1500);

        // Lays out the hand row's overlap for a count of five cards.
        resetDistances(5);

    }

    /**
     * Maps the number of players to opponent avatars: 2 uses top; 3 uses left and top; 4 uses
     * left, top and right. Avatar names come from jucatori positions 0, 1 and 2 in that same
     * order. Any other count adds no avatar, and the hand list is always appended last.
     */
    private void fillUserAvatars() {
        avatarViews.clear();
        switch (joc.jucatori.size()) {
            case 2: {
                avatarViews.add(avatarTop);
                avatarTop.setVisibility(View.VISIBLE);
                avatarTop.setContentDescription(jucatori.get(0).getNume());
                break;
            }
            case 3: {
                avatarViews.add(avatarLeft);
                avatarViews.add(avatarTop);
                avatarLeft.setVisibility(View.VISIBLE);
                avatarTop.setVisibility(View.VISIBLE);
                avatarLeft.setContentDescription(jucatori.get(0).getNume());
                avatarTop.setContentDescription(jucatori.get(1).getNume());
                break;
            }
            case 4: {
                avatarViews.add(avatarLeft);
                avatarViews.add(avatarTop);
                avatarViews.add(avatarRight);

                avatarLeft.setVisibility(View.VISIBLE);
                avatarTop.setVisibility(View.VISIBLE);
                avatarRight.setVisibility(View.VISIBLE);

                avatarLeft.setContentDescription(jucatori.get(0).getNume());
                avatarTop.setContentDescription(jucatori.get(1).getNume());
                avatarRight.setContentDescription(jucatori.get(2).getNume());

                break;
            }
        }
        // The hand row stands for the user's seat in avatarViews, so the index lookups also reach
        // the user.
        avatarViews.add(cartiUserListView);
    }

    /**
     * Centres the card horizontally and puts its bottom edge at the vertical centre. For example,
     * a 1080x1920 screen and a 200x300 card give margins of 440 left and 660 top.
     */
    public RelativeLayout.LayoutParams calculateCarteDataParams() {
        int orientation = res.getConfiguration().orientation;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Joc.CARD_WIDTH, Joc.CARD_HEIGHT);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.setMargins(Settings.SCREEN_WIDTH / 2 - Joc.CARD_WIDTH / 2, Settings.SCREEN_HEIGHT / 2 - Joc.CARD_HEIGHT, 0, 0);
        } else {
            lp.setMargins(Settings.SCREEN_WIDTH / 2 - Joc.CARD_WIDTH / 2, Settings.SCREEN_HEIGHT / 2 - Joc.CARD_HEIGHT, 0, 0);
        }
        return lp;
    }


    /**
     * The loop stops one short of the end because the last avatar view is the hand row, which is
     * not drawn as a fan of backs.
     */
    private void redrawCartiJucatori() {
        for (int i = 0; i < avatarViews.size() - 1; i++) {
            drawCardsBitmap(joc.jucatori.get(i).getCartiInMana().size(), (ImageView) avatarViews.get(i));
        }
    }

    /**
     * Uses the player's index in joc.jucatori as the index into avatarViews.
     */
    void hideAvatar(Jucator j) {
        avatarViews.get(joc.jucatori.indexOf(j)).setVisibility(View.INVISIBLE);

    }

    /**
     * Marks the current player's view with the selected background and every other view with the
     * normal one.
     */
    public void highlightCurrentPlayer() {
        for (int i = 0; i < avatarViews.size(); i++) {
            if (joc.getIdJucatorCurent() == i) {
                avatarViews.get(i).setBackgroundResource(R.drawable.selected);

                // The deck is reachable by TalkBack only while the current view is the user's hand
                // row.
                if (avatarViews.get(i).equals(cartiUserListView)) {
                    deckImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                } else {
                    deckImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

                }
            } else {
                avatarViews.get(i).setBackgroundResource(R.drawable.avatar_bg);
            }

        }

    }

    /**
     * Counts TalkBack as on when accessibility and touch exploration are both enabled; in that
     * case a single tap plays a card.
     */
    private boolean isTalkBackEnabled() {
        AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);

        // Check if accessibility is turned on and TalkBack is enabled
        return accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
    }

    /**
     * The adapter gets the user's hand list; later code changes that list and then calls
     * notifyDataSetChanged on this adapter.
     */
    public void renderCartiJucator() {

        cartiUserAdapter =
                new CartiUserAdapter(this, joc.getJucatorUser().getCartiInMana(), userCardClick);
        cartiUserListView.setAdapter(cartiUserAdapter);

        cartiUserListView.refreshDrawableState();

    }


    /**
     * Puts joc's initial card on the pile, handles a change card by asking for a colour, then
     * flies a copy of the card from the deck to the pile position in 100 ms.
     */
    public void refreshCarteInitiala() {

        final Carte carte = joc.getCarteInitiala();
        joc.puneCarteJos(carte);
        // A change card as the first card sets CULOARE_LA_ALEGERE, which refreshButonCuloare shows
        // as the colour indicator.
        if (joc.getRuleType(carte) == Rule.TYPE_CHANGE) {
            joc.setCuloareAleasa(Uno.CULOARE_LA_ALEGERE);
            refreshButonCuloare();
            sounds.play(Sounds.CHOOSE_COLOR);
        }
        // With no initial card nothing is animated and the pile image stays as it was.
        if (carte == null) return;

        final ImageView imageView = new ImageView(this);
        final RelativeLayout.LayoutParams lp = calculateCarteDataParams();
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(Joc.decodeBitmapResource(res, getImageId(carte.getNumeGrafic()), Joc.CARD_WIDTH, Joc.CARD_HEIGHT));

        imageView.setX(deckImage.getX());
        imageView.setY(deckImage.getY());

        mainContent.addView(imageView);

        // The temporary view flies to the same margins that imageViewCarteData uses, so the
        // hand-over at the end does not jump.
        imageView.animate().x(lp.leftMargin).y(lp.topMargin).rotation(0).setDuration(100).setListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            imageViewCarteData.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                            imageViewCarteData.announceForAccessibility(carte.getDescriere());
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        onAnimationEnd(animator);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The pile view takes over the drawable and the temporary view is removed;
                        // a cancelled animation goes through this same path.
                        imageViewCarteData.setImageDrawable(imageView.getDrawable());
                        imageViewCarteData.setContentDescription(carte.getDescriere());
                        mainContent.removeView(imageView);

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }
        );
    }


    /**
     * Plays the user's card that the tapped view stands for. It refuses while an animation holds
     * lock, when it is not the user's turn, or when the view's position tag is negative.
     */
    private void puneCarteJos(final View view) {
        if (lock) return;

        if (joc.getJucatorCurent().getTip() != Jucator.TIP_USER) {
            sounds.play(Sounds.ERROR);
            return;
        }

        // The hand index comes from the keyPosition tag on the tapped view; a negative value means
        // no playable card and only sounds the error.
        int i = (int) view.getTag(R.string.keyPosition);

        if (i < 0) {
            sounds.play(Sounds.ERROR);
            return;
        }


        // Playing a card removes a skip arrow that is still shown.
        if (skipView.isShown()) mainContent.removeView(skipView);

        // Lock is taken before the animation starts and is released in onAnimationEnd.
        lock = true;

        final Jucator jucator = joc.getJucatorUser();
        final Carte carte = joc.getJucatorUser().getCartiInMana().get(i);


        // Window coordinates are made local by subtracting the status bar height, the same offset
        // used for every card flight in this class.
        int[] location = new int[2];
        view.getLocationInWindow(location);

        final ImageView noulView = new ImageView(this);
        noulView.setLayoutParams(new RelativeLayout.LayoutParams(Joc.CARD_WIDTH, Joc.CARD_HEIGHT));
        noulView.setX(location[0]);
        noulView.setY(location[1] - getStatusBarHeight());
        noulView.setImageBitmap(Joc.decodeBitmapResource(res, getImageId(carte.getNumeGrafic()), Joc.CARD_WIDTH, Joc.CARD_HEIGHT));

        noulView.setContentDescription(view.getContentDescription());
        mainContent.addView(noulView);


        // The card leaves the hand at once, so the row shrinks and the overlap is recomputed for
        // the smaller count before the card lands.
        joc.getJucatorUser().getCartiInMana().remove(carte);
        OverlapDecoration.calcOverlap(joc.getJucatorUser().getCartiInMana().size(), cartiUserListView.getWidth());
        cartiUserAdapter.notifyDataSetChanged();

        // The state is read after the card is removed, so STARE_UNA_RAMASA and STARE_CASTIGAT
        // describe the hand left behind.
        int stareJucator = jucator.getStareUNO();

        if (stareJucator == Jucator.STARE_UNA_RAMASA) {
            arataMesaj(cartiUserListView, res.getString(R.string.last));
            sounds.play(Sounds.LAST_ONE);
        }

        if (stareJucator == Jucator.STARE_CASTIGAT) {
            arataMesaj(cartiUserListView, res.getString(R.string.wonTaunt));
            joc.calcScore(jucator);
        }

        // The card is not yet put down in joc, so the message shows the pending count plus two.
        // For example, nothing pending shows 2, and 2 pending shows 4.
        if (joc.getRuleType(carte) == Rule.TYPE_TAKE) {
            sounds.play(Sounds.TAKE_TWO);
            arataMesaj(cartiUserListView, String.format(res.getString(R.string.take), joc.getCartiDeLuat() + 2));
        }

        noulView.setEnabled(false);
        noulView.bringToFront();
        noulView.setOnClickListener(null);


        // animate out
        final int[] locationData = new int[2];
        // Target of the flight: the pile view's window position.
        imageViewCarteData.getLocationInWindow(locationData);
        imageViewCarteData.setContentDescription(noulView.getContentDescription());
        imageViewCarteData.requestFocusFromTouch();

        noulView.animate().x(locationData[0]).y(locationData[1] - getStatusBarHeight()).rotation(0).setDuration(animationSpeed).setListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        imageViewsCartiUser.remove(noulView);
                        lock = true;


                        // The put sound plays 180 ms before the card lands.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sounds.play(Sounds.PUT_CARD);
                            }
                        }, animationSpeed - 180);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        onAnimationEnd(animator);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // A card that lands after the screen was left shows no dialog.
                        if (isFinishing()) return;
                        lock = false;

                        // The old pile bitmap is recycled only when the new drawable takes its
                        // place in the next line.
                        recycleBitmap(imageViewCarteData);

                        imageViewCarteData.setImageDrawable(noulView.getDrawable());
                        imageViewCarteData.setContentDescription(noulView.getContentDescription());
                        mainContent.removeView(noulView);

                        // joc learns of the card only after it has landed, then the hand is spaced
                        // again for its new size.
                        joc.puneCarteJos(carte);
                        resetDistances(jucator.getCartiInMana().size());
                        // An empty hand switches to GAME_AUTO mode and the near-zero game speed,
                        // with the progress dialog covering the rest of the round.
                        if (jucator.getCartiInMana().size() == 0) {
                            joc.setGameMode(Uno.GAME_AUTO);
                            gameSpeed = 3;
                            progressDialog.show();
                        }

                        // MOD_SEPTAR asks for a colour with a non-cancelable dialog. Play resumes
                        // only through alegeCuloare. With an empty hand there is no one left to
                        // choose for, so CULOARE_LA_ALEGERE is set and play advances.
                        if (joc.getModJoc() == Uno.MOD_SEPTAR) {
                            if (jucator.getCartiInMana().size() > 0) {
                                arataDialogAlegereCuloare();
                            } else {
                                joc.setCuloareAleasa(Uno.CULOARE_LA_ALEGERE);
                                advancePlay();
                            }
                        } else {

                            advancePlay();
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }
        );

    }

    public void showPointsAnimation(final RelativeLayout layout) {
        textViewPoints.setText("+" + joc.getLastPointsWon());
        textViewPoints.setX(layout.getX());
        textViewPoints.setY(layout.getY());
        textViewPoints.setVisibility(View.VISIBLE);


        textViewPoints.animate().x(Settings.SCREEN_WIDTH / 2 - Settings.DIMEN).
                y(Settings.SCREEN_HEIGHT / 2 - Settings.DIMEN)
                .scaleYBy(1.6f).scaleXBy(1.6f).setDuration(animationSpeed).setListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        textViewPoints.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        textViewPoints.setVisibility(View.GONE);
                        textViewPoints.setScaleX(1);
                        textViewPoints.setScaleY(1);
                        textViewPoints.setAlpha(1);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }

        );
    }

    private void pickACard(final Jucator jucator) {

        // An empty deck is refilled even while lock is held. The draw is then retried from the
        // refill path: at once in GAME_AUTO mode, otherwise when the last card-out animation
        // ends.
        if (joc.deck.size() == 0) {
            refillDeck();
            return;
        }
        if (lock) return;
        lock = true;

        // In GAME_AUTO mode (set once the user's hand empties) draws skip the animation. The
        // method recurses once per pending card and then hands over to the next player.
        if (joc.getGameMode() == Uno.GAME_AUTO) {
            lock = false;
            joc.iaCarteInMana();
            if (joc.getCartiDeLuat() > 0) {
                pickACard(jucator);
            } else {
                joc.urmatorulJucator();
                joaca();
            }
            return;
        }

        if (skipView.isShown()) {
            mainContent.removeView(skipView);
            joc.setResetMod(true);
        }

        // The drawing player's view, found by joc's current index, is the destination of the card
        // back.
        View userView = avatarViews.get(joc.getIdJucatorCurent());
        float x = userView.getX();
        float y = userView.getY();

        int margin = res.getDimensionPixelOffset(R.dimen.activity_vertical_margin);
        // Side avatars get a card turned -90 degrees and moved right by half the avatar's
        // width-height gap plus the vertical margin; the top avatar's card moves right by half the
        // avatar width.
        int padding = (userView.getWidth() - userView.getHeight()) / 2 + margin;

        int rotation = 0;
        if (userView.equals(avatarLeft)) {
            rotation = -90;
            x += padding;
        }
        if (userView.equals(avatarRight)) {
            rotation = -90;
            x += padding;

        }
        if (userView.equals(avatarTop)) {
            x += userView.getWidth() / 2;
        }


        final ImageView noulView = new ImageView(this);
        // The flying card takes the top avatar's height and a 23:32 width ratio. For example, a
        // height of 96 gives a width of 69.
        int lh = avatarTop.getHeight();
        int lw = (int) (lh * 23 / (float) 32);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(lw, lh);

        float scaleX = 0, scaleY = 0;

        // For the user, the card targets the right end of the hand row at full card size; it
        // starts scaled down to the small card size, and the scale deltas 1 - s grow it back to 1.
        // For example, lw 69 and CARD_WIDTH 138 give a start scale of 0.5 and a growth of 0.5.
        if (userView.equals(cartiUserListView)) {

            int[] location = new int[2];
            cartiUserListView.getLocationInWindow(location);

            x = location[0] + cartiUserListView.getWidth() - Joc.CARD_WIDTH;
            y = location[1] + 2 * Settings.DIMEN - getStatusBarHeight();

            scaleX = lw / (float) Joc.CARD_WIDTH;
            scaleY = lh / (float) Joc.CARD_HEIGHT;

            lp = new RelativeLayout.LayoutParams(Joc.CARD_WIDTH, Joc.CARD_HEIGHT);

            noulView.setScaleX(scaleX);
            noulView.setScaleY(scaleY);
            scaleX = 1 - scaleX;
            scaleY = 1 - scaleY;

        }

        int[] location = new int[2];
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        int width = res.getDimensionPixelSize(R.dimen.card_back_width);
        int height = res.getDimensionPixelSize(R.dimen.card_back_height);

        noulView.setImageBitmap(Joc.decodeBitmapResource(res, R.drawable.card_back, width, height));
        noulView.setTag(R.string.scale_tag, 50);
        noulView.setLayoutParams(lp);
        deckImage.getLocationInWindow(location);
        // The card starts over the deck, with its right edge at the deck's laid-out right edge.
        noulView.setX(location[0] + deckImage.getLayoutParams().width - lw);
        noulView.setY(location[1] - getStatusBarHeight());

        // The user's full-size card is shifted by half the size difference, so its scaled start
        // sits where the small card would; it shows the top deck card's face under the invalid
        // colour filter.
        if (userView.equals(cartiUserListView)) {
            noulView.setX(noulView.getX() - (Joc.CARD_WIDTH - lw) / 2f);
            noulView.setY(noulView.getY() - (Joc.CARD_HEIGHT - lh) / 2f);
            if (joc.deck.size() > 0) {

                noulView.setImageBitmap(Joc.decodeBitmapResource(res, getImageId(joc.deck.get(joc.deck.size() - 1).getNumeGrafic()), Joc.CARD_WIDTH, Joc.CARD_HEIGHT));
                noulView.setColorFilter(res.getColor(R.color.invalid));
            }
        }


        mainContent.addView(noulView);


        sounds.play(Sounds.PICK_CARD);

        // The deck is redrawn with one card fewer as the draw starts; joc removes the card only
        // when the animation ends.
        refreshDeckImageNext();

        noulView.animate().x(x).y(y).rotation(rotation).scaleXBy(scaleX).scaleYBy(scaleY).setDuration(animationSpeed).setListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        onAnimationEnd(animator);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Lock is released first so that the repeated pickACard call below can
                        // take it again.
                        lock = false;
                        mainContent.removeView(noulView);
                        joc.iaCarteInMana();
                        if (jucator.getTip() == Jucator.TIP_USER) {
                            // The user's row is spaced again, while an opponent's fan is redrawn
                            // with the new count.
                            resetDistances(jucator.getCartiInMana().size());
                        } else {
                            drawCardsBitmap(jucator.getCartiInMana().size(), (ImageView) userView);
                        }

                        // Draws repeat one animation at a time while joc reports cards still to
                        // take; after that the turn passes and joaca runs directly.
                        if (joc.getCartiDeLuat() > 0) {
                            pickACard(jucator);
                        } else {
                            joc.urmatorulJucator();
                            joaca();
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }
        );


    }

    /**
     * Outside GAME_AUTO, half of the played pile is shown as card backs flying off screen 30 ms
     * apart. For example, 9 played cards give 4 backs, the last posted at 90 ms. The last back's
     * animation end retries the draw.
     */
    private void refillDeck() {
        if (joc.getGameMode() == Uno.GAME_AUTO) {
            joc.refillDeck();
            pickACard(joc.getJucatorCurent());
            return;
        }

        // Integer division, so a pile of 9 gives 4 flights.
        int nrCarti = joc.cartiCurente.size() / 2;


        for (int i = 0, delay = 0; i < nrCarti; i++, delay++) {

            final ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(Joc.CARD_WIDTH, Joc.CARD_HEIGHT));
            imageView.setImageBitmap(Joc.decodeBitmapResource(res, R.drawable.card_back, Joc.CARD_WIDTH, Joc.CARD_HEIGHT));

            imageView.setX(imageViewCarteData.getX());
            imageView.setY(imageViewCarteData.getY());
            final int finalI = i;
            mHandler.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         if (finalI == nrCarti - 1) {
                                             animateOut(imageView, true);
                                         } else {
                                             animateOut(imageView, false);
                                         }

                                     }
                                 }
                    , delay * 30);

        }
        // joc refills its deck at once, before any of the posted flights run.
        joc.refillDeck();
    }

    /**
     * Flies a card back to the top right, off screen, turning it 45 degrees and shrinking it to
     * 0.2 scale; only the flight marked ultima redraws the deck and retries the draw.
     */
    private void animateOut(final ImageView imageView, final boolean ultima) {


        mainContent.addView(imageView);
        imageView.animate().x(Settings.SCREEN_WIDTH).y(-Joc.CARD_HEIGHT).
                setDuration(animationSpeed).rotation(45).scaleXBy(-0.8f).
                scaleYBy(-0.8f).setListener(
                new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {
                        sounds.play(Sounds.SWOOSH_CARD);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        onAnimationEnd(animator);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mainContent.removeView(imageView);

                        if (ultima) {
                            sounds.play(Sounds.SHUFFLE_CARDS);
                            refreshDeckImage();
                            pickACard(joc.getJucatorCurent());
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                }
        );

    }

    /**
     * Clamps a negative count to zero, recomputes the overlap for the row's width, refreshes the
     * row and scrolls to its last card.
     */
    private void resetDistances(int value) {
        if (value < 0) value = 0;

        OverlapDecoration.calcOverlap(value, cartiUserListView.getWidth());

        cartiUserAdapter.notifyDataSetChanged();
        // The last card sits at position value - 1; an empty row scrolls to 0.
        if (value > 0)
            cartiUserListView.smoothScrollToPosition(value - 1);
        else
            cartiUserListView.smoothScrollToPosition(0);
    }

    /**
     * The deck image and its spoken count both follow joc.deck.size().
     */
    private void refreshDeckImage() {
        drawDeckBitmap(joc.deck.size());
        deckImage.setContentDescription(String.format(getString(R.string.cardsInDeck), joc.deck.size()));
    }

    /**
     * Shows the deck as it will be after one draw, never below zero.
     */
    private void refreshDeckImageNext() {
        int value = joc.deck.size() - 1;
        if (value < 0) value = 0;
        drawDeckBitmap(value);
        deckImage.setContentDescription(String.format(getString(R.string.cardsInDeck), value));

    }

    /**
     * The main heart of the game.
     */
    private synchronized void joaca() {
        // Both early returns end the loop quietly; it restarts from an animation end, a user
        // action or the pause popup's resume button.
        if (lock) return;
        if (gamePaused) return;

        Jucator jucator = joc.getJucatorCurent();


        int starejucator = jucator.getStareUNO();

        highlightCurrentPlayer();


        // Players in STARE_RETRAS, or whose stare is STARE_CASTIGAT, are passed over by recursing
        // to the next player.
        if (starejucator == Jucator.STARE_RETRAS ||
                jucator.getStare() == Jucator.STARE_CASTIGAT) {
            joc.urmatorulJucator();
            joaca();
        } else {

            int mod = joc.getModJoc();

            // MOD_REVERSING reverses direction and advances twice. It then sets MOD_NORMAL so the
            // next pass does not reverse again. The arrow animation calls joaca when it ends.
            if (mod == Uno.MOD_REVERSING) {
                joc.reverseGame();
                joc.urmatorulJucator();
                joc.urmatorulJucator();
                joc.setModJoc(Uno.MOD_NORMAL);
                showReverseArrow(joc.isReverse());
            } else {
                // decideMod sets the mode for this turn, so the mode is read again after it.
                joc.decideMod();

                mod = joc.getModJoc();


                // The adapter is told whether the user is the one playing.
                cartiUserAdapter.setPlaying(jucator.getTip() == Jucator.TIP_USER);
                if (jucator.getTip() == Jucator.TIP_USER) {
                    joc.getCartiNotate();
                    cartiUserAdapter.notifyDataSetChanged();

                    // With no playable card the user is either made to sit out (MOD_AS, arrow not
                    // clickable) or made to draw automatically.
                    if (joc.getCarteForUser() == null) {
                        if (mod == Uno.MOD_AS) {
                            showSkipArrow(false);

                        } else {
                            // The spoken count is at least 1. For example, 0 pending says 1 and 4
                            // pending says 4.
                            int cartiDeLuat = joc.getCartiDeLuat() > 1 ? joc.getCartiDeLuat() : 1;
                            cartiUserListView.announceForAccessibility(String.format(getString(R.string.uTake_x_Cards), cartiDeLuat, res.getQuantityString(R.plurals.cardsPlural, cartiDeLuat)));
                            pickACard(jucator);
                        }
                    } else {
                        if (mod == Uno.MOD_AS) showSkipArrow(true);
                    }

                    // The user's turn ends the loop here; it resumes from a card tap, the deck,
                    // the skip arrow or the automatic draw.
                    return;
                } else {
                    // Only computer players get the card animation, which in turn puts the card
                    // down and advances play.
                    Carte carte = joc.alegeCarte();
                    if (carte != null) {
                        if (joc.getRuleType(carte) == Rule.TYPE_CHANGE) {
                            refreshButonCuloare();
                            sounds.play(Sounds.CHOOSE_COLOR);
                        }

                        // Only TIP_COMPUTER players get createCardImage; for other types the
                        // chosen card is not animated here.
                        if (jucator.getTip() == Jucator.TIP_COMPUTER) {
                            createCardImage(carte);
                        }
                    } else {
                        if (mod == Uno.MOD_AS)
                            showSkipArrow(false);
                        else {
                            // Spoken announcements are skipped in GAME_AUTO, where turns pass
                            // almost at once.
                            if (joc.getGameMode() != Uno.GAME_AUTO) {
                                int cartiDeLuat = joc.getCartiDeLuat() > 1 ? joc.getCartiDeLuat() : 1;
                                View v = avatarViews.get(joc.getIdJucatorCurent());
                                v.setContentDescription(String.format(getString(R.string.userTakes_x_Cards), joc.getJucatorCurent().getNume(), cartiDeLuat, res.getQuantityString(R.plurals.cardsPlural, cartiDeLuat)));
                                v.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                                v.announceForAccessibility(v.getContentDescription());

                            }

                            pickACard(jucator);
                        }
                    }
                }
            }


        }


    }

    /**
     * Create an image view for an image that is animated onto the center of the screen.
     */
    public void createCardImage(final Carte carte) {

        // Returns while lock is held; the lock taken here is released in the animation end, or
        // before advancePlay in GAME_AUTO mode.
        if (lock) return;
        lock = true;

        // In GAME_AUTO mode the card is put down and removed with no animation. The score is
        // computed if this was the last card.
        if (joc.getGameMode() == Uno.GAME_AUTO) {
            joc.puneCarteJos(carte);
            joc.getJucatorCurent().getCartiInMana().remove(carte);
            refreshButonCuloare();
            if (joc.getJucatorCurent().getCartiInMana().size() == 0) {
                joc.calcScore(joc.getJucatorCurent());
            }
            lock = false;
            advancePlay();
            return;
        }

        final ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(Joc.decodeBitmapResource(res, getImageId(carte.getNumeGrafic()),
                Joc.CARD_WIDTH, Joc.CARD_HEIGHT));
        final View userView = avatarViews.get(joc.getIdJucatorCurent());

        imageView.setContentDescription(carte.getDescriere() + ", " + joc.getJucatorCurent().getNume());


        imageView.setLayoutParams(new RelativeLayout.LayoutParams(Joc.CARD_WIDTH, Joc.CARD_HEIGHT));
        // The card starts beside the player's avatar with a rotation that faces the table: 180
        // from the top, 90 from the left and -90 from the right.
        int startRotation = 0;
        if (userView.equals(avatarTop)) {
            imageView.setX(userView.getX());
            imageView.setY(userView.getY() - Uno.CARD_HEIGHT - Settings.DIMEN);
            startRotation = 180;
        }
        if (userView.equals(avatarLeft)) {
            imageView.setX(userView.getX() - Uno.CARD_HEIGHT);
            imageView.setY(userView.getY());
            startRotation = 90;
        }
        if (userView.equals(avatarRight)) {
            imageView.setX(userView.getX() + Uno.CARD_HEIGHT);
            imageView.setY(userView.getY());
            startRotation = -90;
        }
        imageView.setDrawingCacheEnabled(true);

        imageView.setFocusable(true);
        mainContent.addView(imageView);
        imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        imageView.announceForAccessibility(imageView.getContentDescription());


        // The pending count plus two is shown, as in puneCarteJos.
        if (joc.getRuleType(carte) == Rule.TYPE_TAKE) {
            sounds.play(Sounds.TAKE_TWO);
            arataMesaj(userView, String.format(res.getString(R.string.take), joc.getCartiDeLuat() + 2));
        }

        Jucator jucator = joc.getJucatorCurent();


        // The played card is still in the hand here, so a size of 2 means one card will be left,
        // and a size of 1 means this card empties the hand, which hides the avatar and scores the
        // player.
        if (jucator.getCartiInMana().size() == 2) {
            arataMesaj(userView, res.getString(R.string.last));
            userView.setContentDescription(userView.getContentDescription() + " " + res.getString(R.string.last));

            sounds.play(Sounds.LAST_ONE);
        }

        if (jucator.getCartiInMana().size() == 1) {
            arataMesaj(userView, res.getString(R.string.wonTaunt));
            userView.setContentDescription(userView.getContentDescription() + " " + res.getString(R.string.wonTaunt));
            sounds.play(Sounds.FINISHED);
            hideAvatar(jucator);
            joc.calcScore(jucator);
        }

        final int[] location = new int[2];
        imageViewCarteData.getLocationInWindow(location);
        imageView.setScaleX(0.2f);
        imageView.setScaleY(0.2f);
        imageView.setRotation(startRotation);

        // Flies to the pile while growing from 0.2 to 1.0 scale and turning back to 0 degrees.
        imageView.animate().x(location[0]).y(location[1] - getStatusBarHeight()).
                rotation(0).setDuration(animationSpeed).scaleXBy(0.8f).scaleYBy(0.8f).setListener(
                new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {

                        userView.setContentDescription(joc.getJucatorCurent().getNume() + " " + carte.getDescriere());
                        // The fan is drawn with one card fewer as the card leaves; the hand itself
                        // changes when the card lands.
                        drawCardsBitmap((joc.getJucatorCurent().getCartiInMana().size() - 1), (ImageView) userView);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        lock = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        lock = false;

                        sounds.play(Sounds.PUT_CARD);

                        // The old pile bitmap is recycled right before the pile view gets the new
                        // drawable.
                        recycleBitmap(imageViewCarteData);

                        imageViewCarteData.setImageDrawable(imageView.getDrawable());
                        imageViewCarteData.setContentDescription(imageView.getContentDescription());
                        imageViewCarteData.refreshDrawableState();
                        mainContent.removeView(imageView);

                        // joc puts the card down and it leaves the hand only after it lands, then
                        // play advances.
                        joc.puneCarteJos(carte);
                        joc.getJucatorCurent().getCartiInMana().remove(carte);
                        refreshButonCuloare();
                        lock = false;
                        advancePlay();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }

        );
    }

    /**
     * Recycles the bitmap of the specified image view.
     */
    private void recycleBitmap(ImageView image) {
        Drawable d = image.getDrawable();

        // Only a BitmapDrawable is recycled; every caller gives the view a new drawable right
        // after, so the recycled bitmap is not drawn again.
        if (d instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            bitmap.recycle();
        }
    }

    private void refreshButonCuloare() {

        // CULOARE_NORMALA hides the colour indicator. Any other value, including the
        // CULOARE_LA_ALEGERE set for a change card, shows the image named by
        // joc.getStringCuloare().
        if (joc.getCuloareAleasa() == Uno.CULOARE_NORMALA) {
            arataCuloare.setVisibility(View.GONE);
        } else {
            int id = Settings.getImageId(getApplicationContext(), joc.getStringCuloare());

            int width = res.getDimensionPixelSize(R.dimen.colorIconSize);
            int height = res.getDimensionPixelSize(R.dimen.colorIconSize);

            arataCuloare.setImageBitmap(Joc.decodeBitmapResource(res, id, width, height));
            arataCuloare.setVisibility(View.VISIBLE);
            arataCuloare.refreshDrawableState();
            arataCuloare.setContentDescription(joc.getDescriptionCuloare());
            arataCuloare.requestFocusFromTouch();
        }
        arataCuloare.invalidate();
    }

    public void advancePlay() {
        // A move that ends after the screen was left goes no further.
        if (isFinishing()) return;
        // A turn still pending from the previous move is dropped, so only one turn loop runs.
        mHandler.removeCallbacks(joacaRunnable);
        joc.getJucatorCurent().getStareUNO();


        // When maiAvemDeJucat is false the round is over: the tournament's first player is rotated
        // and saved for the next round, and the score dialog opens.
        if (!joc.maiAvemDeJucat()) {
            Turneu turneu = getHelper().getTurnee().queryForId(idTurneu);
            int idJucator = turneu.getFirstPlayer();
            turneu.setFirstPlayer(joc.rotesteIdJucator(idJucator));
            getHelper().getTurnee().update(turneu);
            arataDialogFinalJoc();
            return;
        }

        // Play moves to the next player before the adapter is told who is playing.
        joc.urmatorulJucator();

        cartiUserAdapter.setPlaying(joc.getJucatorCurent().getTip() == Jucator.TIP_USER);

        // The next turn is posted rather than called, giving a pause of gameSpeed ms. In GAME_AUTO
        // mode gameSpeed is 3, so the remaining turns finish almost at once behind the progress
        // dialog.
        mHandler.postDelayed(joacaRunnable, gameSpeed);
    }

    /**
     * Shows a turning skip arrow next to the current player. If it is clickable, the user taps it
     * to sit out; if not, play moves on by itself when the turn ends.
     */
    private void showSkipArrow(final boolean clickable) {

        // In GAME_AUTO mode the skip is applied silently and play advances.
        if (joc.getGameMode() == Uno.GAME_AUTO) {
            joc.setResetMod(true);
            advancePlay();
            return;
        }

        // The arrow turns 90 degrees forward, or -90 degrees with the reverse image when play runs
        // in reverse.
        int rotationDegrees = 90;
        int width = res.getDimensionPixelSize(R.dimen.arrowIcon);

        if (joc.isReverse()) {
            rotationDegrees = -90;
            skipView.setImageResource(R.drawable.semicircular_reverse);
        } else {
            skipView.setImageResource(R.drawable.semicircular);
        }


        skipView.setLayoutParams(new RelativeLayout.LayoutParams(
                width, width));

        // The arrow is placed by seat: above side avatars (offset by AVATAR_PADDING and the arrow
        // size), below the top avatar and above the hand row, both centred.
        View userView = avatarViews.get(joc.getIdJucatorCurent());
        if (userView.equals(avatarLeft)) {
            skipView.setX(userView.getLeft() + Settings.AVATAR_PADDING);
            skipView.setY(userView.getTop() - Settings.AVATAR_PADDING - width);
            skipView.setRotation(-90);

        }

        if (userView.equals(avatarRight)) {
            skipView.setX(userView.getLeft() + Settings.AVATAR_PADDING);
            skipView.setY(userView.getTop() - Settings.AVATAR_PADDING - width);
            skipView.setRotation(90);
        }

        if (userView.equals(avatarTop)) {
            skipView.setX(userView.getLeft() + (userView.getWidth() / 2 - width / 2));
            skipView.setY(userView.getBottom());
            skipView.setRotation(0);

        }
        if (userView.equals(cartiUserListView)) {
            skipView.setRotation(180);
            skipView.setX(userView.getLeft() + (userView.getWidth() / 2 - width / 2));
            skipView.setY(userView.getTop() - width);
        }

        // Tapping resets the mode, passes the turn and calls joaca directly instead of going
        // through advancePlay.
        if (clickable) {
            skipView.setClickable(true);
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainContent.removeView(skipView);
                    joc.setResetMod(true);
                    joc.urmatorulJucator();
                    cartiUserAdapter.notifyDataSetChanged();
                    joaca();
                }
            });
            skipView.setContentDescription(getString(R.string.sitOut));
        } else {
            skipView.setClickable(false);
            skipView.setContentDescription(String.format(getString(R.string.userStayes), joc.getJucatorCurent().getNume()));
        }
        sounds.play(Sounds.SIT_OUT);
        // A view cannot be added while it already has a parent, so an arrow still attached is
        // removed first.
        if (skipView.getParent() != null && skipView.getParent().equals(mainContent))
            mainContent.removeView(skipView);

        mainContent.addView(skipView);

        if (joc.getGameMode() != Uno.GAME_AUTO) {
            skipView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            skipView.announceForAccessibility(skipView.getContentDescription());
        }
        skipView.animate().rotation(skipView.getRotation() + rotationDegrees).setDuration(
                animationSpeed).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }

            // Only the non-clickable arrow advances play when the turn ends; the clickable one
            // waits for the tap.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!clickable) {
                    mainContent.removeView(skipView);
                    joc.setResetMod(true);
                    joc.urmatorulJucator();
                    joaca();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * In GAME_AUTO mode no arrow is shown and the loop goes on at once. Otherwise joaca is called
     * from the animation end.
     */
    private void showReverseArrow(boolean isReverse) {
        if (joc.getGameMode() == Uno.GAME_AUTO) {
            joaca();
            return;
        }
        // The arrow square is 2 DIMEN wide, centred horizontally and placed 2 DIMEN above the hand
        // row.
        int rotation = 90;
        float pozY = cartiUserListView.getY() - 2 * Settings.DIMEN;
        int pozX = Settings.SCREEN_WIDTH / 2 - Settings.DIMEN;

        if (isReverse) {
            rotateView.setImageResource(R.drawable.arrow_reverse);
            rotation = -90;
        } else {
            rotateView.setImageResource(R.drawable.arrow);
        }


        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(2 * Settings.DIMEN, 2 * Settings.DIMEN);
        rotateView.setLayoutParams(lp);

        rotateView.setX(pozX);
        rotateView.setY(pozY);

        sounds.play(Sounds.SIT_OUT);
        mainContent.addView(rotateView);
        rotateView.animate().rotation(rotateView.getRotation() + rotation).setDuration(
                animationSpeed).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mainContent.removeView(rotateView);
                joaca();
            }


            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Shows a speech bubble of 4 by 3 DIMEN next to the given view and removes it 1500 ms after it
     * has fully grown. For example, a DIMEN of 40 gives 160 by 120 px.
     */
    private void arataMesaj(View sursa, String mesaj) {
        View view = getLayoutInflater().inflate(R.layout.speak, null);
        TextView tv = (TextView) view.findViewById(R.id.textView);
        tv.setText(mesaj);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layoutSpeak);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                Settings.DIMEN * 4, Settings.DIMEN * 3);
        view.setLayoutParams(lp);
        int w = Settings.DIMEN * 4;
        int h = Settings.DIMEN * 3;

        // The bubble's image and position depend on the source view's id; other ids keep the
        // inflated defaults and have no bubble background.
        switch (sursa.getId()) {
            case R.id.avatarTop: {
                layout.setBackgroundDrawable(new BitmapDrawable(Joc.decodeBitmapResource(res, R.drawable.bubble_top, w, h)));
                view.setX(sursa.getX());
                view.setY(sursa.getBottom());

                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) tv.getLayoutParams();
                lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                tv.setLayoutParams(lp2);

                break;
            }
            case R.id.avatarLeft: {
                layout.setBackgroundDrawable(new BitmapDrawable(Joc.decodeBitmapResource(res, R.drawable.bubble_left, w, h)));
                view.setX(sursa.getX() + Settings.AVATAR_PADDING);
                view.setY(sursa.getY() - lp.height);
                break;
            }
            case R.id.cartiListView: {
                view.setX(sursa.getRight() - lp.width);
                view.setY(sursa.getY());
                layout.setBackgroundDrawable(new BitmapDrawable(Joc.decodeBitmapResource(res, R.drawable.bubble_right, w, h)));
                break;
            }
            case R.id.avatarRight: {
                view.setX(sursa.getRight() - lp.width - Settings.AVATAR_PADDING);
                view.setY(sursa.getY() - lp.height);
                layout.setBackgroundDrawable(new BitmapDrawable(Joc.decodeBitmapResource(res, R.drawable.bubble_right, w, h)));
                break;
            }

        }

        mainContent.addView(view);

        view.setScaleX(0.1f);
        view.setScaleY(0.1f);
        view.setAlpha(0);
        // The bubble grows from 0.1 to full scale and fades in over half the animation speed.
        view.animate().alphaBy(1).scaleXBy(0.9f).scaleYBy(0.9f).setDuration(animationSpeed / 2).setListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        onAnimationEnd(animator);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Removal is posted on the bubble view itself, 1500 ms after the grow
                        // animation ends or is cancelled.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mainContent.removeView(view);
                            }
                        }, 1500);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }
        );
    }

    /**
     * Shows a full-screen pause popup; its resume button clears gamePaused, restarts joaca and
     * closes the popup.
     */
    private void arataDialogPauza() {


        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogPaused = layoutInflater.inflate(R.layout.dialog_paused, null);

        final PopupWindow popupWindow = new PopupWindow(dialogPaused, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        View button = dialogPaused.findViewById(R.id.buttonResume);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gamePaused = false;
                joaca();
                popupWindow.dismiss();
            }

        });

        popupWindow.showAtLocation(mainContent, Gravity.CENTER, 0, 0);
    }

    /**
     * Builds a non-cancelable colour dialog with four suit icons; play continues only when
     * alegeCuloare is called.
     */
    private void arataDialogAlegereCuloare() {

        dialogCulori = new Dialog(this);
        dialogCulori.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCulori.setContentView(R.layout.dialog_choose_color);
        dialogCulori.setCancelable(false);


        // All four icons are decoded at the same colorIconSize.
        int size = res.getDimensionPixelSize(R.dimen.colorIconSize);
        ImageView imgColorFirst = (ImageView) dialogCulori.findViewById(R.id.colorFirst);
        ImageView imgColorSecond = (ImageView) dialogCulori.findViewById(R.id.colorSecond);
        ImageView imgColorThird = (ImageView) dialogCulori.findViewById(R.id.colorThird);
        ImageView imgColorForth = (ImageView) dialogCulori.findViewById(R.id.colorForth);

        imgColorFirst.setImageBitmap(Joc.decodeBitmapResource(res, R.drawable.icon_d, size, size));
        imgColorSecond.setImageBitmap(Joc.decodeBitmapResource(res, R.drawable.icon_c, size, size));
        imgColorThird.setImageBitmap(Joc.decodeBitmapResource(res, R.drawable.icon_s, size, size));
        imgColorForth.setImageBitmap(Joc.decodeBitmapResource(res, R.drawable.icon_h, size, size));


        // The wrap-content size is applied after show, once the dialog's window attributes are in
        // use.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogCulori.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogCulori.show();

        dialogCulori.getWindow().setAttributes(lp);
        sounds.play(Sounds.CHOOSE_COLOR);
    }

    /**
     * Maps the tapped icon's id to a suit, falling back to COLOR_DIAMOND, stores it in joc,
     * updates the indicator and resumes play through advancePlay.
     */
    public void alegeCuloare(View v) {
        int culoare = Rule.COLOR_DIAMOND;
        switch (v.getId()) {
            case R.id.colorFirst:
                culoare = Rule.COLOR_DIAMOND;
                break;
            case R.id.colorSecond:
                culoare = Rule.COLOR_CLUBS;
                break;
            case R.id.colorThird:
                culoare = Rule.COLOR_SPADES;
                break;
            case R.id.colorForth:
                culoare = Rule.COLOR_HEARTS;
                break;
        }

        joc.setCuloareAleasa(culoare);
        refreshButonCuloare();

        dialogCulori.dismiss();
        advancePlay();

    }

    /**
     * Rebuilds jucatori from the tournament's score rows, loading each player by id and attaching
     * that score row as the player's temporary score.
     */
    private void getSavedJucatori() {
        jucatori.clear();
        for (Scor score : getHelper().getScoresForTournament(idTurneu)) {
            Jucator j = getHelper().getJucatori().queryForId(score.getIdJucator());
            j.setTempScor(score);

            jucatori.add(j);
        }
    }

    /**
     * Builds the score dialog once. Its list adapter shares jucatori, so sorting and refilling
     * that list before notifyDataSetChanged changes what it shows.
     */
    private void createScoreDialogue() {
        dialogPopup = new Dialog(this);
        dialogPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPopup.setContentView(R.layout.dialog_scor);
        recyclerView = (RecyclerView) dialogPopup.findViewById(R.id.list);

        LinearLayoutManager verticalLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(verticalLayoutManager);


        ListScorAdapter adapter = new ListScorAdapter(this, jucatori);
        recyclerView.setAdapter(adapter);
        dialogPopup.setTitle(R.string.game_over);
        dialogPopup.setCancelable(false);
        dialogPopup.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                lock = true;
            }
        });
        dialogPopup.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back acts like the OK button, except that it checks again whether the tournament
                // is over instead of using a captured value.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogPopup.dismiss();
                    // Players are put back in id order before the ad or the next step.
                    Collections.sort(jucatori, new IDComparator());
                    if (settings.canShowAds() && reclama != null) {
                        reclama.show(UnoActivity.this);
                    } else {
                        chooseContinue(isTournamentOver());
                    }
                    return true;
                }

                return false;
            }
        });

    }

    /**
     * Ends a round: clears the pile, takes joc's players, scores the round, credits the winner of
     * the round and, if the tournament is over, the tournament leader, then saves everything and
     * shows the dialog.
     */
    public void arataDialogFinalJoc() {
        progressDialog.dismiss();
        gameStarted = false;
        // The pile view is cleared to a transparent colour, so the last card is not shown behind
        // the dialog.
        imageViewCarteData.setImageResource(android.R.color.transparent);
        imageViewCarteData.invalidate();
        jucatori.clear();
        jucatori.addAll(joc.getJucatori());

        joc.calcFinalScores();

        // ScorComparator sorts by round score from highest, so index 0 is the round winner.
        Collections.sort(jucatori, new ScorComparator());


        jucatori.get(0).addJocCastigat();

        // The winner's round score is added to the static AD_STEP.
        Settings.AD_STEP += jucatori.get(0).getScor();

        // Re-sorted by tournament points from highest; the dialog lists this order and index 0 is
        // now the tournament leader.
        Collections.sort(jucatori, new TotalComparator());

        final boolean tournamentOver = isTournamentOver();

        // When any player has reached the tournament length, every player gets a tournament
        // counted, the leader gets the win, and the tournament record stores the leader's points
        // and id.
        if (tournamentOver) {
            for (Jucator j : jucatori) {
                j.addTurneu();
            }
            jucatori.get(0).addTurneuCastigat();

            Turneu turneu = getHelper().getTurnee().queryForId(idTurneu);
            turneu.setPuncte(jucatori.get(0).getTempScor().getPuncte());
            turneu.setIdPlayer(jucatori.get(0).getId());
            getHelper().getTurnee().update(turneu);
            settings.setLastTournamentID(0);
        }
        // Scores and players are written back whether or not the tournament is over.
        saveJucatori();

        recyclerView.getAdapter().notifyDataSetChanged();


        ImageView trofeu = (ImageView) dialogPopup.findViewById(R.id.trophy);

        if (tournamentOver) {
            trofeu.setVisibility(View.VISIBLE);
            sounds.play(Sounds.WIN_GOOD);
        } else {
            trofeu.setVisibility(View.INVISIBLE);
        }

        Button buttonOk = (Button) dialogPopup.findViewById(R.id.buttonOk);
        // OK shows a loaded ad when settings allow one; the ad's dismiss or fail callback then
        // calls chooseContinue. Without an ad it continues at once.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogPopup.dismiss();
                Collections.sort(jucatori, new IDComparator());

                if (settings.canShowAds() && reclama != null) {
                    reclama.show(UnoActivity.this);
                } else {
                    chooseContinue(tournamentOver);
                }
            }
        });

        Button buttonMenu = (Button) dialogPopup.findViewById(R.id.buttonCancel);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogPopup.dismiss();
                if (settings.canShowAds() && reclama != null) {
                    // The ad's callback is replaced here, so closing the ad restarts the app
                    // instead of continuing the tournament.
                    reclama.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            Settings.restartApp(UnoActivity.this);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Settings.restartApp(UnoActivity.this);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            cartiUserListView.announceForAccessibility(getString(R.string.adIsShowing));

                        }
                    });
                    reclama.show(UnoActivity.this);
                } else {
                    Settings.restartApp(UnoActivity.this);
                }
            }
        });


        // Focus moves to the first score row when the dialog appears; this listener replaces the
        // one set in createScoreDialogue.
        dialogPopup.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                recyclerView.getChildAt(0).requestFocusFromTouch();
            }
        });

        // Full width and wrap-content height are applied after show, as in the colour dialog.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogPopup.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogPopup.show();

        dialogPopup.getWindow().setAttributes(lp);

    }

    /**
     * A finished tournament goes to ChoosePlayersActivity and closes this screen; otherwise a new
     * round starts in this same activity.
     */
    private void chooseContinue(boolean tournamentOver) {
        if (tournamentOver) {
            Intent intent = new Intent(this, ChoosePlayersActivity.class);
            startActivity(intent);
            finish();
        } else initNewGame();
    }

    /**
     * Each player's tournament score row and player record are updated through the helper's DAOs.
     */
    void saveJucatori() {
        for (Jucator j : jucatori) {
            getHelper().getScores().update(j.getTempScor());
            getHelper().getJucatori().update(j);
        }
    }

    /**
     * The tournament is over when any player's points reach its length. For example, a length of
     * 500 and a total of 510 end it.
     */
    private boolean isTournamentOver() {

        Turneu turneu = getHelper().getTurnee().queryForId(idTurneu);

        for (Jucator j : jucatori) {
            if (j.getTempScor().getPuncte() >= turneu.getLungime()) return true;

        }
        return false;
    }

    private void arataPopupCartiJucate() {
        arataPopupCarti(joc.cartiCurente, false);
    }


    private void arataPopupCarti(ArrayList<Carte> carti, boolean carteDeUser) {
        // An empty list shows nothing; otherwise a full-screen popup lists the cards and closes on
        // any tap or on its back button.
        if (carti.size() == 0) return;


        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogListaCarti = layoutInflater.inflate(R.layout.list_carti, null);

        dialogListaCarti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cartiPopup.dismiss();
            }
        });


        cartiPopup = new PopupWindow(dialogListaCarti, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ListView listView = (ListView) dialogListaCarti.findViewById(R.id.list_carti);
        listView.setAdapter(new ListCartiAdapter(this, carti));
        // The divider height passed is minus two thirds of the card height, for example -200 for a
        // 300 px card.
        listView.setDividerHeight(-Joc.CARD_HEIGHT * 2 / 3);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                cartiPopup.dismiss();
            }
        });
        Button buttonInapoi = (Button) dialogListaCarti.findViewById(R.id.buttonInapoi);
        buttonInapoi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cartiPopup.dismiss();
            }
        });

        cartiPopup.showAtLocation(mainContent, Gravity.CENTER, 0, 0);
    }

    /**
     * Back first closes the played-cards popup if it is open; otherwise the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (cartiPopup != null && cartiPopup.isShowing()) {
            cartiPopup.dismiss();
            return;
        }
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turns and sounds still posted are dropped with the screen.
        mHandler.removeCallbacksAndMessages(null);
        sounds.release();
        if (dbHelper != null) {
            // The helper is released only when dbHelper is still held, and the field is cleared
            // afterwards.
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }

    /**
     * Reads the platform's status_bar_height dimension and returns 0 when that resource is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Returns a new bitmap of the source turned by angle degrees, with filtering on.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }


    /**
     * Draws an opponent's hand as overlapping card backs on a bitmap twice the card width, then
     * names the player and count for accessibility.
     */
    private void drawCardsBitmap(int nrCarti, final ImageView imageView) {
        if (nrCarti < 0) nrCarti = 0;

        int width = res.getDimensionPixelSize(R.dimen.card_back_width);
        int height = res.getDimensionPixelSize(R.dimen.card_back_height);

        Bitmap card_back = Joc.decodeBitmapResource(res, R.drawable.card_back, width, height);
        Bitmap bgBmp = Bitmap.createBitmap(card_back.getWidth() * 2, card_back.getHeight(),
                card_back.getConfig());

        int distance = 0;
        int startPos = card_back.getWidth() / 2;

        // For two or more cards the step is the card width divided by the count, and the first
        // card starts at width minus count times step. For example, width 60 and 4 cards give a
        // step of 15 and a start of 0; 7 cards give a step of 8 and a start of 4. One card sits at
        // half the width, so it is centred.
        if (nrCarti > 1) {
            distance = card_back.getWidth() / nrCarti;
            startPos = (2 * card_back.getWidth()) - distance - (card_back.getWidth() + ((nrCarti - 1) * distance));
        }

        Canvas c = new Canvas(bgBmp);

        // Card 0 is drawn at startPos and every later card at i times the step; a count of zero
        // leaves the bitmap blank.
        for (int i = 0; i < nrCarti; i++) {
            if (i == 0) {

                c.drawBitmap(card_back, startPos, 0, null);
            } else
                c.drawBitmap(card_back, i * distance, 0, null);
        }


        imageView.setImageBitmap(bgBmp);
        // The player is found through the view's index in avatarViews, which matches joc.jucatori.
        imageView.setContentDescription(String.format(getString(R.string.player_X_cards), joc.jucatori.get(avatarViews.indexOf(imageView)).getNume(), nrCarti));
        imageView.invalidate();

    }

    /**
     * Builds a layer stack of card backs in which layer i is inset 2i px on the left and -3i px on
     * the top, so each card sits further right and higher; a count of zero gives an empty stack.
     */
    private LayerDrawable drawDeckLayer(int nrCarti) {
        Drawable[] array = new Drawable[nrCarti];
        for (int i = 0; i < nrCarti; i++) {
            array[i] = res.getDrawable(R.drawable.card_back);
        }

        LayerDrawable ld = new LayerDrawable(array);
        for (int i = 0; i < nrCarti; i++) {
            ld.setLayerInset(i, i * 2, i * (-1) * 3, i * (-1) * 2, i * 3);

        }
        return ld;

    }

    /**
     * Draws the deck as a stack that grows by one pixel per card in each direction, then flips it
     * vertically so the offset cards rise upward.
     */
    private void drawDeckBitmap(int nrCarti) {

        int width = res.getDimensionPixelSize(R.dimen.card_back_width);
        int height = res.getDimensionPixelSize(R.dimen.card_back_height);

        Bitmap card_back = Joc.decodeBitmapResource(res, R.drawable.card_back, width, height);
        // For example, 40 cards of 100 by 150 px give a 140 by 190 px bitmap, and the last card is
        // drawn at (19, 40) before the flip.
        Bitmap bgBmp = Bitmap.createBitmap(card_back.getWidth() + (nrCarti * 1), card_back.getHeight() + (nrCarti * 1),
                card_back.getConfig());

        int distance = 1;


        Canvas c = new Canvas(bgBmp);


        // Integer division makes the horizontal offset grow by one pixel every second card, while
        // the vertical offset grows by one pixel per card.
        for (int i = 0; i < nrCarti; i++) {
            c.drawBitmap(card_back, i * distance / 2, i * distance, null);
        }

        // Flip the stack vertically
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1);

        // The deck view's layout size is set to the stacked bitmap's size.
        deckImage.getLayoutParams().width = width + nrCarti;
        deckImage.getLayoutParams().height = height + nrCarti;
        deckImage.setImageBitmap(Bitmap.createBitmap(bgBmp, 0, 0, bgBmp.getWidth(), bgBmp.getHeight(), matrix, false));


        deckImage.invalidate();

    }

    /**
     * Keeps the aspect ratio while scaling to the new height. For example, 200 by 300 scaled to a
     * height of 150 gives 100 by 150.
     */
    private Bitmap resizeOnAspectRatioHeight(Bitmap bitmap, int newHeight) {
        final float aspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        final int width = Math.round(newHeight * aspectRatio);

        return Bitmap.createScaledBitmap(bitmap, width, newHeight, false);
    }

    /**
     * This will return the ID used to identify the image on the drawable folder of the resources;
     */
    public int getImageId(String imageName) {
        // Looks up a drawable by name in this package; getIdentifier returns 0 when there is no
        // such drawable.
        return getResources().getIdentifier("drawable/" + imageName, null, getPackageName());
    }

    /**
     * dbHelper is set in onCreate, so OpenHelperManager is asked for a helper only after onDestroy
     * has cleared the field.
     */
    private DbHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DbHelper.class);
        }

        return dbHelper;
    }

    /**
     * Orders players by round score from highest; for example, 50 comes before 30.
     */
    public class ScorComparator implements Comparator<Jucator> {


        public int compare(Jucator left, Jucator right) {
            return right.getScor() - left.getScor();
        }
    }

    /**
     * Orders players by tournament points from highest, read from each player's attached score
     * row.
     */
    public class TotalComparator implements Comparator<Jucator> {


        public int compare(Jucator left, Jucator right) {
            return right.getTempScor().getPuncte() - left.getTempScor().getPuncte();
        }
    }

    /**
     * Orders players by id from lowest, restoring a stable order after the score sorts.
     */
    public class IDComparator implements Comparator<Jucator> {


        public int compare(Jucator left, Jucator right) {
            return left.getId() - right.getId();
        }
    }
}
